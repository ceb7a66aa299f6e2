/*
 * Extends IPresenter with fourteen int tags, valued 0 to 13, and callbacks for location and
 * quantity text, deleting goods by index and choosing an abnormal Goods.
 */
package com.telvodor.wms.aninterface.presenter;

import com.telvodor.wms.base.bean.Goods;

public interface IPositionInventoryPresenter extends IPresenter {
    int SELECT = 0;
    int SELECT1 = 1;
    int SUBMIT = 2; //提交
    int EXIT = 3;   //退出
    int SELECT2 = 4;
    int DELETE = 5; //删除
    int NEWORDER = 6;
    int NEWONEORDER = 7;
    int FINSH = 8;
    int NEWUNUSUAL = 9;
    int CLOSE_ABNORMAL_DIALOG = 10;// 关闭异常点昆对话框
    int CHANGE_ZONE = 11; // 切换仓区
    int ABNORMAL_GOODS_GET = 12;// 异常品领取
    int REMARK = 13;
    void positionChange(String positionNo);

    void numChange(String num);

    void deleteGoods(int position);

    void selectAbnormalGoods(Goods goods);
}
