/*
 * Adds a reset, a tip display, and a display of a PickList at an index.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.bean.PickList;

public interface SplitView extends LifecycleView {
    void resetSplit();

    void showSplitTip(String msg);

    void showSplitList(int index, PickList pickList);
}
