/*
 * Extends IPresenter with four int action codes, 0 through 3, and text-change callbacks for
 * position, quantity and barcode.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IContainerShelvesPresenter extends IPresenter {
	int NEXT=0;
	int FINISH=1;
	int EXIT=2;
	int ITEM_CLICK=3;
	void positionChange(String position);
	void numChange(String number);
	void barcodeChange(String barcodeNumber);
}
