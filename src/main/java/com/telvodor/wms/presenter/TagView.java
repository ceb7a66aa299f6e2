/*
 * Adds a tag info display built from three strings and an int count setter.
 */
package com.telvodor.wms.presenter;

public interface TagView extends LifecycleView {
    void showTagInfo(String type, String goodsCode, String goodsName);

    void setTagCount(int index);
}
