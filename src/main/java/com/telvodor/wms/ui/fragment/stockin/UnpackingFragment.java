/*
 * Shows the goods of an unpacking screen and forwards user actions to an UnpackingPresenter. The
 * presenter calls back through the UnpackingView methods to fill the list, redraw it, set the
 * scanned code or ask for a delete to be confirmed. showGoods must run before refreshGoods or the
 * edit menu item, because goodsAdapter is only assigned there. Each click handler first asks
 * ClickDebouncer whether its own string key is a repeat and returns early if it is, then passes a
 * numeric action code or a row position to the presenter.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.view.UnpackingView;
import com.telvodor.wms.contract.presenter.UnpackingPresenter;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.view.adapter.UnpackingAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.utils.ClickDebouncer;

import app.logic.presenter.impl.stockin.UnpackingPresenterImpl;

import java.util.List;

public class UnpackingFragment extends BaseFragment<UnpackingPresenter> implements UnpackingView {

    EditText codeInput;
    RecyclerView goodsList;

    UnpackingAdapter goodsAdapter;
    
    /**
     * Reset and submit send action codes 1 and 2 with an empty string, and the presenter decides
     * what those codes do.
     */
    void tvResetClick() {
        if (ClickDebouncer.isRepeatClick("UnpackingFragment_tvResetClick")) return;
        presenter.onButtonClick(1, "");
    }

    void tvSubmitClick() {
        if (ClickDebouncer.isRepeatClick("UnpackingFragment_tvSubmitClick")) return;
        presenter.onButtonClick(2, "");
    }

    @Override
    public void showGoods(List<Goods> goodsList, List<String> matchedGoodsId) {
        // A fresh adapter replaces the old one on every call, so the delete and click listeners
        // and the marked ids are set again each time.
        goodsAdapter = new UnpackingAdapter(goodsList, getActivity());
        goodsAdapter.setOnItemDeleteListener(this::onItemDelete);
        goodsAdapter.setOnItemClickListener(this::onItemClick);
        goodsAdapter.setMarkedIds(matchedGoodsId);
        setControlledRecycler(goodsAdapter, this.goodsList);
    }

    @Override
    public void refreshGoods() {
        // Redraws from the list last passed to showGoods, so a new list object has to go through
        // showGoods instead.
        notifyRecyclerAdapter(goodsAdapter);
    }

    @Override
    public void onMessage(int msgCode, String msgContent) {
        // Only code 0 is handled, by writing its content into the code field; other codes are
        // ignored.
        if (0 == msgCode) {
            setTextValue(codeInput, msgContent);
        }
    }

    @Override
    public void showDialog(int position, String goodsName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(goodsName)
                .setPositiveButton(translate("确定"), (dialog, which) -> onDeleteConfirm(position, dialog, which))
                .setNegativeButton(translate("取消"), null)
                .setOnDismissListener(this::onDialogDismiss);
        // Kept in currentDialog while it is open, and onDialogDismiss clears it when it closes for
        // any reason.
        currentDialog = builder.create();
        currentDialog.show();
    }

    private void onDialogDismiss(DialogInterface dialog) {
        currentDialog = null;
    }

    /**
     * Positive button of the dialog built in showDialog, which deletes the goods at the position
     * the dialog was opened for.
     */
    private void onDeleteConfirm(int position, DialogInterface dialog, int which) {
        if (ClickDebouncer.isRepeatClick("UnpackingFragment_popDeleteGoods_setPositiveButton")) return;
        presenter.deleteGoods(position);
    }

    /**
     * A row's delete control goes to the presenter as action 0 with that row's position, while a
     * plain row click goes as action 3.
     */
    private void onItemDelete(int position) {
        if (ClickDebouncer.isRepeatClick("UnpackingFragment_initValue_setOnItemDeleteListener")) return;
        presenter.onItemAction(0, position);
    }

    private void onItemClick(int position, int view) {
        if (ClickDebouncer.isRepeatClick("UnpackingFragment_initValue_setOnItemClickListener")) return;
        presenter.onItemAction(3, position);
    }

    @Override
    public UnpackingPresenter createPresenter() {
        return new UnpackingPresenterImpl(this);
    }

    /**
     * Runs only after the views are bound, so the presenter's initData can already call back into
     * showGoods or onMessage.
     */
    void initTitle() {
        setActionBarTitle(translate("拆箱"));
        presenter.initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            // The branch flips edit mode and sets the menu title to the label for leaving the new
            // mode, and each branch has its own debounce key.
            if (goodsAdapter.isEditMode()) {
                if (ClickDebouncer.isRepeatClick("UnpackingFragment_onOptionsItemSelected_编辑")) return true;
                item.setTitle(translate("编辑"));
                goodsAdapter.setEditMode(false);
            } else {
                if (ClickDebouncer.isRepeatClick("UnpackingFragment_onOptionsItemSelected_完成")) return true;
                item.setTitle(translate("完成"));
                goodsAdapter.setEditMode(true);
            }
            // The rows are redrawn so that they show the new edit mode.
            notifyRecyclerAdapter(goodsAdapter);
            return true;
        }
        // Any other menu item falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

}
