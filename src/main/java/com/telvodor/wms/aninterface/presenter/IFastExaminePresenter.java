/*
 * Extends IPresenter with a single int action code and no methods of its own.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IFastExaminePresenter extends IPresenter {
	int ERROR_SURE = 1;

}
