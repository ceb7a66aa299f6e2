/*
 * Declares view calls on top of IView that fill positions from Goods, add entries from PickListBox
 * data, refresh by count and show the current goods with its pick number.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListBox;

import java.util.List;

public interface IPadPickingView extends IView{

	/**
	 * The three codes 0, 1 and 2 reuse values that other view interfaces give other names, so each
	 * has meaning only together with this type.
	 */
	public static final int FINSH_BUTTON = 0;
	public static final int CURRENT_NUM = 1;
	public static final int EXAMINE_WORK = 2;

	void initPosition(List<Goods> goods, String printType);

	void addTextView(List<PickListBox> list, int position);

	void endAll();

	void refreshList(int num);

	void ShowCurrentInfo(Goods goods, int pickNum, int position,
			boolean enabled);

}
