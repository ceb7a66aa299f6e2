/*
 * The largest pick callback set. It covers the pick boxes with three position markers, goods
 * progress, weight, scan history, and the current goods with its first, SN, gift and price flags.
 * It also covers info and coloured remarks, barcode and position texts, counts, items by id,
 * confirms, fragment switches, sounds and loading.
 */
package com.telvodor.wms.aninterface.view;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListBox;

import java.util.List;

public interface PickListView extends BaseView {

    @SuppressLint("ResourceAsColor")
    void showPickBoxes(List<PickListBox> pickListBoxes, boolean noBox, int allScanedPosition, int allBindedReplacePosition, int allDirectOutPosition);

    void showGoodsProgress(int currentGoodsNum, int scanedGoodsNum);

    void showWeight(double weight);

    void showScanHistory(List<String> scanHistory);

    @SuppressLint("SetTextI18n")
    void showPickGoods(Goods goods, List<String> scanHistory, boolean isFirst, boolean isSN, boolean checkBoolean, boolean insertGift, boolean needSetPrice);

    void showInfo(String message);

    void showRemark(String message, int messageColor);

    void setBarcodeText(String message);

    /**
     * updateCount and updatePickCount are separate callbacks, each with its own count and success
     * flag.
     */
    void updateCount(int currentPositionCount, boolean isSuccess);

    void showPosition(String message);

    void updatePickCount(int countNum, boolean isSuccess);

    void showItem(int itemId, String value);

    void popConfirmDialog(int which, String message);

    void goFragment(int id, Bundle bundle);

    void endSelf();

    void speakNoToast(String msg);

    void toastsound(String info);

    void showLoadingView(boolean canCancel);

    void playSound(int sound);
}
