/*
 * Declares what a presenter can ask of this view. It fills spinners for arrivals, print
 * selections, order types and warehouses, each with a selected index, and loads and refreshes the
 * goods list. It also toggles visibility and enabled state by id, prompts about taking a picture,
 * sets up barcode printing with a mode, a bean and a count, and restores a device by its address.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.ArrivalBean;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PrintBean;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.base.bean.Warehouse;

import java.util.List;

public interface IArrivalInventoryView extends IView {

    public static final int LL_TASKSHOW = 0;
    public static final int TV_GOODSCOUNT = 1;
    public static final int TV_GOODSNUM = 2;
    public static final int ET_GOODSBARCODE = 3;
    public static final int TAKE_PICTURE = 4;
    public static final int TV_LOGISTICS_NO = 5;
    /**
     * ACTV_ORDER is 9 while ET_PRINTNUM is 6, so the values 7 and 8 are unused and the ids do not
     * follow declaration order.
     */
    public static final int ACTV_ORDER = 9;
    public static final int ET_PRINTNUM = 6;

    public void initSpinnerValue(List<ArrivalBean> arrivalBeanList);

    public void reFreshGoodsList();

    public void  popDialogIsTakePicture();

    public void setVisible(int id, boolean visible);

    public void setEnable(int id, boolean isEnable);

    public void initGoodsListValue(List<Goods> goodsList, int spinnerPosition);

    public void initSpinner(List<PrintSelect> strings, int index);

    /**
     * printstatus and getActvSearchText are the only calls here that return data to the caller.
     */
    public boolean printstatus();

    public void printBarcodeSet(PrintMode printMode, PrintBean printBean, int time);


    void initOrderTypeSpinner(List<String> orderArrivalTypeList, int index);

    String getActvSearchText();

    void initOrderListAutoTextView(List<Business> options);


    void initWareHouseSpinnerValue(List<Warehouse> goodsList, int spinnerPosition);


    void restoreBluetoothDevice(String address);

    void initManager(int sheli);
}
