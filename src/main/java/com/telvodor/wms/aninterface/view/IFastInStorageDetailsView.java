/*
 * Fills a detail list from untyped entries, with a type code and a next flag.
 */
package com.telvodor.wms.aninterface.view;

import java.util.List;

public interface IFastInStorageDetailsView extends IView {
    void initListValue(List<Object> dList, int type, boolean isNext);
}
