/*
 * Declares one call that sets whether the item at a given position is shown.
 */
package com.telvodor.wms.aninterface.view;

public interface IBackGoodStockinSettingView extends IView {
    public void checkShow(int position, boolean isShow);
}
