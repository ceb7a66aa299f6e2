/*
 * View contract for spot checks: loads a goods list with an average figure, refreshes it and shows
 * or hides views by int id.
 */
package com.telvodor.wms.aninterface.view;

import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface ISpotCheckView extends IView {
    int TV_PROMPT = 0;
    int RL_BOTTOM = 1;

    void initRecycleViewValue(List<Goods> positionList, int average);

    void setVisable(int viewID, boolean visable);

    void refreshList();

}
