package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.PickListOrder;

import java.util.List;

/**
 * Order list for a pick, with a separate remark line.
 */
public interface PickOrderListView extends BaseView {
    void setRemark(String remark);

    void showOrderList(List<PickListOrder> pickList);
}
