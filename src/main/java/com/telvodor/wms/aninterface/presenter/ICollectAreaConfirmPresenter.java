/*
 * Extends IPresenter with four int action codes, 1 through 4, and no methods of its own.
 */
package com.telvodor.wms.aninterface.presenter;

public interface ICollectAreaConfirmPresenter extends IPresenter {
 int AREATEXT=1;
 int POSITION =2;
 int POSITION_TITLE =3;
 int BTN_CONFIRE=4;
}
