/*
 * Drives a position screen for DaoGoods. It covers goods detail, a goods picker with previous,
 * next and gift flags, and candidate positions for a barcode. It also covers position and field
 * texts, input filters, enabling submit, menu switches and closing.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.dao.bean.DaoGoods;

import java.util.List;

public interface PositionView extends BaseView {
    void showGoodsDetail(List<String> scanHistory, DaoGoods currentGoods);

    void showGoodsPicker(List<DaoGoods> goodsList, List<String> scanHistory, DaoGoods currentGoods, String inboundBarcode, boolean hasNextGift, boolean hasPre, int currentIndex);

    /**
     * Besides the list, this carries the recommended position id, the operated position and flags
     * for focus, the scan tag, a specified shelf and SN/batch fixing.
     */
    void showPositions(String barcode, List<Position> positionList, String recommendId, String operatePosition, boolean requestFocusOfGoods, boolean scanTag, boolean isSpecifiedShelf, boolean needFixSnBatch);

    void setPositionText(String s);

    /**
     * Sections (setSectionVisible) and input fields (setFieldEnabled) are switched through separate methods.
     */
    void setSectionVisible(int countNum, boolean isSuccess);

    void setupInputFilters();

    void setFieldEnabled(int currentPositionCount, boolean isSuccess);

    void setFieldText(int field, String value);

    void setSubmitEnabled(boolean enabled);

    void endSelf(String name);

    void setMenuData(boolean[] menuControls, String ow);
}
