/*
 * Declares view calls on top of IView for filling a goods list with an index list and two button
 * flags, refreshing by position, showing a field and raising a switch dialog.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;

import java.util.List;

public interface IShelveOneGoodsView extends IView{

	
	/**
	 * Takes a separate List<Integer> alongside the goods, so both lists are supplied together.
	 */
	void init(List<Goods> goods,  int showWhich, List<Integer> listIndex, boolean submitButton, boolean completeButton);

	void refreshList(int position);

	void showFiled(String field, String value);

	void popSwitchDialog(String error, Position p);
}
