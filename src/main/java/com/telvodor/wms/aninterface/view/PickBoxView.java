/*
 * Pick-by-box screen callbacks: scan history, and the current goods with its quality list and box,
 * with flags for success, turn-over and box mode. They also show an error with its log, enable the
 * box input, update counts, open confirms, switch fragments, close, speak messages and show a
 * retry hint.
 */
package com.telvodor.wms.aninterface.view;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListBox;

import java.util.List;

public interface PickBoxView extends BaseView {
    void showScanHistory(List<String> scanHistory);

    @SuppressLint("SetTextI18n")
    void showBoxGoods(Goods goods, List<String> qualityList, PickListBox pickListBox, boolean success, boolean canTurnOver, boolean isBox);

    void showError(String msg, String errorLog);

    void setBoxEnabled(boolean success);

    void updateCount(int countNum, boolean isSuccess);

    void popConfirmDialog(int which, String message);

    void goFragment(int id, Bundle bundle);

    void endSelf();

    void speakNoToast(String msg);

    void toastsound(String info);

    void showRetryHint(String message);
}
