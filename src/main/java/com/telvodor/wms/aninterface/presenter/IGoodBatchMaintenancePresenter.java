/*
 * Extends IPresenter with int action codes, where 2 is unassigned, and text-change callbacks for
 * the batch number and the goods barcode.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IGoodBatchMaintenancePresenter extends IPresenter {
    int SUBMIT = 0;
	int BARCODE_QUERY = 1;
	int ITEM_LONG_CLICK = 3;
	int EXIT = 4;
	void batchNoTextChange(String newbatchNoText);
	void goodBarcodeTextChange(String goodNo);

}
