/*
 * Extends IPresenter with six int action codes, 0 through 5, and no methods of its own.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IGoodUpSelectPresenter extends IPresenter {
	int EXIT = 0;
	int BEGIN_REPLENISH = 1;
    int ITEM_POSITION_GROUP=2;
    int ITEM_REPLENISH_MODLE = 3;
    int ITEM_SHORTAGE_ZONE = 4;
    int ITEM_REPLENISH_ZONE = 5;

}
