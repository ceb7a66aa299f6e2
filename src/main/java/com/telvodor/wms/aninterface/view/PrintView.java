/*
 * Print screen callbacks for DaoGoods: goods with a print flag, template choices, creating a
 * printer from a resource id, label and raw text printing, field errors, loading and confirms.
 * isPrinterReady is the only member that returns a value.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.pda.print.style.GoodsFieldPrintData;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintSelect;
import com.telvodor.wms.base.dao.bean.DaoGoods;

import java.util.List;

public interface PrintView extends BaseView {
    void showGoods(List<DaoGoods> goodsList, List<String> scanHistory, boolean isSuccess, boolean canPrint);

    void createPrinter(int resourceId);

    void showTemplates(List<PrintSelect> titles, int selectedIndex);

    boolean isPrinterReady();

    void showAdapter();

    void printLabel(PrintMode printModel, GoodsFieldPrintData fieldData);

    void printText(String command);

    void showFieldError(int key, String error);

    void showLoadingView(boolean canCancel);

    void popConfirmDialog(int which, String message);
}
