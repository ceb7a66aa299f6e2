/*
 * Declares showDetails with the same signature as ImageSelectListView's.
 */
package com.telvodor.wms.aninterface.view;

import java.util.List;

public interface ResultListView extends BaseView {
    void showDetails(List<Object> images, List<String> selectItems, boolean isImageEmpty, boolean isSelectItemEmpty);
}
