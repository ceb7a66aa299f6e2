/*
 * Extends IPresenter with five int tags, valued 0 to 4, plus catTextChage and delGoodsItemAt.
 */
package com.telvodor.wms.aninterface.presenter;

/**
 * PAD拣货获取标签页面P层接口类
 */
public interface IPadPickingGetPresenter extends IPresenter {
    int SELECT = 0; //选中物品
    int SELECT1 = 1;
    int SUBMIT = 3;
    int SELECT2 = 2;
    int SP_PICKORDER_SELECT = 4;  //切换录入类型
    void catTextChage(String car);

    void delGoodsItemAt(int position);

}
