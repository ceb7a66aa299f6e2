package com.telvodor.wms.aninterface.view;

/**
 * The collection-area / inspection-desk confirmation: texts and the scan row by code, and the way back.
 */
public interface CountView extends BaseView {
    void setViewVisible(int button, boolean visiable);

    void setTextByType(int type, String text);

    void endSelf(String name);
}
