/*
 * Contract for a goods label-printing screen. It loads Goods, offers a choice among several, fills
 * type and PrintSelect spinners and confirms deletions. It drives a printer through PrintMode
 * settings, a status query and a manager set-up, and restores a Bluetooth device from an address
 * string.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PrintBean;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;

import java.util.ArrayList;
import java.util.List;

public interface IGoodsPrintView extends IView {
    int GOODS_BARCODE = 0;
    int SEARCHLINE = 1;


    void initValue(List<Goods> mList, int type);

    void refreshList();

    void selectGoodDialog(ArrayList<Goods> mList);// 展示多商品选择框

    void initTypeSpinner(List<String> mList, int type);

    void initSpinner(List<PrintSelect> mlist, int type);

    void popGoodsDeleteConfirmDialog(int position, String position_code);//商品删除确认

    void printBarcodeSet(PrintMode printMode, PrintBean printBean);//设置打印状态

    boolean printstatus();//返回打印机状态

    void initManager(int type);

    void restoreBluetoothDevice(String mDeviceAdress);
}
