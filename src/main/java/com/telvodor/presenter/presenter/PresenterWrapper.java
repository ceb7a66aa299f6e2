/*
 * Every IPresenter callback is implemented with an empty body, so a subclass only needs to
 * override the ones it uses. It holds no state, and onBackPressed is the one method that returns a
 * value.
 */
package com.telvodor.presenter.presenter;

import android.os.Bundle;

import com.telvodor.wms.aninterface.presenter.IPresenter;
import com.telvodor.wms.base.bean.Goods;

public class PresenterWrapper implements IPresenter {
    @Override
    public void init() {

    }

    @Override
    public void initWithData(Bundle bundle) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onCreateOptionsMenu() {

    }

    @Override
    public void onKeyUp(int keyCode) {

    }

    @Override
    public void afterSearchedOneGoods(Goods good) {

    }

    @Override
    public void onConfirmClick(int id) {

    }

    /**
     * This always returns false, whatever the state of the screen.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onLoadingCancel() {

    }



    /**
     * Empty, so clicks and barcodes passed in here have no effect unless a subclass overrides this
     * method.
     */
    @Override
    public void onClick(int id, String barcode) {

    }

    @Override
    public void onItemClick(int which, int position) {

    }

    @Override
    public void onCreateOptionsItem() {

    }


    @Override
    public void backhome() {

    }

    @Override
    public void onDestroy() {

    }


    @Override
    public void onScanBarcode(String barcode) {

    }

    @Override
    public void disposeBoxcodeInfo(Goods good, String s) {

    }

    @Override
    public void repeatOperation() {

    }

    @Override
    public void playSound(int voice) {

    }



}
