/*
 * Adds package-screen methods that list goods for a range, set a count, and show codes, goods,
 * errors, tips and PackageBarcode lists.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PackageBarcode;

import java.util.List;

public interface PackageView extends LifecycleView {

    void showPackageItems(int range, List<Goods> goodsList);

    /**
     * The one method here that returns a value; callers get a boolean back from the implementer.
     */
    boolean isPackageComplete();

    void setPackageCount(int count);

    void showPackageCode(String code);

    void showPackageGoods(Goods goods);

    void showPackageError(String msg);

    void showPackageTip(String tip);

    void showBarcodes(List<PackageBarcode> barcodeList);
}
