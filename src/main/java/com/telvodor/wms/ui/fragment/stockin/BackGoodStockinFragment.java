/*
 * Drives the return-goods stock-in screen as a passive view. User actions go to the presenter as
 * integer codes plus raw field text. The presenter calls back into this view to fill the spinners,
 * show or hide input rows, set field text, open prompts and name the fragments to navigate to.
 * Presenter init runs only after every view field is bound. The two AlertDialog fields are shared
 * between showUnfinishDialog and receivedBarcode, which drops scans while either dialog is
 * showing.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.APP;
import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IBackGoodStockinPresenter;
import com.telvodor.wms.aninterface.view.IBackGoodStockinView;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

/**
 * The layout named here is inflated by the BackGoodStockinFragment_ subclass, and the builder
 * creates that subclass.
 */
@EFragment(R.layout.fragment_backgood_stockin)
public class BackGoodStockinFragment extends BaseFragment<IBackGoodStockinPresenter> implements IBackGoodStockinView {

    @ViewById(R.id.search_type)
    Spinner searchType;
    @ViewById(R.id.scan_no)
    EditText scanNo;
    @ViewById(R.id.line2)
    LinearLayout line2;
    @ViewById(R.id.line3)
    LinearLayout line3;
    @ViewById(R.id.line4)
    LinearLayout line4;
    @ViewById(R.id.line5)
    LinearLayout line5;
    @ViewById(R.id.line6)
    LinearLayout line6;
    @ViewById(R.id.logistics_company)
    EditText logis_company;
    @ViewById(R.id.logistics_no)
    EditText logis_no;
    @ViewById(R.id.telephone_no)
    EditText telepthoneNo;
    @ViewById(R.id.net_name)
    EditText netName;
    @ViewById(R.id.man_name)
    EditText manName;
    @ViewById(R.id.order_no)
    EditText order_no;

    @ViewById(R.id.position_spinner)
    Spinner posSpinner;

    @ViewById(R.id.remark)
    EditText remark;

    @ViewById(R.id.ll_goodCount)
    LinearLayout llGoodCount;

    @ViewById(R.id.et_goodCount)
    EditText etGoodCount;

    @ViewById(R.id.ll_goodMoney)
    LinearLayout llGoodMoney;

    @ViewById(R.id.et_goodMoney)
    EditText etGoodMoney;

    @ViewById(R.id.sp_defectPosition)
    Spinner spDefectPosition;

    /**
     * Dialog listing an unfinished task. It is kept in a field so receivedBarcode can test whether
     * it is showing and the delete confirmation can dismiss it.
     */
    private AlertDialog mRecodeDialog;
    /**
     * Delete confirmation opened from the unfinished-task dialog's cancel button; receivedBarcode
     * also checks it.
     */
    private AlertDialog mSelectDialog;

    @AfterViews
    void afterView() {
        setActionBarTitle("退货入库");
        // Runs after all @ViewById fields are bound, so the presenter may call any view method
        // from init.
        mPresenter.init();
    }

    @Override
    public void initValue(List<String> searcList, int position) {
        // ArrayAdapter labels each element with toString. Changing the selection can fire the
        // search_type listener, which forwards the index to the presenter under code 1.
        searchType.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinnercenter, R.id.spinner_title, searcList));
        searchType.setSelection(position);
    }

    @Override
    public void initDefectPositionSpinner(List<Position> posList, int posIndex) {
        spDefectPosition.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinnercenter, R.id.spinner_title, posList));
        // setSelection is skipped for an empty list; otherwise posIndex must be below
        // posList.size().
        if (posList.size() != 0) {
            spDefectPosition.setSelection(posIndex);
        }
    }

    @Override
    public void initPositionSpinner(List<Position> posList, int posIndex) {
        posSpinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinnercenter, R.id.spinner_title, posList));
        // Same empty-list guard as the defect spinner; each Position is labelled by its toString.
        if (posList.size() != 0) {
            posSpinner.setSelection(posIndex);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void showUnfinishDialog(List<Task> list) {
        // Only the first Task is read, so the list must hold at least one entry or get(0) throws
        // IndexOutOfBoundsException.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_back_goods_stockin_unfinish, null);
        mRecodeDialog = new AlertDialog.Builder(getContext())
                .setView(contentView).create();
        // Non-cancelable, so back presses and outside taps do nothing; the user must pick cancel
        // or continue.
        mRecodeDialog.setCancelable(false);
        TextView tvUser = contentView.findViewById(R.id.tv_user);
        TextView tvPositionNo = contentView.findViewById(R.id.tv_position_no);
        TextView tvHead = contentView.findViewById(R.id.tv_stock_out_no_head);
        TextView tvStockOutNo = contentView.findViewById(R.id.tv_stock_out_no);
        TextView tvTime = contentView.findViewById(R.id.tv_time);
        Button btnCancel = contentView.findViewById(R.id.btn_cancel);
        Button btnContinue = contentView.findViewById(R.id.btn_continue);
        // The stock-out number header and value are hidden because nothing is written to them
        // here.
        tvHead.setVisibility(View.GONE);
        tvStockOutNo.setVisibility(View.GONE);

        tvUser.setText(list.get(0).user);
        tvPositionNo.setText(list.get(0).data.get("Ldj"));
        tvTime.setText(list.get(0).date);
        // Cancel does not delete directly; it opens a second confirmation. Both of its buttons
        // dismiss the unfinished-task dialog. Confirm then asks the presenter to delete the task,
        // while the negative button ends the whole fragment via endSelf instead of returning to
        // the dialog.
        btnCancel.setOnClickListener((v) -> {
            mSelectDialog = new AlertDialog.Builder(getContext())
                    .setTitle("确定要删除该记录吗？")
                    .setPositiveButton("确认", (dialog, which) -> {
                        mRecodeDialog.dismiss();
                        mPresenter.deleteTask();
                    }).setNegativeButton("取消", (dialog, which) -> {
                        mRecodeDialog.dismiss();
                        endSelf();
                    }).create();
            mSelectDialog.show();
        });

        btnContinue.setOnClickListener((v) -> {
            Bundle bundle = new Bundle();
            // Code 7 resolves to BackGoodStockinShelveFragment_ in getFragmentClassName(int). The bundle is
            // empty.
            goFragment(7, bundle);
            mRecodeDialog.dismiss();
        });
        mRecodeDialog.show();
    }

    /**
     * The selected flag is ignored. When nothing is selected the index arrives as -1 and is
     * forwarded unchanged under code 1.
     */
    @ItemSelect(R.id.search_type)
    void searcSelect(boolean selected, int selectItem) {
        mPresenter.onItemClick(1, selectItem);
    }

    @ItemSelect(R.id.position_spinner)
    void positionSelect(boolean selected, int selectItem) {
        // Code 2 identifies the position spinner and code 5 below the defect position spinner, so
        // the presenter tells the three spinners apart by 1, 2 and 5.
        mPresenter.onItemClick(2, selectItem);
    }

    @ItemSelect(R.id.sp_defectPosition)
    void defectPositionSelect(boolean selected, int selectItem) {
        mPresenter.onItemClick(5, selectItem);
    }

    @Click(R.id.search)
    void searchClick() {
        // Code 0 is the search action. The scanned number is passed as typed and may be empty.
        mPresenter.onClick(0, scanNo.getText().toString());
    }

    @Click(R.id.submit)
    void submitClick() {
        // The arguments are positional strings, so their order must match the presenter's submit
        // parameters. Count and money are passed as raw text too, so the presenter does any
        // parsing.
        mPresenter.submit(
                logis_company.getText().toString(),
                logis_no.getText().toString(),
                telepthoneNo.getText().toString(),
                netName.getText().toString(),
                manName.getText().toString(),
                order_no.getText().toString(),
                remark.getText().toString(),
                etGoodCount.getText().toString(),
                etGoodMoney.getText().toString());
    }

    @Override
    public void setVisable(int whichLine, boolean show) {
        // Codes 2 to 6 map to single rows, and 10 toggles the count and money rows together; other
        // codes change nothing. Hidden rows use GONE, so they take no layout space.
        switch (whichLine) {
            case 2:
                line2.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case 3:
                line3.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case 4:
                line4.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case 5:
                line5.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case 6:
                line6.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case 10:
                llGoodCount.setVisibility(show ? View.VISIBLE : View.GONE);
                llGoodMoney.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void setText(int whichEdit, String text) {
        // Codes 0 to 6 and 9 each target one field; 7, 8 and any other code change nothing. For
        // example, setText(2, s) writes the logistics number.
        switch (whichEdit) {
            case 0:
                scanNo.setText(text);
                break;
            case 1:
                logis_company.setText(text);
                break;
            case 2:
                logis_no.setText(text);
                break;
            case 3:
                telepthoneNo.setText(text);
                break;
            case 4:
                netName.setText(text);
                break;
            case 5:
                manName.setText(text);
                break;
            case 6:
                order_no.setText(text);
                break;
            case 9:
                remark.setText(text);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu.findItem(R.id.action_edit).setTitle("设置").setVisible(true);
        // Names longer than 10 characters are cut to 10 plus an ellipsis. A 13-character name
        // shows its first 10 characters followed by "...", while a name of 10 or fewer is kept
        // whole.
        optionsMenu.findItem(R.id.action_owner).setTitleCondensed((!(name.length() > 10)) ? name.substring(0, name.length()) :
                name.substring(0, 10) + "...");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so the settings item counts as handled; only other items take the base class
        // result.
        boolean isOptionSelected = true;
        switch (item.getItemId()) {
            case R.id.action_edit:
                // Code 4 reports the settings item and carries no field text, unlike the search
                // code 0.
                mPresenter.onClick(4, "");
                break;
            default:
                isOptionSelected = super.onOptionsItemSelected(item);
                break;
        }
        return isOptionSelected;
    }

    @Override
    public String getFragmentClassName(int which) {
        // Only codes 7 and 8 resolve; code 8 names the settings screen, and any other code returns
        // null.
        String fragment = null;
        switch (which) {
            case 7:
                fragment = BackGoodStockinShelveFragment_.class.getName();
                break;
            case 8:
                fragment = BackGoodStockinSettingFragment_.class.getName();
                break;
        }
        return fragment;
    }


    @Override
    public void isAgainStockin(String msg) {
        // Stored in the inherited currentDialog and cleared by the dismiss listener, so that field
        // is non-null only while this prompt is open.
        currentDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(APP.getAppContext().getString(R.string.common_confirm), (v, w) -> {
                    // Confirm reports code 6 and cancel reports code 7 through the same presenter
                    // callback.
                    mPresenter.onConfirmClick(6);
                })
                .setNegativeButton(APP.getAppContext().getString(R.string.comnon_cancel), (v, w) -> {
                    mPresenter.onConfirmClick(7);
                })
                .setOnDismissListener(dialog -> currentDialog = null)
                .create();
        currentDialog.show();
    }

    @Override
    public void receivedBarcode(String barcode) {
        // Scans are dropped while the unfinished-task dialog or its delete confirmation is
        // showing, so a barcode cannot start work behind them. A dialog never created counts as
        // not showing.
        if ((mRecodeDialog == null || !mRecodeDialog.isShowing())
                && (mSelectDialog == null || !mSelectDialog.isShowing())) {
            super.receivedBarcode(barcode);
        }
    }
}
