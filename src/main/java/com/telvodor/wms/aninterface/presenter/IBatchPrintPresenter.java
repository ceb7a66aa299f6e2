/*
 * Extends IPresenter with four int action codes, 0 through 3, and declares no methods of its own.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IBatchPrintPresenter extends IPresenter {
    int SELECT = 0;
	int PRINT = 1;
	int EXIT = 2;
	int UPDATE = 3;
}
