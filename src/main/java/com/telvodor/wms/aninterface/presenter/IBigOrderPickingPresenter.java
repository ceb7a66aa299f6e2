/*
 * Extends IPresenter with int action codes from 0 to 10, with 7 unassigned, plus callbacks for
 * quantity text and position text.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IBigOrderPickingPresenter extends IPresenter{
     int POSITION = 0;
     int NEXT = 2;
     int EXIT = 1;
     int FINISH =3;
     int SELECT = 4;
     int DETAIL =5;
     int ERROR = 6;
     int MENU_SURE_SCAN=8;
     int COLLEAT_AREA=9;
     int DELAY_PICK=10;
     
	void numChange(String trim);
	void positionChange(String trim);
}
