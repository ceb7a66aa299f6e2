/*
 * Declares view calls on top of IView for a position-group spinner, a goods list, field display
 * and refresh. It also covers dialogs for unfinished tasks, short goods, submission and task
 * deletion.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

public interface ISalesPathDownView extends IView{

	/**
	 * POSITON is 0 and BARCODE is 1.
	 */
	public static final int POSITON = 0;
	
	public static final int BARCODE = 1;
	
	void refreshFirst(boolean first);
	
	void initSpinner(List<PositionGroup> list,int id);
	
	void popSpinnerfresh(int index,String position);
	
	void popUnfinshSales(List<Task> unfinshList);
	
	void initvalue(List<Goods> list, int id);

	void showFiled(String field, String value);

	void refreshList();
	
	void refreshShowWhcih(int index);
	
	void popShowShortGoods(List<Goods> list);

	/**
	 * The type code, position barcode and skip flag are passed together in one call.
	 */
	void popDialogSubmit(int type, String positionBarcode, boolean skip);

	void popDeleteTask(int id);
}
