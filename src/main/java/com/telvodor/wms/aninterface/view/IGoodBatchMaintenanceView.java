/*
 * Contract for a goods batch screen: it shows one Goods, reads and deletes ImageInfo entries, and
 * redraws the image grid.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.ImageInfo;

import java.util.List;

public interface IGoodBatchMaintenanceView extends IView {
    int ET_GOODBARCODE = 0;
    int ET_BATCHNO = 1;
    int NEXT = 2;

    void initGoodInfo(Goods good, int type);

    List<ImageInfo> getImageList();    //返回adapter内的图片集合

    void deleteImage(int type);

    void reFrshGridView();


}
