/*
 * Extends IPresenter with int action codes 1 to 13, leaving 2 and 5 unassigned, and callbacks for
 * group-indexed quantity edits, from-position and to-position text, spinner pop state, deletions
 * and clearing a Position's adjustment.
 */
package com.telvodor.wms.aninterface.presenter;

import com.telvodor.wms.base.bean.Position;

public interface IFastShelvesPresenter extends IPresenter {
	int FROMPOSITION_SELECT = 1;
	int NEXT = 3;
	int FINISH = 4;
	int EXIT = 6;
	int TASK_SELECT = 7;
	int TASK_DELETE = 8;
	int EXCHANGE =9;
	int POSITIONTYPE_SELECT = 10;
	int RECOMMENDPOSITION_CLICK = 11;
	int DELET_GOOD = 12;
	int GOODSAREA_SELECT = 13;
	void childNumChange(int groupPosition, String num);
	void numChange(int groupPosition, String num);
	void frompositionChange(String position);
	void positionChange(String position);
	void fromSpinnerPopSelect(boolean isPopShow,int id);
	/**
	 * Deletion here goes by row position, while delectGoods below goes by group position.
	 */
	void delGoodsItemAt(int position);
	void clearAdjustNum(Position posi);
	void delectGoods(int groupPosition);
}
