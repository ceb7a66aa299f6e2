package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.PickList;

public interface PickListView2 extends BaseView {
    /**
     * The signature matches PickTaskView2.showPickList.
     */
    void showPickList(String filterCondition, int selectedSize, PickList pickList);

    void updatePickList(PickList pickList);

    void setItemChecked(int id, boolean isChecked);
}
