/*
 * Shows positions alongside goods with the selected index and the scan and box flags, redraws the
 * list, and offers a type picker with a colour.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.SelectListItem;

import java.util.List;

public interface PositionGoodsView extends BaseView {
    void showPositionList(List<Position> positionList, boolean isFirst, List<Goods> goodsList, int selectIndex, boolean isCanScan, boolean boxEnable);

    void refreshList();

    void showTypePicker(List<SelectListItem> groups, int addedColor);
}
