/*
 * Shows the replenishment setup screen: translated labels, four spinners (group, area,
 * from-position, to-position), three message lines, a status label, and layouts whose visibility
 * the presenter switches. initViews sets the texts and then starts ReplenishPresenter2 through
 * onStart2. The presenter fills the spinners through the show*Options and show*Positions callbacks
 * and toggles sections with setSectionVisible. Each spinner choice goes back as onRangeChanged
 * with its own code, and the start button as tab 1. openPage navigates by type, and
 * getFragmentClassName maps types 3 and 4 to fragment classes.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.aninterface.view.PositionSelectView;
import com.telvodor.wms.presenter.ScaleView;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.putaway.ReplenishPresenter2;

import java.util.List;

public class GoodUpSelectFragment extends BaseFragment<ScaleView> implements PositionSelectView {
    Spinner groupSpinner;
    Spinner areaSpinner;
    TextView firstMessage;
    TextView secondMessage;
    TextView thirdMessage;
    LinearLayout fastLayout;
    LinearLayout fixedLayout;
    LinearLayout routineLayout;
    Spinner fromPositionSpinner;
    Spinner toPositionSpinner;
    LinearLayout quantityLayout;
    LinearLayout zoneLayout;
    LinearLayout detailLayout;
    LinearLayout replenishLayout;
    TextView messageLabel;
    TextView replenishModeLabel;
    TextView locationGroupLabel;
    TextView outOfStockAreaLabel;
    TextView replenishAreaLabel;
    TextView outOfStockSummaryLabel;
    TextView designatedLabel;
    TextView urgentLabel;
    TextView routineLabel;
    TextView outOfStockCountLabel;
    Button startButton;

    /**
     * All texts are set before onStart2, so the presenter's first callbacks reach a labelled
     * screen.
     */
    void initViews() {
        setActionBarTitle(translateText("拣货上架"));
        setTextValue(replenishModeLabel, translateWithColon("补货模式"));
        setTextValue(locationGroupLabel, translateWithColon("货位分组"));
        setTextValue(outOfStockAreaLabel, translateWithColon("缺货货区"));
        setTextValue(replenishAreaLabel, translateWithColon("补货货区"));
        setTextValue(outOfStockSummaryLabel, translateText("缺货信息汇总"));

        setTextValue(designatedLabel, translateWithColon("指定补"));
        setTextValue(urgentLabel, translateWithColon("加急补"));
        setTextValue(routineLabel, translateWithColon("日常补"));
        setTextValue(outOfStockCountLabel, translateWithColon("缺货货品数"));
        setTextValue(startButton, translateText("开始补货"));

        presenter.onStart2();
    }

    /**
     * Taps repeated too quickly under this debounce key are dropped; otherwise tab 1 is selected
     * on the presenter.
     */
    void onStartClick() {
        if (ClickDebouncer.isRepeatClick("GoodUpSelectFragment_btnPickBeginClick")) {
            return;
        }
        presenter.onTabSelected(1);
    }

    @Override
    public ScaleView createPresenter() {
        return new ReplenishPresenter2(this);
    }

    @Override
    public void showAreaOptions(List<String> list, int select) {
        setSpinnerItemsDefault(areaSpinner, list, select);
    }

    @Override
    public void showGroupOptions(List<PositionGroup> list, int select) {
        setSpinnerItemsDefault(groupSpinner, list, select);
    }

    /**
     * Codes 0 to 2 fill the three message lines and code 7 fills messageLabel. Code 7 continues
     * into default, which does nothing, and any other code leaves every view unchanged.
     */
    @Override
    public void showMessage(int field, String value) {
        switch (field) {
            case 0:
                setTextValue(firstMessage, value);
                break;
            case 1:
                setTextValue(secondMessage, value);
                break;
            case 2:
                setTextValue(thirdMessage, value);
                break;
            case 7:
                setTextValue(messageLabel, value);
            default:
                break;
        }
    }

    /**
     * Code 5 shows or hides fastLayout. Code 6 switches two groups in opposite directions: true
     * shows the routine, fixed and replenish layouts and hides the quantity, zone and detail
     * layouts, and false does the reverse. Other codes are ignored.
     */
    @Override
    public void setSectionVisible(int field, boolean visible) {
        switch (field) {
            case 5:
                setVisibilityValue(fastLayout, visible ? View.VISIBLE : View.GONE);
                break;
            case 6:
                setVisibilityValue(routineLayout, !visible? View.GONE : View.VISIBLE);
                setVisibilityValue(fixedLayout, !visible? View.GONE : View.VISIBLE);

                setVisibilityValue(quantityLayout, !visible? View.VISIBLE : View.GONE);
                setVisibilityValue(zoneLayout, !visible? View.VISIBLE : View.GONE);
                setVisibilityValue(detailLayout, !visible? View.VISIBLE : View.GONE);
                setVisibilityValue(replenishLayout, !visible? View.GONE : View.VISIBLE);
            default:
                break;
        }
    }

    /**
     * Fills toPositionSpinner, whose selection comes back with range code 5 through
     * onToPositionSelected.
     */
    @Override
    public void showFromPositions(List<Position> list, int select) {
        setSpinnerItemsDefault(toPositionSpinner, list, select);
    }

    /**
     * Fills fromPositionSpinner, whose selection comes back with range code 4 through
     * onFromPositionSelected.
     */
    @Override
    public void showToPositions(List<Position> list, int select) {
        setSpinnerItemsDefault(fromPositionSpinner, list, select);
    }

    /**
     * Range codes: group 2, area 3, from-position 4, to-position 5. itemSelected is not forwarded,
     * so a cleared selection reaches the presenter as position -1, for example onRangeChanged(2,
     * -1).
     */
    void onGroupSelected(boolean itemSelected, int selectItemPosition) {
        presenter.onRangeChanged(2, selectItemPosition);
    }

    void onAreaSelected(boolean itemSelected, int selectItemPosition) {
        presenter.onRangeChanged(3, selectItemPosition);
    }

    void onToPositionSelected(boolean itemSelected, int selectItemPosition) {
        presenter.onRangeChanged(5, selectItemPosition);
    }

    void onFromPositionSelected(boolean itemSelected, int selectItemPosition) {
        presenter.onRangeChanged(4, selectItemPosition);
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    /**
     * type and bundle pass straight to goFragment.
     */
    @Override
    public void openPage(int type, Bundle bundle) {
        goFragment(type, bundle);
    }

    /**
     * Type 3 maps to GoodDownUpFragment_ and type 4 to TourWarehouseReplenishFragment_; every
     * other type uses the base class mapping.
     */
    @Override
    public String getFragmentClassName(int type) {
        switch (type) {
            case 3:
                return GoodDownUpFragment_.class.getName();
            case 4:
                return TourWarehouseReplenishFragment_.class.getName();
            default:
                return super.getFragmentClassName(type);
        }

    }
}
