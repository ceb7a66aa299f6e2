/*
 * Goods search screen callbacks. They show the found goods with history and flags for detail, no
 * more goods and a scanned box, along with the goods number and count updates. They also fill an
 * input by index, open confirm dialogs, switch fragments by id, show loading, speak toasts and
 * close.
 */
package com.telvodor.wms.aninterface.view;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface GoodsSearchView extends BaseView {
    @SuppressLint("SetTextI18n")
    void showSearchGoods(Goods goods, List<String> scanHistory, boolean hasDetail, boolean noMoreGoods, boolean hasScanBox);

    void showGoodsNo(String goodsNo, String id);

    void updateCount(int countNum, boolean isSuccess);

    void fillInputField(int index, String code);

    void popConfirmDialog(int which, String message);

    void goFragment(int id, Bundle bundle);

    void showLoadingView(boolean canCancel);

    void toastsound(String info);

    void endSelf();
}
