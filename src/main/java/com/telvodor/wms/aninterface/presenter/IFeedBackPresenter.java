/*
 * Extends IPresenter with two int action codes and calls to change a date string and to submit a
 * feedback type and its content.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IFeedBackPresenter extends IPresenter {
    int SUBMIT = 0;
	int SELECT = 1;
	void changeDate(String dateStr);
	void submitInfo(String feedType,String feedContent);
}
