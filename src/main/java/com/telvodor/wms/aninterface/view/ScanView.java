package com.telvodor.wms.aninterface.view;

import android.annotation.SuppressLint;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface ScanView extends BaseView {
    void refresh();

    void setItemChecked(int id, boolean isChecked);

    void showQuantity(double operateQty);

    void showText(String str);

    void showFilter(String skuStr, String orderStr);

    /**
     * The annotation covers only this declaration. An implementing method is not covered by it.
     */
    @SuppressLint("SetTextI18n")
    void showGoodsList(List<Goods> items, List<String> selectItems, String selectedWarehouse,
            boolean isListEmpty, boolean hasScored, boolean isRecomment);

}
