/*
 * Declares showDetails with the same signature as ResultListView's, so one method satisfies both.
 */
package com.telvodor.wms.aninterface.view;

import java.util.List;

public interface ImageSelectListView extends BaseView {
    void showDetails(List<Object> images, List<String> selectItems, boolean isImageEmpty, boolean isSelectItemEmpty);
}
