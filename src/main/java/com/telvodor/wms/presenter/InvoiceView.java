/*
 * Adds invoice-screen methods for codes, counts, tips, errors and status, item and line display
 * with DaoGoods, plus refresh, finish and cancel.
 */
package com.telvodor.wms.presenter;

import com.telvodor.wms.base.dao.bean.DaoGoods;

public interface InvoiceView extends LifecycleView {
    void showInvoiceCode(String invoiceNo);

    void setInvoiceCount(int count);

    /**
     * Differs from showInvoiceLine only in taking an extra int quantity before the index.
     */
    void showInvoiceItem(String shortCode, DaoGoods daoGoods, int quantity, int index);

    void refreshInvoice();

    void showInvoiceTip(String shortCode);

    void showInvoiceError(String msg);

    void showInvoiceStatus(String status);

    void showInvoiceLine(String shortCode, DaoGoods daoGoods, int index);

    void finishInvoice();

    void cancelInvoice();
}
