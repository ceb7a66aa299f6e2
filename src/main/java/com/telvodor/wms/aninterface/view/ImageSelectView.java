package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.ImageInfo;
import com.telvodor.wms.base.bean.SelectListItem;

import java.util.List;

/**
 * This interface declares showSelectList with the same signature as GoodsDetailView2,
 * GoodsOrderView and BundleView, so one method can satisfy all of them.
 */
public interface ImageSelectView extends BaseView {
    void updateImages();

    int getImageCount();

    List<ImageInfo> getImageInfoList();

    /**
     * Only a plain index is passed and no range is stated here, so the implementer decides what an
     * out-of-range value does.
     */
    void selectImage(int index);

    void clearImages();

    void showSelectList(List<SelectListItem> list, int selectedIndex);
}
