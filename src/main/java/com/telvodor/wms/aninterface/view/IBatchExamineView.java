/*
 * Declares calls that load and refresh a goods list and show the success and total counts as
 * strings. They also toggle ids with an int flag instead of a boolean, and pop error and weight
 * dialogs.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface IBatchExamineView extends IView  {
    int RL_BOTTOM =1;
    int ET_ORDERNO =2;
    int ET_PACKAGE =3;
    void reFeshListView();
    void setVisable(int id, int flag);
    void showNum(String successNum,String allNum);
    void popShowErrorDialoig(String goodsName);

    void popWeightDialog();

    void initListViewValue(List<Goods> itemsList,int spinnerPostion,boolean isBatchExam);
}
