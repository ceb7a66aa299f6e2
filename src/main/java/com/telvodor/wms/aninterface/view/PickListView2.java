package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.PickList;

/**
 * The random pick list: its details, the cart input and row, and the confirm when another device holds it.
 */
public interface PickListView2 extends BaseView {
    void showConfirmDialog(String warning, int sureid, PickList picklist);

    void bindPickList(PickList pick_list);

    void setCartVisible(int count, boolean visible);

    void setInputText(int count, String msg);

    void showLoadingView(boolean canCancel);
}
