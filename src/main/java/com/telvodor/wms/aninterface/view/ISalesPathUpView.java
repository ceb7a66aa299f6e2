/*
 * Declares view calls on top of IView that fill and refresh a Goods list, show a field and raise a
 * switch dialog carrying a Position.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;

import java.util.List;

public interface ISalesPathUpView extends IView{

	void refreshList();
	
	/**
	 * No constants are declared here; index is the only int passed with the list.
	 */
	void init(List<Goods> goods, int index);

	void showFiled(String field, String value);

	void popSwitchDialog(String status, Position p);
}
