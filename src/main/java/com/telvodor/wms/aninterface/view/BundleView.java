/*
 * Declares a screen that shows a selectable area list with a state, a labelled goods list and a
 * list refresh, and that receives a Bundle through onViewReady.
 */
package com.telvodor.wms.aninterface.view;

import android.os.Bundle;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.SelectListItem;

import java.util.List;

public interface BundleView extends BaseView {
    /**
     * Same shape as showSelectList in several other views.
     */
    void showAreaList(List<SelectListItem> list, int state);

    void refreshList();

    void showGoods(List<Goods> list, List<String> labels);

    void onViewReady(Bundle bundle);

    void showLoadingView(boolean canCancel);
}
