/*
 * View contract for stock-out examination: initValue loads the scanned goods with a position and
 * two visibility flags, and setTotalNum shows the total as text.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;

import java.util.HashMap;
import java.util.List;

public interface IStockoutExamineView extends IView{
    int RESET_BUTTON = 0;
    int SIGN_BUTTON = 1;
    int FIELD1 = 2;
    int FIELD2 = 3;
    int EMPTY = 4;
    int TOTAL = 5;
    /**
     * NEXT is 6 here but 0 or 2 in other views, so read an id only together with its own
     * interface.
     */
    int NEXT = 6;

    void initValue(List<Goods> nowScanedGoodList, int nowposition, boolean visable, boolean signvisable);

    void refreshList();

    void setTotalNum(String theTotalNum);

    /**
     * The boxes map is keyed by String and passed along with the goods and its add position.
     */
    void popScanSnDialog(Goods mNowGood, int add_position, HashMap<String, Box> boxes);

    void setVisable(int viewId,boolean isvisable);
}
