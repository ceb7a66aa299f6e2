/*
 * Declares one call that loads a goods list into the view together with the index of the selected
 * row.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface IBIgOrderPickDetailView extends IView {
    void initvalue(List<Goods> itemsList, int selectedItemPosition);
}
