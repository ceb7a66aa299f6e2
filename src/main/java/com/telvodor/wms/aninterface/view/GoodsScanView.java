package com.telvodor.wms.aninterface.view;

import android.annotation.SuppressLint;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

/**
 * Goods scan screen; showScanGoods carries a UID list, fix, confirm and update flags, and a camera
 * option, next to qualified counts.
 */
public interface GoodsScanView extends BaseView {
    @SuppressLint("SetTextI18n")
    void showScanGoods(List<Goods> goods, List<String> uidList, String barcode, boolean needFix, boolean needConfirm, boolean needUpdate, boolean useCamera);

    void showQualifiedNumber(String qualifiedNumber, boolean isInbound);

    void setBarcodeText(String message);

    void updateCount(int currentPositionCount, boolean isSuccess);

    void setQualifiedCount(int allQualifiedCount);

    void showInfo(String message);
}
