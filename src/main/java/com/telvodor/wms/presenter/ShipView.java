/*
 * Adds ship-screen methods that show codes, notes, PickList entries, errors, status, paths and
 * tips, and set state and counts.
 */
package com.telvodor.wms.presenter;

import android.os.Bundle;

import com.telvodor.wms.base.bean.PickList;

public interface ShipView extends LifecycleView {
    void showShipCode(String vipNo);

    void showShipNote(String packageNote);

    void showShipList(int index, PickList pickList);

    /**
     * Like showShipList, with a Bundle and an int total quantity added after the PickList.
     */
    void restoreShipList(int index, PickList pickList,Bundle savedInstanceState,int totalQuantity);

    void showShipError(String msg);

    void showShipStatus(String status);

    void showShipPath(String packages);

    void setShipState(int number, boolean hasPick);

    void setShipCount(int count);

    void showShipTip(String msg);

}
