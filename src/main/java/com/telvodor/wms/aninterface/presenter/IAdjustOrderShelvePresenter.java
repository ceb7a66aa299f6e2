/*
 * Extends IPresenter with int action codes and callbacks for position, quantity and child-row
 * edits; clearAdjustNum takes a Position bean, and initWithValue takes an Android Bundle.
 */
package com.telvodor.wms.aninterface.presenter;

import android.os.Bundle;

import com.telvodor.wms.base.bean.Position;

public interface IAdjustOrderShelvePresenter extends IPresenter{
	int SELECT = 0;
	int SUBMIT = 1;
	int SELECT1 = 3;
	int EXIT = 4;
	void positionChange(String number);
	void clearAdjustNum(Position position);
	void numChange(String number);
	void childNumChange(int position,String num);
	void initWithValue(Bundle extras);
}
