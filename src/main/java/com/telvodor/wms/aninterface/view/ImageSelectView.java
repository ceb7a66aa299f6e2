package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.ImageInfo;
import com.telvodor.wms.base.bean.SelectListItem;

import java.util.List;

/**
 * This interface declares showPopup with the same signature as GoodsDetailView2,
 * GoodsOrderView and BundleView, so one method can satisfy all of them.
 */
public interface ImageSelectView extends BaseView {
    void onDataRefresh();

    int getImageCount();

    List<ImageInfo> getImages();

    /**
     * Only a plain index is passed and no range is stated here, so the implementer decides what an
     * out-of-range value does.
     */
    void deleteImage(int index);

    void refreshGrid();

    void showPopup(List<SelectListItem> list, int selectedIndex);

    void setInputText(int id, String value);

    void showLoadingView(boolean canCancel);

    void hideLoadingView();

    void setMenuData(boolean[] menuControls, String ow);

    void endSelf();

    void endSelf(String name);
}
