/*
 * Extends IPresenter with int action codes 0, 1 and 4, initWithValue taking an Android Bundle, and
 * position and quantity text callbacks.
 */
package com.telvodor.wms.aninterface.presenter;

import android.os.Bundle;

public interface IGoodsBackShelvePresenter extends IPresenter {
    int SELECT = 0;
	int SUBMIT = 1;
	int EXIT = 4;
	void initWithValue(Bundle extras);
	void positionChange(String position);
	void numChange(String number);
}
