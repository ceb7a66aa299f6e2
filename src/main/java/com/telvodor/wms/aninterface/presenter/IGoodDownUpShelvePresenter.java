/*
 * Extends IPresenter with int action codes 0, 1, 4 and 5, initWithValue taking an Android Bundle,
 * text callbacks for position, quantity and goods, and clearAdjustNum for a Position.
 */
package com.telvodor.wms.aninterface.presenter;

import android.os.Bundle;

import com.telvodor.wms.base.bean.Position;

public interface IGoodDownUpShelvePresenter extends IPresenter {
    int SELECT = 0;
	int SUBMIT = 1;
	int EXIT = 4;
	int AFFRIM_GOOD = 5;
	void initWithValue(Bundle extras);
	void positionChange(String number);
	void numChange(String number);
	void clearAdjustNum(Position position);
	void goodChange(String number);
}
