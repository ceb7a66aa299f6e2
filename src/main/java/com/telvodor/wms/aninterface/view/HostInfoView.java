package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.HostInfo;

import java.util.List;

public interface HostInfoView extends BaseView {
    void setVisible(boolean value);

    void setHostInfo(String wmsUrl, String appKey);

    void setWmsUrl(String wmsUrl);

    void setAppKey(String appKey);

    void clearHostInfo();

    void setUrl(String url);

    void selectHost(int index);

    void setListVisible(boolean isVisible);

    void showHostInfoList(List<HostInfo> hostInfoList);

    /**
     * The images list is untyped, and implementers must cast its elements. The first three
     * parameters match ImageSelectListView.showImageList, without the last flag.
     */
    void showList(List<Object> images, List<String> selectItems, boolean isImageEmpty);
}
