package com.telvodor.wms.utils;

/**
 * 观察者：当条码扫描仪监听到条码扫描时，业务功能采取相应的措施
 */
public interface BarcodeObserver {

    /**
     * 处理接受的条码信息
     */
    void receivedBarcode(String barcode);

}
