/*
 * Extends IPresenter with nine int tags, valued 0 to 8, plus text, row and submit callbacks and
 * goNextFragment with a PickList.
 */
package com.telvodor.wms.aninterface.presenter;

import com.telvodor.wms.base.bean.PickList;

/**
 * 出库选单界面
 */
public interface ISaleOutOrderPresenter extends IPresenter {
    int PICKSEPARATE = 1;   //捡货分单
    int ELECTRON = 2;   //电子标签
    int ASCENDING = 0;  //升序

    /**
     * It is declared early but valued 8, above SELECT1 at 7.
     */
    int SELECT2 = 8;
    int PICKONLY = 3;
    int SORT = 4;   //智能
    int UNFINSH = 5;    //组合

    int SELECT = 6;
    int SELECT1 = 7;

    void submit(String condition);

    void orderTextChage(String order);

    void catTextChage(String car);

    void delGoodsItemAt(int position);

    void getCheckChage(int position, boolean checked);

    void goNextFragment(int position, PickList pickList);

}
