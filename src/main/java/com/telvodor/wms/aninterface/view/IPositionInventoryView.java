/*
 * Declares view calls on top of IView for counting goods against positions. They refresh and fill
 * a Goods list, enable parts by int code, raise dialogs for choosing an order or abnormal goods,
 * add remarks and delete goods, and set the fragment title.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.PositionInventoryResponse;

import java.util.List;

public interface IPositionInventoryView extends IView{
	
	/**
	 * The six codes run from 0 to 5 with no gaps or repeats.
	 */
	public static final int POSITION = 0;

	public static final int GOODS = 1;

	public static final int BUTTON = 2;

	public static final int FINSH_BUTTON = 3;

	public static final int MENU_EDIT = 4;

	public static final int ABNOMAL_PD = 5;

	void refreshList();

	void setVisable(int whichView, boolean enabled);

	/**
	 * Besides the list and index, three independent boolean flags travel in the same call, so each
	 * of them must be supplied every time the list is filled.
	 */
	void initvalue(List<Goods> list, int id, boolean showFinshButton,
			boolean showBut2, boolean showBut3);

	void popSelectPositionOrder(List<PositionInventoryResponse> list);

	/**
	 * Takes two lists and two int values in one call.
	 */
	void popSelectAbnormalGoodsDialog(List<Goods> goodsList,
			int goodsPosition, List<Position> positionList,
			int positionSelectId);

	void popRemarkDialog(String remark);

	void showFailed(String field, String value);

	void popDeleteGoods(int id, String goodsNo);
	
	void setFragmentTitle(String field);

}
