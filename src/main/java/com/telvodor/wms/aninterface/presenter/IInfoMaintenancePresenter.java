/*
 * Extends IPresenter with int tags and callbacks for maintaining location, goods and stock info,
 * and the submit methods take every field as a String.
 */
package com.telvodor.wms.aninterface.presenter;

/**
 * 初始化信息维护界面接口
 */
public interface IInfoMaintenancePresenter extends IPresenter {

    int SELECT = 1;
    int SHOWGOODINFO = 2;   //商品信息
    int SHOWSTOCKINFO = 3;  //商品库位信息
    int SUBMIT = 4;   //提交操作
    int PRINT = 5;  //打印库位单据
    int BARCODE_MAINTENANCE = 6;
    int GOOD_BATCH = 7;


    void positionChange(String positionNo);

    void goodBarcodeChange(String barcode);

    void submit(String positionNo, String goodsNo);

    /**
     * Numeric-looking values such as price, volume and weight arrive as String, not as parsed
     * numbers.
     */
    void submitGoodInfo(String positionNo,String goodsNo,String barcode,String name,String specName,String brand,
                        String price,String batch,String unit,String volume,String weight);
    void submitStockInfo(String positionNo,String goodsNo);

}
