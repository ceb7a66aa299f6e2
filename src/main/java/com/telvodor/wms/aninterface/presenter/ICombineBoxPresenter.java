/*
 * Extends IPresenter with three int action codes, 0 through 2, and no methods of its own.
 */
package com.telvodor.wms.aninterface.presenter;

public interface ICombineBoxPresenter extends IPresenter {
	int SUBMIT=0;
	int EXIT=1;
	int RESET=2;

}
