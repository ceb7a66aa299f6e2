/*
 * Runs the off-shelve screen, where the user scans a position and goods, edits quantities in a
 * list and then submits or skips. The fragment forwards user actions to an AdjustScanPresenter
 * built in createPresenter: text changes, list edits, button clicks, the menu item and picks from
 * the stock-detail dialog. The GoodsActionView overrides are how inputs get filled, views toggled,
 * the list rebuilt or refreshed, dialogs shown and pages opened. initViews sets every label before
 * it hands the arguments bundle to the presenter. The adapter is rebuilt on each showGoodsList
 * call, and refreshList notifies whichever adapter is current.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.GoodsActionView;
import com.telvodor.wms.base.Constant;
import com.telvodor.wms.presenter.InventoryView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.adapter.GoodsEditAdapter;
import com.telvodor.wms.dialog.ZoneDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.pdaWidget.CleanInput;
import com.telvodor.wms.utils.ClickDebouncer;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import app.putaway.AdjustScanPresenter;

import java.util.List;

/**
 * 下架.
 */
@EFragment(Constant.KUHNE_REPLACE_UP_DOWN)
@OptionsMenu(R.menu.pda_menu_cancel_task)
public class AdjustOrderOffShelveFragment extends BaseFragment<InventoryView> implements GoodsActionView {

    @ViewById(R.id.fragment_good_adjust_buttonTask)
    TextView tvSubmit;
    @ViewById(R.id.fragment_adjust_goods_editTextPosition)
    CleanInput etPosition;
    @ViewById(R.id.fragment_adjust_goods_tvSkip)
    TextView tvSkip;
    @ViewById(R.id.fragment_adjust_goods_recyclerGoods)
    RecyclerView lvGoodsInfo;
    @ViewById(R.id.fragment_adjust_goods_layoutSearch)
    LinearLayout layoutSearch;
    @ViewById(R.id.fragment_adjust_goods_textViewPosition)
    TextView tvPosition;
    @ViewById(R.id.fragment_adjust_goods_textViewGoods)
    TextView tvGoods;
    @ViewById(R.id.fragment_adjust_goods_editTextGoods)
    CleanInput etGoods;
    @ViewById(R.id.fragment_adjust_goods_textViewCategoryCount)
    TextView tvCategoryCount;
    @ViewById(R.id.fragment_adjust_goods_textViewQuantityCount)
    TextView tvQuantityCount;

    /**
     * Replaced on every showGoodsList call, so refreshList notifies only the adapter built most
     * recently.
     */
    private GoodsEditAdapter adapter;

    @AfterViews
    void initViews() {
        setActionBarTitle(translateText("货品下架"));
        setTextValue(tvPosition, translateWithColon("货位"));
        setEditHint(etPosition, translate("待扫入"));
        setTextValue(tvGoods ,translateWithColon("货品"));
        setEditHint(etGoods, translate("待扫入"));
        setTextValue(tvCategoryCount, translateWithColon("货品种类")+"0");
        setTextValue(tvQuantityCount, translateWithColon("货品数量")+"0");
        setTextValue(tvSubmit, translateText("提交"));
        setTextValue(tvSkip, translateText("跳过"));
        // Runs after all labels and hints are set, passing the arguments bundle to the presenter;
        // getArguments returns null when the fragment was created without one.
        presenter.restoreInventory(getArguments());
    }

    @Override
    public InventoryView createPresenter() {
        return new AdjustScanPresenter(this);
    }

    @Override
    public String getFragmentClassName(int fromTo) {
        // Only fromTo 3 maps to a page, the generated AdjustOrderShelveFragment_ subclass; every
        // other value yields null.
        if (fromTo == 3) {
            return AdjustOrderShelveFragment_.class.getName();
        } else {
            return null;
        }
    }

    @Override
    public void setInputText(int index, String text) {
        // Index 0 targets the position input and 1 the goods input; any other index is ignored.
        switch (index) {
            case 0:
                setTextValue(etPosition, text);
                break;
            case 1:
                setTextValue(etGoods, text);
                break;
            default:
                break;
        }
    }

    @Override
    public void showListPosition(int index) {
        scrollRecyclerToPosition(lvGoodsInfo, index);
    }

    @Override
    public void refreshList() {
        notifyRecyclerAdapter(adapter);
    }

    @Override
    public void setViewVisible(int index, boolean visible) {
        switch (index) {
            case 0:
                // Index 0 is inverted: true hides the search layout and false shows it. Index 1
                // maps true directly to showing the skip button.
                setVisibilityValue(layoutSearch, visible?View.GONE:View.VISIBLE);
                break;
            case 1:
                setVisibilityValue(tvSkip, visible?View.VISIBLE:View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void setCountTexts(String categoryCount, String quantityCount) {
        setTextValue(tvCategoryCount, categoryCount);
        setTextValue(tvQuantityCount, quantityCount);
    }

    @Override
    public void showGoodsList(List<Goods> goods, List<String> tags, boolean showShelfExpireDate, boolean showShelfLife, boolean showTag) {
        // A fresh adapter is built on each call rather than updating items, so nothing held by the
        // previous adapter carries over.
        adapter = new GoodsEditAdapter(goods, getActivityContext());
        adapter.setTags(tags);
        adapter.setShowExpireRow(showShelfExpireDate);
        adapter.setShowBatchRow(showShelfLife);
        adapter.setShowPositionRow(showTag);
        // Type 1 from the row text listener sends the text to showCode; every other type sends the
        // row index and text to showCount.
        adapter.setTextListener((index, text, type) -> {
            if (type == 1) {
                presenter.showCode(text);
            } else {
                presenter.showCount(index, text);
            }
        });
        setupLinearRecycler(adapter, lvGoodsInfo, false);
    }

    @Override
    public void showStockDetail(List<Goods> goods) {
        ZoneDialog.ZoneDialogBuilder builder = ZoneDialog.builder(getActivityContext());
        builder.setZoneName(translateText("库存详情"));
        builder.setWidth(screenWidth);
        builder.setHeight(screenHeight);
        builder.addGoods(goods);
        builder.setHideZoneFilter(true);
        builder.setListener(goods1 -> {
            // The fixed debounce key drops a rapid second tap on a stock row before it reaches
            // showGoods.
            if (ClickDebouncer.isRepeatClick("AdjustOrderOffShelveFragment_popSelectPositionDialog_setOnItemClick")) {
                return;
            }
            presenter.showGoods(goods1);
        });
        builder.build().showDialog();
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Retitles the reset-task item through the inherited optionsMenu field rather than the
        // menu argument.
        optionsMenu.findItem(R.id.action_reset_task)
                .setTitle(translateText("其它货位"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_reset_task) {
            // Returns true even when debounced, so the repeat tap is still consumed and not passed
            // to the base handler.
            if (ClickDebouncer.isRepeatClick("AdjustOrderOffShelveFragment_onOptionsItemSelected_action_reset")) {
                return true;
            }
            presenter.onTabSelected(6);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Click(R.id.fragment_good_adjust_buttonTask)
    public void onSubmitClick() {
        if (ClickDebouncer.isRepeatClick("AdjustOrderOffShelveFragment_submit")) {
            return;
        }
        // Submit and skip both call showItem with empty text and differ only in the first
        // argument: 2 here and 7 for skip.
        presenter.showItem(2, "");
    }

    @AfterTextChange(R.id.fragment_adjust_goods_editTextPosition)
    void onPositionEntered() {
        // Fires after every edit of the position field, including one that empties it, so the
        // presenter sees each intermediate string.
        presenter.showError(getEditTextString(etPosition));
    }

    @Click(R.id.fragment_adjust_goods_tvSkip)
    void onSkipClick() {
        if (ClickDebouncer.isRepeatClick("AdjustOrderOffShelveFragment_tvSkipClick")) {
            return;
        }
        presenter.showItem(7, "");
    }
}
