/*
 * Declares view calls on top of IView for a picture grid, an order-type spinner, image deletion by
 * int and reading back the images held by the view.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.ImageInfo;

import java.util.List;

public interface IPhotoGraphUpView  extends IView{
	
	public static final int NEXT = 1;

	public static final int EDITTEXT_ORDER_NO = 2;

	void initPicture();

	void reFrshGridView();

	void initOrderTypeSpinner(List<String> list, int position);

	/**
	 * getPathsSize and getImageList are the two methods here that return data to the caller.
	 */
	int getPathsSize();

	void endAll();

	void deleteImage(int id);

	List<ImageInfo> getImageList();
}
