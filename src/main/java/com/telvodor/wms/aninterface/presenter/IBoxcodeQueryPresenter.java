/*
 * Extends IPresenter with one action code and a barcode query whose boolean marks the barcode as a
 * box code or not.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IBoxcodeQueryPresenter extends IPresenter {
    int SEARCH_TYPE = 0;
	void queryBarcode(String barcode, boolean isBox);
}
