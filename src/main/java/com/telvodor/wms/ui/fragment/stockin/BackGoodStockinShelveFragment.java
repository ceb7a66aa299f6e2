/*
 * Runs the return-to-stock shelving screen as a passive view. Each user action goes to the
 * presenter as an int-coded event, and the presenter drives the screen back through the view
 * interface to fill the list, set text, open dialogs or finish the activity. initValue creates
 * mAdapter, so it must run before refreshList, onOptionsItemSelected or any list callback. Most
 * dialogs share the inherited currentDialog slot, so opening one replaces the reference to the
 * last. The date picker has its own field so that receivedBarcode can refuse scans while it is
 * showing.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IBackGoodStockinShelvePresenter;
import com.telvodor.wms.aninterface.view.IBackGoodStockinShelveView;
import com.telvodor.wms.base.bean.BatchResponse;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.adapter.BackGoodStockinShelveAdapter;
import com.telvodor.wms.ui.dialog.ArrivalInventoryDialog;
import com.telvodor.wms.ui.dialog.DateTimePickDialog;
import com.telvodor.wms.ui.dialog.SelectBatchDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_backgood_stcokin_shelve)
public class BackGoodStockinShelveFragment extends BaseFragment<IBackGoodStockinShelvePresenter> implements IBackGoodStockinShelveView {

    @ViewById(R.id.rcv_list)
    RecyclerView mRecyclerView;
    @ViewById(R.id.goods_barcode)
    EditText goodBarcode;

    /**
     * Null until initValue runs; every other use of it depends on that call having happened.
     */
    BackGoodStockinShelveAdapter mAdapter;
    /**
     * Kept apart from currentDialog so receivedBarcode can check this picker alone; null until the
     * first popChangeDate.
     */
    DateTimePickDialog dateTimePicKDialog;
	@AfterViews
    void afterViews() {
        setActionBarTitle("退货入库");
        // getArguments returns null when the fragment was built without arguments, and that null
        // is passed on unchanged.
        mPresenter.initWithData(getArguments());
    }

    // 提交按钮
    @Click(R.id.tv_sub)
    void subClick() {
        // Event 0 with empty text is the submit action; the presenter decides what each code
        // means.
        mPresenter.onClick(0, "");
    }

    @Override
    public void initValue(List<Goods> goodsList, int showWhich, boolean showUnitRatio, boolean manageExpire, boolean manageBatch) {
        mAdapter = new BackGoodStockinShelveAdapter(goodsList, getSelf());
        mAdapter.setmShowUnitRatio(showUnitRatio);
        mAdapter.setmShowInfo(showWhich);
        mAdapter.setmManageBatch(manageBatch);
        mAdapter.setmManageExpire(manageExpire);
        // Item-event codes sent to onItemClick: 3 for a row click, 4 for delete, 7 for both copy
        // and long click, 8 for batch; the click's type argument is dropped.
        mAdapter.setOnItemClickListener((position, type) -> mPresenter.onItemClick(3, position));
        // Only the new number reaches numChange; the row position and type are not passed on.
        mAdapter.setOnItemNumChangeListener((position, num, type) -> mPresenter.numChange(num));
        mAdapter.setOnItemDeleteListener(position -> mPresenter.onItemClick(4, position));
        mAdapter.setOnItemCheckBoxListener((position, isChecked) -> mPresenter.selectChcek(position, isChecked));
        mAdapter.setOnItemCopyListener((position) -> mPresenter.onItemClick(7, position));
        mAdapter.setOnItemLongClickListener((position, type) -> mPresenter.onItemClick(7, position));
        mAdapter.setOnItemDateClickListener((position, type) -> mPresenter.clickDateChange(position, type));
        mAdapter.setOnItemBatchClickListener((position) -> mPresenter.onItemClick(8, position));
        setRecyclerAdapterWithDivider(mAdapter, mRecyclerView);
    }

    @Override
    public void refreshList() {
        // Rebinds every row; no per-item change notification is used after list edits.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setText(int type, String text) {
        // Only type 1, the barcode field, is handled; any other type is ignored.
        switch (type) {
            case 1:
                goodBarcode.setText(text);
                break;
        }
    }

    @Override
    public void popScanInputNum(String barcode) {
        // Opens a number-only input dialog for the scanned barcode and keeps it in currentDialog.
        currentDialog = new ArrivalInventoryDialog(getSelf(), screenWidth).init("请输入数量", "", barcode, "数量:", true, InputType.TYPE_CLASS_NUMBER);
        ((ArrivalInventoryDialog) currentDialog).setOnClickConfirm(num -> {
            // Empty input is dropped, so event 5 never reaches the presenter with an empty
            // quantity.
            if (!TextUtils.empty(num))
                mPresenter.onClick(5, num);
        });
        currentDialog.show();
    }

    @Override
    public void popSelectBatchDialog(List<BatchResponse> batchList, int pos) {
        // The row index pos is captured here and returned with the chosen batch number, so the
        // choice applies to the row that opened the dialog.
        currentDialog = new SelectBatchDialog(getSelf(), screenWidth).setBatchList(batchList)
                .setOnClickConfirmListener(batchNo -> mPresenter.selectBatch(batchNo, pos));
        currentDialog.show();
    }

    @Override
    public void popChangeDate(Goods goods, int type) {
        // Type 0 starts the picker on the production date; any other type starts it on the expiry
        // date. The same type is handed back to changeDate.
        dateTimePicKDialog = new DateTimePickDialog(getActivity(), type == 0 ? goods.production_date : goods.expire_date);
        dateTimePicKDialog.dateTimePicKDialog();
        dateTimePicKDialog.setOnDateListener(date -> mPresenter.changeDate(date, goods, type));
    }

    @Override
    public void popDateContinueDialog(String msg) {
        // Message-only notice. Its single button just closes it, and dismissing it clears
        // currentDialog.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setPositiveButton("还原", null)
                .setOnDismissListener(dialog -> currentDialog = null)
                .create();
        currentDialog.show();
    }

    @Override
    public void popDateContinueDialog(String date, Goods good, int mode, int day, String days) {
        // The positive button sends the captured date, goods, mode and day to confirmChangeDate.
        // The negative button has no handler and only closes the dialog. Either way the dismiss
        // listener clears currentDialog.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setMessage(days)
                .setPositiveButton("确定", (dialog, which) -> mPresenter.confirmChangeDate(date, good, mode, day))
                .setNegativeButton("还原", null)
                .setOnDismissListener(dialog -> currentDialog = null)
                .create();
        currentDialog.show();
    }

    @Override
    public void popChangeValidityDayDialog(String days, int pos) {
        // getCurrentFocus returns null when no view has focus, so clearFocus throws a
        // NullPointerException, which is swallowed here.
        try {
            getActivity().getWindow().getCurrentFocus().clearFocus();
        } catch (Exception e) {//其他无焦点时 不能调用clearFocus
        }
        // The input is built in code, prefilled with the current days and fully selected, so
        // typing replaces the old value.
        final EditText info = new EditText(getActivity());
        info.setInputType(InputType.TYPE_CLASS_NUMBER);
        info.setText(days);
        info.requestFocus();
        info.selectAll();
        currentDialog = new AlertDialog.Builder(getActivity())
                .setTitle("请输入有效天数")
                .setView(info)
                .setPositiveButton(APP.getAppContext().getString(R.string.common_confirm), (dialogInterface, which) -> {
                    // AlertDialog buttons close the dialog on click, so empty input only shows a
                    // toast, closes the dialog and sends nothing.
                    if (TextUtils.empty(info.getText().toString())) {
                        toast("有效天数不能为空");
                    } else {
                        mPresenter.changeValidityDay(info.getText().toString(), pos);
                        InputMethodManager imm = (InputMethodManager) ((info.getContext()).getSystemService(Activity.INPUT_METHOD_SERVICE));
                        // The soft keyboard is hidden only after a value was sent.
                        imm.hideSoftInputFromWindow(info.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                })
                .show();
    }

    @Override
    public void endSelf() {
        getActivity().finish();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // optionsMenu and name come from the base class.
        optionsMenu.findItem(R.id.action_edit).setVisible(true);
        // Names over 10 characters are cut to their first 10 plus "...". A 14-character name shows
        // 10 characters and the dots; a name of 10 or fewer is shown whole.
        optionsMenu.findItem(R.id.action_owner).setTitleCondensed(name.substring(0, name.length() > 10 ? 10 : name.length()) + (name.length() > 10 ? "..." : ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the edit item so the event counts as handled; any other item takes the
        // base class result.
        boolean ret = true;
        if (item.getItemId() == R.id.action_edit) {
            // The item title switches between its two labels as edit mode flips, and every row is
            // rebound so the rows show the new mode.
            if (mAdapter.getEditMode()) {
                item.setTitle("编辑");
                mAdapter.setEditMode(false);
                mAdapter.notifyDataSetChanged();
            } else {
                item.setTitle("完成");
                mAdapter.setEditMode(true);
                mAdapter.notifyDataSetChanged();
            }
        } else
            ret = super.onOptionsItemSelected(item);
        return ret;
    }

	@Override
    public void receivedBarcode(String barcode) {
        // The null check covers the time before any picker exists; while one is showing, a scan
        // only produces a toast and is not passed to the base handler.
        if (dateTimePicKDialog != null && dateTimePicKDialog.isShowing()) {
            toast("有弹窗正在显示，不能扫描");
        } else
            super.receivedBarcode(barcode);
    }
}
