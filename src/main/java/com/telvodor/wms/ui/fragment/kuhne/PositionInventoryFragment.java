/*
 * Runs position stocktaking. The user scans a position and goods barcodes, and the presenter fills
 * a goods list through initvalue and controls the fields, the submit label and the visibility of
 * the finish, edit and abnormal controls. Choices are collected in dialogs and sent back to the
 * presenter as integer codes. These cover the position-order selection, goods choice, delete
 * confirmation, abnormal goods and the remark. The position-order dialog is kept in allMsg apart
 * from currentDialog, because receivedBarcode ignores scanner input while that dialog is showing.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.app.Dialog;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IPositionInventoryPresenter;
import com.telvodor.wms.aninterface.view.IPositionInventoryView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.PositionInventoryResponse;
import com.telvodor.wms.ui.adapter.PositionInventoryAdapter;
import com.telvodor.wms.ui.dialog.AbnormalGoodsDialog;
import com.telvodor.wms.ui.dialog.ArrivalInventoryDialog;
import com.telvodor.wms.ui.dialog.PositionOrderDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 货位盘点
 *
 */
@EFragment(R.layout.fragment_position_inventory)
public class PositionInventoryFragment extends BaseFragment<IPositionInventoryPresenter> implements IPositionInventoryView {

    @ViewById(R.id.field1)
    TextView field1;
    @ViewById(R.id.field2)
    TextView field2;
    @ViewById(R.id.submit)
    TextView mSubmit;
    @ViewById(R.id.position_barcode)
    EditText position;
    @ViewById(R.id.goods_barcode)
    EditText barcode;
    @ViewById(R.id.list_view)
    ListView listView;
    @ViewById(R.id.empty_view)
    TextView emptyView;
    @ViewById(R.id.finsh)
    TextView finsh;
    @ViewById(R.id.tv_abnormal_pd)
    TextView tvAbnormalPd;

    PositionInventoryAdapter mAdapter;

    /**
     * Kept apart from currentDialog so receivedBarcode can tell whether the position order dialog
     * is up.
     */
    Dialog allMsg;

    @AfterViews
    void afterViews() {
        setActionBarTitle("货位盘点");
        mPresenter.init();
    }

    @Click(R.id.finsh)
    void finshClick() {
        mPresenter.onClick(8, "");
    }

    @ItemClick(R.id.list_view)
    void itemClick(int position) {
        mPresenter.onItemClick(0, position);
    }

    @Click(R.id.submit)
    void subClick() {
        mPresenter.onClick(2, "");
    }

    @Click(R.id.tv_abnormal_pd)
    void tvAbnomalPdClick() {
        mPresenter.onConfirmClick(12);
    }

    @AfterTextChange(R.id.position_barcode)
    void textChange() {
        mPresenter.positionChange(position.getText().toString());
    }

    @Override
    public void showFailed(String left, String right) {
        field1.setText(left);
        field2.setText(right);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The owner name is shortened as it is elsewhere: more than 10 characters becomes the
        // first 10 plus "...". The reset item is relabelled so it opens the remark instead.
        optionsMenu.findItem(R.id.action_owner).setTitleCondensed(name.substring(0, name.length() > 10 ? 10 : name.length()) + (name.length() > 10 ? "..." : ""));
        optionsMenu.findItem(R.id.action_reset).setTitle("添加备注");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = true;
        switch (item.getItemId()) {
            case R.id.action_edit:
                if (mAdapter.isEditMode()) {
                    item.setTitle("编辑");
                    mAdapter.setEditMode(false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    item.setTitle("完成");
                    mAdapter.setEditMode(true);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.action_reset:
                mPresenter.onConfirmClick(13);
                break;
            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }

    @Override
    public void refreshList() {
        // After the redraw the list scrolls back to its first row.
        mAdapter.notifyDataSetChanged();
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void setText(int which, String info) {
        switch (which) {
            case 0:
                position.setText(info);
                break;
            case 1:
                barcode.setText(info);
                break;
            case 2:
                mSubmit.setText(info);
                break;

        }
    }

    @Override
    public void initvalue(List<Goods> goodsList, int showWhich, boolean closePd, boolean showStockNum, boolean showDownNum) {
        mAdapter = new PositionInventoryAdapter(goodsList);
        mAdapter.setShowWhich(showWhich);
        mAdapter.setShowDownNum(showDownNum);
        mAdapter.setShowStockNum(showStockNum);
        mAdapter.setClosePd(closePd);
        mAdapter.setEditAction("删除");
        mAdapter.setNumberEditListener((position, count) -> {
            mPresenter.numChange(count);
        });

        mAdapter.setButtonListener((position, button)-> {
            mPresenter.onItemClick(5, position);
        });
        listView.setAdapter(mAdapter);
    }

    @Override
    public void popSelectPositionOrder(List<PositionInventoryResponse> positionInventoryResponseList) {
        // The dialog is sized from the screen's pixel width. It is stored in allMsg rather than
        // currentDialog so that receivedBarcode can check it.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        allMsg = new PositionOrderDialog(getSelf(), positionInventoryResponseList, screenWidth);
        ((PositionOrderDialog) allMsg).setOnChangedListener((int which, Object object) -> {
            // An event of 1 sends onItemClick code 1 with object as the index, and 2 ends the
            // screen. Any other event reads object as 1, 0 or 2 and maps it to onClick code 6, 7
            // or 9; other values do nothing. Every path except 2 needs object to be an Integer.
            if (which == 1) {
                mPresenter.onItemClick(1, (int) object);
            } else if (which == 2) {
                endSelf();
            } else {
                if ((int) object == 1) {
                    mPresenter.onClick(6, "");
                } else if ((int) object == 0) {
                    mPresenter.onClick(7, "");
                } else if ((int) object == 2) {
                    mPresenter.onClick(9, "");
                }

            }
        });
        allMsg.show();
    }

    @Override
    public void popGoodsSelectDialog(List<Goods> goodsList) {
        // Tapping a goods entry sends code 4 with its index. Dismissal clears currentDialog.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setTitle("货品选择")
                .setAdapter(new ArrayAdapter<Goods>(getActivity(), android.R.layout.simple_list_item_1, goodsList)
                        , (dialog, which) -> {
                            mPresenter.onItemClick(4, which);
                        }).setOnDismissListener(dialog -> currentDialog = null).create();
        currentDialog.show();
    }

    @Override
    public void popDeleteGoods(int index, String info) {
        // Only the positive button calls deleteGoods with the given index; the negative button
        // just closes the dialog.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setMessage(info)
                .setPositiveButton("确定", (DialogInterface dialog, int which) -> {
                    mPresenter.deleteGoods(index);
                }).setOnDismissListener(dialog -> currentDialog = null)
                .setNegativeButton("取消", null).create();
        currentDialog.show();
    }

    @Override
    public void setVisable(int which, boolean isAllowControlExpire) {
        switch (which) {
            case 3:
                finsh.setVisibility(isAllowControlExpire ? View.VISIBLE : View.GONE);
                break;
            case 4:
                optionsMenu.findItem(R.id.action_edit).setVisible(isAllowControlExpire);
                break;
            case 5:
                tvAbnormalPd.setVisibility(isAllowControlExpire ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void setFragmentTitle(String tittle) {
        setActionBarTitle(tittle);
    }

    @Override
    public void popSelectAbnormalGoodsDialog(List<Goods> mGoodsList, int mShowWhich, List<Position> mPositionList, int index) {
        // The dialog reports three events. Event 1 passes the chosen Goods to selectAbnormalGoods,
        // 2 asks for confirmation 10, and 3 sends onItemClick code 11 with the integer in object.
        currentDialog = new AbnormalGoodsDialog(getSelf(), mGoodsList, mShowWhich, screenWidth, mPositionList, index)
                .setOnChangedListener((int which, Object object) -> {
                    if (which == 1) {
                        mPresenter.selectAbnormalGoods((Goods) object);
                    } else if (which == 2) {
                        mPresenter.onConfirmClick(10);
                    } else if (which == 3) {
                        mPresenter.onItemClick(11, (int) object);
                    }
                });
        currentDialog.show();
    }

    @Override
    public void popRemarkDialog(String content) {
        // The remark dialog opens prefilled with content. On confirm, the entered text goes to the
        // presenter's onClick under code 13.
        currentDialog = new ArrivalInventoryDialog(getSelf(), screenWidth)
                .init("备注填写", content, "", "备注:",false,1);
        ((ArrivalInventoryDialog) currentDialog).setOnClickConfirm((String string)->{
            mPresenter.onClick(13,string);
        });
        currentDialog.show();
    }

    @Override
    public void receivedBarcode(String data) {
        // allMsg stays set after it closes, so isShowing decides the case. While the
        // position-order dialog is visible, scans are dropped; otherwise, including before it
        // first opens, they reach the base handling.
        if(allMsg==null||!allMsg.isShowing()) {
            super.receivedBarcode(data);
        }
    }
}
