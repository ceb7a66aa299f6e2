/*
 * Declares what a goods-list screen must offer beyond BaseView: goods shown with a string list,
 * refresh, summary and item text, confirm prompts, a loading view, and closing itself.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface GoodsListView3 extends BaseView {
    void showGoodsList(List<Goods> goodsList,List<String> list);

    void refreshList();

    void setGoodsSummary(String title,String msg);

    void setItemText(int tag, String content);

    /** Asks which; 确定 hands it to the presenter's onTabSelected. */
    void showConfirm(int which, String message);

    void showLoadingView(boolean canCancel);

    void endSelf();
}
