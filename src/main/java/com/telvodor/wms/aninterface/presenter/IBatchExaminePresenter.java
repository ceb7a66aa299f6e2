/*
 * Extends IPresenter with int action codes, where 3 is unassigned, plus callbacks for a weight
 * reading as text and a row's check state.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IBatchExaminePresenter extends IPresenter {
    int TV_SEARCH_CLICK = 0;
	int SELECT = 1;
	int TV_MESSAGE_CLICK = 2;
	int EXIT = 4;
	int TV_PACKAGER = 5;
	void receiveWeight(String weight);
	void checkChange(int pos, boolean isChecked);
}
