package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.BatchResponse;
import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface BatchGoodsView extends BaseView {
    /**
     * A dateType of 0 edits the production date, any other the expiry date.
     */
    void showDatePicker(Goods goods, int dateType);

    void showBatchDialog(List<BatchResponse> items, int entryType);

    /**
     * There are nine positional arguments: four booleans, an int mode, then two more booleans.
     * Order is checked only by type.
     */
    void showCheckGoodsList(List<Goods> goodsList, List<String> tags, boolean showRemark, boolean showStock, boolean enableStock, boolean enableDelete, int tabIndex, boolean flag, boolean enableDelete2);

    void setFieldText(int tabIndex, String msg);

    void showRemarkDialog(String remark);

    void setTitle3(String title);

    void updateMenuState(int id, boolean enabled);

    void refreshList();

    /**
     * Four adjacent Strings can be swapped without a compile error.
     */
    void setSummary(String type, String sku, String checkedQty, String owner);

    void showDeleteConfirm(int position, String projectCode);

    void showConfirmCancelDialog(int tabIndex, String msg);

    void showLoadingView(boolean canCancel);
}
