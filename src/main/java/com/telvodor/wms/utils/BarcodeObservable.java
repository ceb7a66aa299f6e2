package com.telvodor.wms.utils;

/**
 * 观察者：当条码扫描仪监听到条码扫描时，通知注册过的页面采取相应的措施
 */
public interface BarcodeObservable {

    /**
     * 发布条码信息
     */
    void postBarcode(String barcode);

    /**
     * 注册观察者
     */
    void subscribe(BarcodeObserver observer);

    /**
     * 注销观察者
     */
    void unSubscribe(BarcodeObserver observer);

}
