package com.telvodor.wms.aninterface.view;

import com.telvodor.pda.print.style.GoodsFieldPrintData;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.base.dao.bean.DaoGoods;

import java.util.List;

/**
 * View contract for a goods print screen: goods list, print status, print options and commands
 * sent out.
 */
public interface PrintView extends BaseView {
    void showPrintGoods(List<DaoGoods> goodsList, List<String> scanHistory, boolean isSuccess, boolean canPrint);

    /**
     * Takes a resource id, not text.
     */
    void setPrintStatus(int resourceId);

    void showPrintSelects(List<PrintSelect> titles, int selectedIndex);

    boolean isPrintReady();

    void onComplete();

    void printGoods(PrintMode printModel, GoodsFieldPrintData fieldData);

    void sendCommand(String command);
}
