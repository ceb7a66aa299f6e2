/*
 * View contract for taking goods: sets up a manager by origin flag, fills a print template
 * spinner, configures barcode printing, restores a Bluetooth device by MAC and shows goods with
 * totals.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PrintBean;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;

import java.util.List;

public interface ITakeGoodsView extends IView{
    /**
     * Ids here start at 1, unlike the views that count from 0.
     */
    int ET_BOXCODE = 1;
    int TV_PRINTINFO = 2;
    int TV_SUBMIT = 3;
    void refreshRecycleView();

    void initManager(int fromFlag);

    void initSpinnerTemplateValue(List<PrintSelect> printSelect,int templatePosition);

    void printBarcodeSet(PrintMode m,PrintBean printMode);

    void restoreBluetoothDevice(String mac);

    boolean printstatus();

    void setFragmentTitle(String title);

    void initGoodListValue(List<Goods> goodsList, int totalNum, int totalSchedule);

}
