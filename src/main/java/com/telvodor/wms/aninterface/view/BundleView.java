package com.telvodor.wms.aninterface.view;

import android.os.Bundle;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.SelectListItem;

import java.util.List;

public interface BundleView extends BaseView {
    /**
     * The signature matches showSelectList in several other views.
     */
    void showSelectList(List<SelectListItem> items, int selectedIndex);

    void resetView();

    void showGoodsList(List<Goods> items, List<String> selectItems);

    /**
     * BaseView.startPage and openPage also take a Bundle, so implementers handle bundles on more
     * than this path.
     */
    void handleBundle(Bundle bundle);
}
