/*
 * Shows DaoGoods scan records, with rows as string maps beside the goods list, plus the command,
 * the free barcode, the SKU barcodes and the menu switches.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.dao.bean.DaoGoods;

import java.util.List;
import java.util.Map;

public interface DaoGoodsView extends BaseView {
    void showScanRecords(List<Map<String, String>> dataList, List<DaoGoods> goodsList, String command, String freeBarcode, List<String> skuBarcodes);

    void setMenuData(boolean[] menuControls, String ow);
}
