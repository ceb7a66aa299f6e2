/*
 * Declares presenter callbacks for finding an order: the text each time it changes, a query driven
 * by a selected item of any type, and an AdjustResponse handed back once it is fetched.
 */
package com.telvodor.wms.aninterface.presenter;

import com.telvodor.wms.base.bean.AdjustResponse;

public interface IShelveOrderSearchPresenter extends IPresenter {

    public static final int SEARCHTYPE = 0;
    public static final int ORDER_SELECT = 1;
    public static final int ORDERNO= 2;
    public static final int OFFSHELVE = 3;
    public static final int SHELVE = 4;

    void orderTextChange( String text);

    void orderQuery(Object selectedItem);

    void adjustOrderGet(AdjustResponse shelveOrderSearch);
}
