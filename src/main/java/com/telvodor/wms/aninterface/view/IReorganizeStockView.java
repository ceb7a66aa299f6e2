/*
 * Declares view calls on top of IView for showing, refreshing and summarising a goods list. It
 * also covers confirming deletions, editing a quantity by index and setting up an adapter by mode.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface IReorganizeStockView extends IView{
	
	/**
	 * Six codes run from 1 to 6 with no gaps; none takes 0.
	 */
	public static final int FIELD_POSITION_BARCODE = 0x01;

	public static final int FIELD_GOODS_BARCODE = 0x02;

	public static final int FIELD_GOODS_NUM = 0x03;

	public static final int ITEM_SHORTCUT = 0x04;

	public static final int MENU_RESET = 0x05;

	public static final int DELETE = 0x06;

	void showGoodsList(List<Goods> goods);

	void refreshGoodsList(int index);

	void refreshSummaryView(String positionBarcode, String positionStatus);

	void refreshList();

	/**
	 * The tag is an int and the id a String, so the two cannot be swapped without a compile error.
	 */
	void popGoodsDeleteConfirmDialog(int tag, String id);

	void popGoodsNumEditDialog(int index);

	void initAdapter(int mode, List<Goods> goods);
}
