/*
 * Extends IPresenter with int action codes 0 to 9, leaving 2 and 3 unassigned, plus position and
 * quantity callbacks, spinner and insert selection, row deletion and submit selection.
 */
package com.telvodor.wms.aninterface.presenter;

import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Goods;

import java.util.List;

public interface IGoodDownUpPresenter extends IPresenter {
 int SUBMIT=0;
 int NEXT=1;
 int SELECT2=5;
 int SKIP=8;
 int EXIT=4;
 int SELECT_TASK=6;
 int DELETE_TASK=7;
 int FORCE_EXIT=9;
 void positionChange(String positionStr);
 void spinnerpopSelect(boolean isLevyShow, int pos);
 void delGoodsItemAt(int position);
 /**
  * Receives the working state in one call: the goods list, the adjustment response, the summed
  * quantity, the new position text and the current goods item.
  */
 void afterSwitchDevice(List<Goods> mGoodList,AdjustResponse adjust_response,int sum_num,String newpositiontext, Goods mGood);
 void numChange(String newnumtext);
 void dialogSubmitSelect(int sum_num,String newpositiontext);
 void insertGoodsSelect(int position,int pos);
}
