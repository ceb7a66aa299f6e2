/*
 * Declares two barcode field codes, 2 and 3, and calls that load a list with a search-type index
 * and a media flag, refresh it, and fill a search-type spinner.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface IBoxcodeQueryView extends IView {


    public static final int POSITION_BARCODE =2 ;
    public static final int GOODS_BARCODE =3 ;

    void refreshRecycleView(boolean scanBoxcode);

    void initRecycleView(List<Goods> itemsList, int searchTypeIndex, boolean isMedia);

    void initSearchTypeSpinner(List<String> stringItems, int which);
}
