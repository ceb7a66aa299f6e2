/*
 * Drives a scan-and-submit screen backed by a PutawayPresenter4; SalesPathDownFragment returns the
 * name of SalesPathUpFragment_ from getFragmentClassName. initViews labels the views, seeds the
 * two summaries with "0", and then hands the fragment arguments to presenter.restoreExpress. The
 * presenter fills the inputs, summaries and goods list through the view methods, while submit,
 * group changes, scans and row edits go back to it.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.aninterface.view.GoodsListView3;
import com.telvodor.wms.presenter.ExpressView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.adapter.AdjustAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.putaway.PutawayPresenter4;

import java.util.List;

public class SalesPathUpFragment extends BaseFragment<ExpressView> implements GoodsListView3 {


    EditText primaryInput;

    ListView goodsList;

    EditText secondaryInput;

    TextView goodsCountText;

    TextView addedCountText;

    TextView statusText;
    /**
     * Replaced on every showGoodsList call; refreshList notifies whichever adapter is current and
     * gets null before the first call.
     */
    AdjustAdapter goodsAdapter;
    TextView submitButton;
    TextView locationLabel;
    TextView goodsLabel;

    @Override
    public void setItemText(int tag, String content) {
        // Tag 1 fills the primary input and moves focus to the secondary one, and tag 2 fills the
        // secondary. Tag 0 and any other tag are ignored, unlike the down fragments, where 0 means
        // the primary input.
        switch (tag) {

            case 1:
                setTextValue(primaryInput, content);
                requestFocusSafely(secondaryInput);
                break;
            case 2:
                setTextValue(secondaryInput, content);
                break;
        }
    }

    @Override
    public void refreshList() {
        notifyAdapter(goodsAdapter);
    }

    @Override
    public void setGoodsSummary(String goodsQuantity, String addedQuantity) {
        setTextValue(goodsCountText, goodsQuantity);
        setTextValue(addedCountText, addedQuantity);
    }

    @Override
    public void showConfirm(int which, String message) {
        // Confirm passes which to onTabSelected, cancel only closes the dialog, and dismiss clears
        // currentDialog.
        currentDialog = new AlertDialog.Builder(getActivityContext())
                .setMessage(message)
                .setPositiveButton(translateText("确定"), (dialog, button) -> presenter.onTabSelected(which))
                .setNegativeButton(translateText("取消"), null)
                .setOnDismissListener(dialog -> currentDialog = null)
                .create();
        currentDialog.show();
    }

    @Override
    public void showToast(String message) {
        toast(message);
    }

    void initViews() {
        setActionBarTitle(translateText("补货上架"));
        setTextValue(locationLabel, translateWithColon("货位"));
        setTextValue(goodsLabel, translateWithColon("货品"));
        setEditHint(primaryInput, translate("待扫入"));
        setEditHint(secondaryInput, translate("待扫入"));
        setTextValue(goodsCountText, translateWithColon("货品数量") + "0");
        setTextValue(addedCountText, translateWithColon("已上架量") + "0");
        setTextValue(submitButton, translateText("提交"));
        // Presenter state is restored from the fragment arguments, which are null if none were
        // set.
        presenter.restoreExpress(getArguments());
    }

    void submitButton() {
        if (ClickDebouncer.isRepeatClick("SalesPathUpFragment_click"))
            return;

        presenter.showItem(0, "");
    }

    @Override
    public ExpressView createPresenter() {
        return new PutawayPresenter4(this);
    }

    void groupSpinner(int position) {
        // Forwards the position under code 1.
        presenter.onRangeChanged(1, position);
    }

    void primaryInput() {
        presenter.showExpressError(getEditTextString(primaryInput));
    }

    @Override
    public void showGoodsList(List<Goods> goods, List<String> process) {
        // Each call builds and attaches a new adapter instead of reusing the old one; row edits
        // send only their string to showExpressCode.
        goodsAdapter = new AdjustAdapter(goods);
        goodsAdapter.setTags(process);
        goodsAdapter.setListener((i, s) -> presenter.showExpressCode(s));
        setListViewAdapter(goodsList, goodsAdapter);
    }
}
