package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.BatchResponse;
import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface BatchGoodsView extends BaseView {
    /**
     * The signatures of showGoods and showBatchList match BatchView exactly.
     */
    void showGoods(Goods goodsInfo, int version);

    void showBatchList(List<BatchResponse> data, int selectedIndex);

    /**
     * There are nine positional arguments: four booleans, an int version, then two more booleans.
     * Order is checked only by type.
     */
    void showGoodsList(List<Goods> items, List<String> selectItems, boolean isListEmpty, boolean hasScored, boolean isGreaterThanZero, boolean isListEmpty2, int version, boolean isCurScroll, boolean isNoNew);

    void setItemValue(int id, String skuCode);

    void showTip(String stringStr);

    void showWarning(String stringStr);

    void setItemChecked(int position, boolean isChecked);

    void refresh();

    /**
     * Four adjacent Strings can be swapped without a compile error.
     */
    void showGoodsInfo(String sku_code, String str, String item_id, String pos_code);
}
