/*
 * Extends IPresenter with four int tags and saveDialogInfo, which takes a Goods and three strings.
 */
package com.telvodor.wms.aninterface.presenter;

import com.telvodor.wms.base.bean.Goods;

public interface ISalverMoveInPresenter extends IPresenter {
    int SUBMIT = 0;
    int EXIT = 1;
    int DELETE = 2;
    int RESET = 3;

    void saveDialogInfo(Goods goodsInfo, String billCode, String lastTime, String caigouType);
}
