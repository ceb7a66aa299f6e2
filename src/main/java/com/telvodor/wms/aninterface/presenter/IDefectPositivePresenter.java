/*
 * Extends IPresenter with int action codes 0 to 10, leaving 1 unassigned, and calls on a grouped
 * list: quantity by group and child index, remarks and unfinished removal by group, and deletion
 * by row.
 */
package com.telvodor.wms.aninterface.presenter;

public interface IDefectPositivePresenter extends IPresenter {
    int SELECT = 0;
	int DELETE = 2;
	int EXIT = 3;
	int ZANCUN = 4;
	int STOCK = 5;
	int PICK = 6;
	int SELECT2 = 7;
	int TOPOSITIVE = 8;
	int SELECT3 = 9;
	int SELECT4 = 10;
	/**
	 * The quantity String sits between the group index and the child index.
	 */
	void numChange(int groupPosition,String num,int childPosition);
	void addRemark(int groupPosition,String string);
	void positionChange(String position);
	void delGoodsItemAt(int position);
	void delunfinsh(int groupPosition);
}
