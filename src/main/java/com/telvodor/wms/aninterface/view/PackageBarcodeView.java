/*
 * Declares showing package barcodes and a success result for a goods code, loading show and hide,
 * and endSelf.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.PackageBarcode;

import java.util.List;

public interface PackageBarcodeView extends BaseView {
    void showPackageBarcodes(List<PackageBarcode> packList);

    void showResult(boolean isSuccess, String goodsCode);

    void showLoadingView(boolean canCancel);

    void hideLoadingView();

    void endSelf();
}
