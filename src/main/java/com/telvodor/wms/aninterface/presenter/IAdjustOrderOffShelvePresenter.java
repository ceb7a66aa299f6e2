/*
 * Extends IPresenter with int action codes and callbacks for quantity, position and child-row
 * quantity edits, plus initWithValue, which takes an Android Bundle of extras.
 */
package com.telvodor.wms.aninterface.presenter;

import android.os.Bundle;

public interface IAdjustOrderOffShelvePresenter extends IPresenter {
    int POSITION_BARCODE =0;
    int GOODS_BARCODE =1;
    int SUBMIT =2;
    int SHELVE =3;
    int EXIT =5;
    void childNumChange(int position,String num);
    void positionChange(String number);
    void numChange(String number);
    void initWithValue(Bundle extras);
}
