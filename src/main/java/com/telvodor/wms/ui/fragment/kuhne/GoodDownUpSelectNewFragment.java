/*
 * Lets the user choose how and where to replenish before starting, acting as the view of a
 * StockReplenishPresenter. initViews runs once views are bound, sets the labels and then calls
 * onStart2. After that the presenter fills the mode, group and area pickers, the count texts and
 * the layout visibility through the PositionView2 callbacks. Each picker reports its choice
 * through onRangeChanged with its own code: 3 for mode, 2 for group, 5 for replenish area and 4
 * for out-of-stock area. The start button sends tab code 1, and openPage forwards page requests to
 * goFragment.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvodor.wms.aninterface.view.PositionView2;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.SelectListItem;
import com.telvodor.wms.presenter.CountView;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectDownPopItem;
import com.telvodor.wms.ui.widget.pdaWidget.SingleSelectSearchPopItem;
import com.telvodor.wms.utils.ClickDebouncer;

import app.putaway.StockReplenishPresenter;

import java.util.List;

public class GoodDownUpSelectNewFragment extends BaseFragment<CountView> implements PositionView2 {
    TextView outOfStockSummaryText;
    SingleSelectDownPopItem replenishModePop;         //选择补货模式
    LinearLayout specialLayout;
    LinearLayout manualLayout;
    LinearLayout urgentLayout;
    LinearLayout normalLayout;

    SingleSelectSearchPopItem replenishAreaPop;           //选择补货货区
    /**
     * assignText, urgentText and dailyText receive their counts through setCountText codes 0, 1
     * and 2.
     */
    TextView assignText;
    TextView urgentText;
    TextView dailyText;
    TextView assignBtn;
    TextView urgentBtn;
    TextView dailyBtn;
    TextView startBtn;
    /**
     * Receives setCountText code 7.
     */
    TextView outOfStockInfoText;
    TextView outOfStockCountText;
    SingleSelectSearchPopItem outOfStockAreaPop;           //选择缺货货区
    SingleSelectSearchPopItem positionGroupPop;           //选择货位分组pop

    /**
     * Called from the subclass's onViewChanged after binding. onStart2 comes last so the pickers
     * exist when the presenter starts filling them.
     */
    void initViews() {
        setActionBarTitle(translateText("拣货上架"));
        setTextValue(outOfStockSummaryText, translateText("缺货信息汇总"));
        setTextValue(assignBtn, translateText("指定补"));
        setTextValue(urgentBtn, translateText("加急补"));
        setTextValue(dailyBtn, translateText("日常补"));
        setTextValue(startBtn, translateText("开始补货"));
        setTextValue(outOfStockCountText, translateText("缺货货品数"));
        presenter.onStart2();
    }

    @Override
    public String getFragmentClassName(int type) {
        switch (type) {
            case 3:
                return GoodDownUpNewFragment_.class.getName();
            case 4:
                return TourWarehouseReplenishNewFragment_.class.getName();
            default:
                return super.getFragmentClassName(type);
        }
    }

    /**
     * Bound to the start button by the subclass. A repeat tap caught by ClickDebouncer is ignored;
     * otherwise tab code 1 goes to the presenter.
     */
    void onBeginPickClick() {
        if (ClickDebouncer.isRepeatClick("GoodUpSelectFragment_btnPickBeginClick")) {
            return;
        }
        presenter.onTabSelected(1);
    }

    @Override
    public void showModePicker(List<SelectListItem> items, int selectedIndex) {
        SingleSelectDownPopItem popup = this.replenishModePop;
        SelectListItem item = items.get(selectedIndex);
        popup.setValue(item.showName);
        popup.setContentList(items);
        popup.setTitle(translateText("补货模式"));
        popup.setSelectListener((item1) -> {
            presenter.onRangeChanged(3, item1);
        });
        popup.bindActivity(getActivity());
    }

    @Override
    public void showPositionGroupPicker(List<PositionGroup> positionGroupList, int selectedIndex) {
        SingleSelectSearchPopItem popup = this.positionGroupPop;
        PositionGroup positionGroup = positionGroupList.get(selectedIndex);
        popup.setValue(positionGroup.showName);
        popup.setItems(positionGroupList);
        popup.setTitle(translateText("货位分组"));
        popup.setCancelable(false);
        popup.setPopupLayout((int) (screenHeight * 0.8));
        popup.setPopupHint(translate("请选择货位分组"));
        popup.setSelectListener((item) -> {
            presenter.onRangeChanged(2, item);
        });
        popup.bindActivity(getActivity());
    }

    @Override
    public void setCountText(int type, String countText) {
        switch (type) {
            case 0:
                setTextValue(assignText, countText);
                break;
            case 1:
                setTextValue(urgentText, countText);
                break;
            case 2:
                setTextValue(dailyText, countText);
                break;
            case 7:
                setTextValue(outOfStockInfoText, countText);
                break;
            default:
                break;
        }
    }

    @Override
    public void setLayoutVisibility(int type, boolean isVisible) {
        switch (type) {
            case 5:
                setVisibilityValue(urgentLayout, isVisible ? View.VISIBLE : View.GONE);
                break;
            case 6:
                setVisibilityValue(normalLayout, isVisible ? View.VISIBLE : View.GONE);
                setVisibilityValue(specialLayout, isVisible ? View.VISIBLE : View.GONE);
                setVisibilityValue(manualLayout, isVisible ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void showReplenishAreaPicker(List<Position> positionList, int selectedIndex) {
        String showName = "";
        if (positionList.size() > selectedIndex) {
            Position position = positionList.get(selectedIndex);
            showName = position.showName;

        }
        SingleSelectSearchPopItem popup = this.replenishAreaPop;
        popup.setValue(showName);
        popup.setItems(positionList);
        popup.setTitle(translateText("补货货区"));
        popup.setCancelable(false);
        popup.setPopupLayout((int) (screenHeight * 0.8));
        popup.setPopupHint(translate("请选择补货货区"));
        popup.setSelectListener((item) -> {
            presenter.onRangeChanged(5, item);
        });
        popup.bindActivity(getActivity());
    }

    @Override
    public void showOutOfStockAreaPicker(List<Position> positionList, int selectedIndex) {
        String showName = "";
        if (positionList.size() > selectedIndex) {
            Position position = positionList.get(selectedIndex);
            showName = position.showName;

        }
        SingleSelectSearchPopItem popup = this.outOfStockAreaPop;
        popup.setValue(showName);
        popup.setItems(positionList);
        popup.setTitle(translateText("缺货货区"));
        popup.setCancelable(false);
        popup.setPopupLayout((int) (screenHeight * 0.8));
        popup.setPopupHint(translate("请选择缺货货区"));
        popup.setSelectListener((item) -> {
            presenter.onRangeChanged(4, item);
        });
        popup.bindActivity(getActivity());
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void openPage(int type, Bundle bundle) {
        goFragment(type, bundle);
    }

    @Override
    public CountView createPresenter() {
        return new StockReplenishPresenter(this);
    }
}
