/*
 * Stock query screen. The user scans or types a position or goods barcode, the presenter searches,
 * and results come back through initvalue. The list runs in one of two modes. Single choice has a
 * tap listener. Multi choice removes the listener and shows the submit and cancel buttons; onKeyUp
 * detects this mode by the missing listener. Each way out of multi choice (cancel, F2,
 * refreshList, new data) unchecks the rows, hides both buttons and reattaches the tap listener.
 * The multiselect flag, set by the presenter, decides whether a long press may start multi choice.
 */
package com.telvodor.wms.ui.fragment.query;

import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IStockDetailPresenter;
import com.telvodor.wms.aninterface.view.IStockDetailView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.adapter.StockDetailAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_stock_detail)
public class StockDetailFragment extends BaseFragment<IStockDetailPresenter> implements IStockDetailView {


    @ViewById(R.id.position_barcode)
    EditText positionNo;
    @ViewById(R.id.goods_barcode)
    EditText goodsNo;
    @ViewById(R.id.list_view)
    ListView mListView;
    @ViewById(R.id.bottom_panel1)
    LinearLayout mPanLayout;
    @ViewById(R.id.field1)
    TextView field1;
    @ViewById(R.id.field2)
    TextView field2;
    @ViewById(R.id.submit)
    TextView subButton;
    @ViewById(R.id.cancle)
    TextView cleButton;
    @ViewById(R.id.exchange)
    ImageView exchangeView;
    @ViewById(R.id.goods_label)
    TextView tvGoodsName;
    @ViewById(R.id.position_label)
    TextView tvPositionName;

    /**
     * Replaced by each initvalue call and null before the first one. refreshList checks for null,
     * but cancelMultiSelected and cancleClick call it without a check.
     */
    StockDetailAdapter mAdapter;

    /**
     * Written only by refreshSelect. A nonzero value lets a long press enter multi choice.
     */
    private int multiselect = 0;

    //初始化
    @AfterViews
    void afterView(){
        setActionBarTitle("库存查询");
        // The bottom panel stays hidden until ShowFailed fills and shows it.
        mPanLayout.setVisibility(View.GONE);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // In single-choice mode a tap reports action 1 with the row index.
        mListView.setOnItemClickListener((parent, view, position, id) -> mPresenter.onItemClick(1,position));
        mListView.setOnItemLongClickListener((parent, view, position, id) -> {
            // Multi choice opens when the presenter has enabled it or no adapter exists yet.
            // Otherwise the handler returns false and the long press is not handled here.
            if ( mAdapter == null || multiselect != 0){
                mListView.setOnItemClickListener(null);
                mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                // Counts the rows currently checked. Only true entries count, since the array can
                // hold false entries for unchecked rows.
                SparseBooleanArray sparseArray = mListView.getCheckedItemPositions();
                int len = sparseArray.size();
                int num = 0;

                for (int i=0; i<len; i++) {
                    final int position1 = sparseArray.keyAt(i);
                    if(sparseArray.get(position1)){
                        num ++;
                    }
                }
                // A long press with two or more rows already checked leaves multi choice. For
                // example, rows 2 and 5 checked gives num 2 and cancels. With one or no rows
                // checked, the buttons appear and the pressed row is checked.
                if (num>1){
                    cancelMultiSelected();
                }else {
                    subButton.setVisibility(View.VISIBLE);
                    cleButton.setVisibility(View.VISIBLE);
                    mListView.setItemChecked(position, true);
                }
                // Returning true marks the long press as handled.
                return  true;
            }
            return false;
        });
        mPresenter.init();
    }

    private void cancelMultiSelected(){
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Iterates over a clone because setItemChecked edits the live array that
        // getCheckedItemPositions returns. Unchecking rows while walking the live array could skip
        // entries.
        SparseBooleanArray sparseArray = mListView.getCheckedItemPositions().clone();
        int len = sparseArray.size();
        for (int i = 0; i < len; i++) {
            final int  position = sparseArray.keyAt(i);
            if (sparseArray.get(position)) {
                mListView.setItemChecked(position, false);
            }
        }
        subButton.setVisibility(View.GONE);
        cleButton.setVisibility(View.GONE);
        mListView.setOnItemClickListener((parent, view, position, id) -> mPresenter.onItemClick(1,position));
        // Redraws the rows so that no check state remains visible.
        mAdapter.notifyDataSetChanged();
    }
    //点击事件
    @Click(R.id.btn_goods_query)
    void goodsClick(){
        // Empty input only shows a prompt. Otherwise the text is searched with false, marking a
        // goods search, and the keyboard is hidden.
        if(TextUtils.empty(goodsNo.getText().toString())){
            toast("请输入或扫描货品条码");
        }else{
            mPresenter.searchClick(goodsNo.getText().toString(),false);
            hideKeyboard();
        }
    }

    @Click(R.id.btn_position_query)
    void posClick(){
        if(TextUtils.empty(positionNo.getText().toString())){
            // Same empty-input prompt as goodsClick. A non-empty value is searched with true,
            // marking a position search.
            toast("请输入或扫描货品条码");
        }else{
            mPresenter.searchClick(positionNo.getText().toString(),true);
            hideKeyboard();
        }
    }

    @Click(R.id.submit)
    void subClick(){
        // Hands the list's live checked-position array to the presenter.
        mPresenter.toSubmit(mListView.getCheckedItemPositions());
    }

    @Click(R.id.cancle)
    void cancleClick(){
        // Repeats the exit steps of cancelMultiSelected: back to single choice, uncheck from a
        // clone, hide both buttons, reattach the tap listener and redraw.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        SparseBooleanArray sparseArray = mListView.getCheckedItemPositions().clone();
        int len = sparseArray.size();

        for (int i = 0; i < len; i++) {
            final int  position = sparseArray.keyAt(i);
            if (sparseArray.get(position)) {
                mListView.setItemChecked(position, false);
            }
        }
        subButton.setVisibility(View.GONE);
        cleButton.setVisibility(View.GONE);
        mListView.setOnItemClickListener((parent, view, position, id) -> mPresenter.onItemClick(1,position));
        mAdapter.notifyDataSetChanged();
    }

    //切换视图按钮
    @Click (R.id.exchange)
    void exchangeClick(){
        // The switch-view icon is reported to the presenter as action 4.
        mPresenter.onClick(4,"");
    }

    @Override
    public void initvalue(List<Goods> lists, int showWhich,boolean ismange,List<Integer> showlist,boolean checkBatch) {
        // Clears leftover checks before the new adapter is set, so old checked positions do not
        // carry over to the new rows. The item click listener is reattached.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        SparseBooleanArray sparseArray = mListView.getCheckedItemPositions().clone();
        int len = sparseArray.size();

        for (int i = 0; i < len; i++) {
            final int  position = sparseArray.keyAt(i);
            if (sparseArray.get(position)) {
                mListView.setItemChecked(position, false);
            }
        }
        subButton.setVisibility(View.GONE);
        cleButton.setVisibility(View.GONE);
        mListView.setOnItemClickListener((parent, view, position, id) -> mPresenter.onItemClick(1,position));
        // The new adapter gets the column list and the presenter's flags before the list switches
        // to it.
        mAdapter = new StockDetailAdapter(lists,getSelf());
        mAdapter.setShowlist(showlist);
        mAdapter.setmShowWhich(showWhich);
        mAdapter.setisManage(ismange);
        mAdapter.setmChekBatch(checkBatch);
        mListView.setAdapter(mAdapter);

    }

    @Override
    public void ShowFailed(String leftl, String right) {
        // Shows the bottom panel, hidden since afterView, with the two summary strings.
        mPanLayout.setVisibility(View.VISIBLE);
        field1.setText(leftl);
        field2.setText(right);
    }

    @Override
    public void refreshList() {
        // Does nothing before the first initvalue or once onDestroyView has nulled the list.
        if ( mAdapter != null && mListView != null ){
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            SparseBooleanArray sparseArray = mListView.getCheckedItemPositions().clone();
            int len = sparseArray.size();

            for (int i = 0; i < len; i++) {
                final int  position = sparseArray.keyAt(i);
                if (sparseArray.get(position)) {
                    mListView.setItemChecked(position, false);
                }
            }
            subButton.setVisibility(View.GONE);
            cleButton.setVisibility(View.GONE);
            mListView.setOnItemClickListener((parent, view, position, id) -> mPresenter.onItemClick(1,position));
            // Besides leaving multi choice, this returns the list to its first row before
            // redrawing.
            mListView.smoothScrollToPosition(0);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshSelect(int select) {
        multiselect = select;
    }

    @Override
    public void setText(int which, String msg) {
        // Codes 0 and 1 fill the two input fields, and 5 and 6 fill the two labels. Any other code
        // does nothing.
        switch (which){
            case 0:
                positionNo.setText(msg);
                break;
            case 1:
                goodsNo.setText(msg);
                break;
            case 5:
                tvPositionName.setText(msg);
                break;
            case 6:
                tvGoodsName.setText(msg);
                break;
        }
    }

    @Override
    public void onKeyUp(int key) {
        switch (key){
            // F1 and F2 act only in multi-select mode, when there is no click listener. F1
            // submits the checked rows and F2 leaves the mode.
            case KeyEvent.KEYCODE_F1:
                if (mListView.getOnItemClickListener() == null){
                    mPresenter.toSubmit(mListView.getCheckedItemPositions());
                }
                break;
            case KeyEvent.KEYCODE_F2:
                if (mListView.getOnItemClickListener() == null){
                    cancelMultiSelected();
                }
                break;
        }
    }

    @Override
    public void receivedBarcode(String barcode) {
        if (!TextUtils.empty(barcode)){
            // A scan is dropped with a toast while a dialog or the loading indicator is showing.
            // Empty barcodes are ignored silently.
            boolean isShow = (currentDialog != null && currentDialog.isShowing()) || getmLoadingIsShowing();
            if (isShow){
                toast("有弹窗正在显示，不能扫描");
            }else {
                // The scan is searched as a position unless the goods field has focus, so the
                // focused field decides how the barcode is read.
                boolean is_position = true;
                if (goodsNo.isFocused())
                    is_position = false;
                mPresenter.searchClick(barcode,is_position);
                hideKeyboard();
            }
        }
    }

    @Override
    public String getFragmentClassName(int which) {
        // Returns ShelveOneGoodsFragment_ whatever value which has.
        return ShelveOneGoodsFragment_.class.getName();
    }

}
