/*
 * Declares a batch screen: a date picker and batch dialog, the goods list and select dialog, field
 * texts, a summary, delete and remark dialogs, a title and menu data.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.BatchResponse;
import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface BatchView extends BaseView {
    void showDatePicker(Goods goods, int type);

    void showBatchDialog(List<BatchResponse> items, int entryType);

    void refreshList();

    /**
     * Overloads BaseView's showGoodsSelectDialog; here the forced code comes second and the tags
     * list last.
     */
    void showGoodsSelectDialog(List<Goods> goodsList, String forceCode, List<String> tags);

    void setFieldText(int fieldId, String value);

    void showTip(String stringStr);

    void showGoodsList(List<Goods> items, List<String> selectItems, boolean isListEmpty, int version, boolean isRefreshing);

    void showWarning(String stringStr);

    void setSummary(String type, String sku, String checkedQty, String owner);

    void showDeleteConfirm(int position, String projectCode);

    void showRemarkDialog(String remark);

    void setTitle2(String title);

    void showLoadingView(boolean canCancel);

    void setMenuData(boolean[] menuControls, String ow);
}
