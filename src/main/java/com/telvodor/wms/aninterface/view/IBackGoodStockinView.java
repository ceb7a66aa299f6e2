/*
 * Declares calls that fill a company list and two position spinners, each with a selected index.
 * They also pass a logistics number to isAgainStockin, toggle visibility by id, and list
 * unfinished tasks.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.Task;

import java.util.List;

public interface IBackGoodStockinView extends IView{

    void initValue(List<String> company, int selectIndex);

    void initDefectPositionSpinner(List<Position> defectPositionInfo, int selectIndex);

    void initPositionSpinner(List<Position> oversellPositionInfo, int selectIndex);

    void isAgainStockin(String logisticsNo);

    void setVisable(int id, boolean isShow);

    void showUnfinishDialog( List<Task> tasks);
    /**
     * Interface fields are implicitly public static final. REMARK is 9 and GOODCOUNT is 10, so the
     * values do not follow the order of declaration.
     */
    int SCAN_NO = 0;
    int LOGISTICS_COMPANY = 1;
    int LOGISTICS_NO = 2;
    int TELEPHONE_NO = 3;
    int NET_NAME = 4;
    int MAN_NAME = 5;
    int ORDER_NO = 6;
    int NEXT =7 ;
    int NEXT1 =8 ;
    int GOODCOUNT =10 ;
    int REMARK =9 ;
}
