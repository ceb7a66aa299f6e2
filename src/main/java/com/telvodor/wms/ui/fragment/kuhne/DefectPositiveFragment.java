/*
 * Shows the goods list for this screen and passes every user action to the presenter as a numeric
 * code plus a row index or text. The presenter answers through the view methods: it fills the
 * list, sets field text, opens dialogs or names the next fragment. The flow starts in afterViews
 * with initWithData. The presenter must call initValue before refreshList or the edit menu item is
 * used, because only initValue creates mAdapter. Confirmation dialogs go through the inherited
 * currentDialog field. The unfinished-task dialog is kept in allMsg so that barcode scans can be
 * held back while it is open.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.app.Dialog;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IDefectPositivePresenter;
import com.telvodor.wms.aninterface.view.IDefectPositiveView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.ui.adapter.DefectPositiveAdapter;
import com.telvodor.wms.ui.dialog.ArrivalInventoryDialog;
import com.telvodor.wms.ui.dialog.UnfinshSalesDialog1;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 瑕疵转正-首页
 */
@EFragment(R.layout.fragment_defect_positive)
public class DefectPositiveFragment extends BaseFragment<IDefectPositivePresenter> implements IDefectPositiveView {

    @ViewById(R.id.tv_field1)
    TextView tvField1;

    @ViewById(R.id.tv_field2)
    TextView tvField2;

    @ViewById(R.id.et_barcode)
    EditText etBarcode;

    @ViewById(R.id.et_position)
    EditText etPosition;

    @ViewById(R.id.rv_listview)
    RecyclerView rvGoodList;

    DefectPositiveAdapter mAdapter;

    Dialog allMsg;

    @AfterViews
    void afterViews() {
        setActionBarTitle("残转正");
        mPresenter.initWithData(getArguments());

    }

    @Override
    public void initValue(List<Goods> list, int showwhich, boolean checkExpireDate, boolean checkBatch) {
        mAdapter = new DefectPositiveAdapter(list, getSelf());
        mAdapter.setmShowInfo(showwhich);
        mAdapter.setmCheckBatch(checkBatch);
        mAdapter.setmCheckExpireDate(checkExpireDate);
        mAdapter.setOnItemNumChangeListener((position, value, type) -> {
            mPresenter.numChange(position, value, type);
        });
        mAdapter.setOnItemClickListener((position, type) -> {
            mPresenter.onItemClick(0, position);
        });
        mAdapter.setOnItemDeleteListener((position) -> {
            mPresenter.onItemClick(2, position);
        });
        setupLinearRecycler(mAdapter, rvGoodList, false);
    }

    @Click(R.id.stock_count)
    void postodeClick() {
        // Each button sends a fixed action code with an empty string, and the presenter decides
        // what the code means.
        mPresenter.onClick(8, "");
    }

    @Click(R.id.zancun)
    void zancunClick() {
        mPresenter.onClick(4, "");
    }

    @Click(R.id.stock_tran)
    void stockClick() {
        mPresenter.onClick(5, "");
    }

    @Click(R.id.pick_in)
    void pickClick() {
        mPresenter.onClick(6, "");
    }

    @AfterTextChange(R.id.et_position)
    void afterTextChange() {
        // The guard covers text-change events that fire before the presenter or the view is set.
        if (mPresenter != null && etPosition != null) {
            mPresenter.positionChange(etPosition.getText().toString());
        }
    }

    @Override
    public void refreshList() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setText(int which, String message) {
        // Only the codes 0, 1, 3 and 4 are handled; any other value is ignored.
        switch (which) {
            case 0:
                tvField1.setText(message);
                break;
            case 1:
                tvField2.setText(message);
                break;
            case 3:
                // Setting this text fires afterTextChange, so the presenter also gets
                // positionChange with the same value.
                etPosition.setText(message);
                break;
            case 4:
                etBarcode.setText(message);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu.findItem(R.id.action_edit).setVisible(true);
        // Cuts the inherited name to 10 characters and adds "...". A 12-character name shows its
        // first 10 characters plus "...", and a 10-character name is shown unchanged.
        optionsMenu.findItem(R.id.action_owner).setTitleCondensed(name.substring(0, name.length() > 10 ? 10 : name.length()) + (name.length() > 10 ? "..." : ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean param = true;
        switch (item.getItemId()) {
            case R.id.action_edit:
                // Switches delete mode on or off, and the title shows what the next tap will do.
                // The list is redrawn so that rows show or hide their delete control.
                if (mAdapter.getShowDelete()) {
                    item.setTitle("编辑");
                    mAdapter.setmShowDelete(false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    item.setTitle("完成");
                    mAdapter.setmShowDelete(true);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                param = super.onOptionsItemSelected(item);
                break;
        }
        return param;
    }

    @Override
    public void popPositionSelectDialog(List<Position> goodsList) {
        // Each Position is shown with the simple list layout, and the tapped index (its place in
        // goodsList) is sent back as code 7.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setTitle("暂存区货位选择")
                .setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, goodsList), (dialog, which) -> {
                    mPresenter.onItemClick(7, which);
                })
                .create();
        currentDialog.show();
    }

    @Override
    public void popGoodsDeleteConfirmDialog(int position, String msg) {
        // Stops a second confirmation from stacking on one that is already open. The dismiss
        // listener clears currentDialog so the next request can open. Dialogs built without that
        // listener leave the field set, so this check then relies on isShowing.
        if (currentDialog == null || !currentDialog.isShowing()) {
            currentDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(msg)
                    .setPositiveButton("确定", (dialog, which) -> {
                        mPresenter.delGoodsItemAt(position);
                    })
                    .setNegativeButton("取消", null)
                    .setOnDismissListener(dialog -> {
                        currentDialog = null;
                    })
                    .create();
            currentDialog.show();
        }
    }

    @Override
    public String getFragmentClassName(int key) {
        String param;
        switch (key) {
            // Keys 5 and 2 map to the AndroidAnnotations subclasses (the names ending in an
            // underscore). Any other key falls back to the base mapping.
            case 5:
                param = PostivetoDefectFragment_.class.getName();
                break;
            case 2:
                param = DefectPositiveShelveFragment_.class.getName();
                break;
            default:
                param = super.getFragmentClassName(key);
                break;
        }
        return param;
    }

    @Override
    public void endAll() {
        getActivity().finish();
    }

    @Override
    public void popUnfinshSales(List<Task> tasks) {
        // The dialog is kept in allMsg rather than currentDialog so receivedBarcode can check it.
        // Event 4 becomes code 9, events 3 and 2 become code 10, and any other event is ignored.
        allMsg = new UnfinshSalesDialog1(getSelf(), tasks, screenWidth);
        ((UnfinshSalesDialog1) allMsg).setOnChangedListener((which, position) -> {
            if (which == 4) {
                mPresenter.onItemClick(9, position);
            } else if (which == 3 || which == 2) {
                mPresenter.onItemClick(10, position);
            }
        });
        allMsg.show();
    }

    @Override
    public void popRemarkDialog(int key, String message, String title) {

        // The key is passed back unchanged to addRemark, so the presenter can match the typed
        // remark to its request.
        currentDialog = new ArrivalInventoryDialog(getSelf(), screenWidth)
                .init(title, message, "", "备注:", false, 1);

        ((ArrivalInventoryDialog) currentDialog).setOnClickConfirm((msg) -> {
            mPresenter.addRemark(key, msg);
        });
        currentDialog.show();
    }

    @Override
    public void popDeleteTask(int pos) {
        // The dialog cannot be cancelled, so the user must choose. Confirm deletes the record at
        // pos, and cancel closes the whole activity through endAll.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setMessage("确定删除该拣货记录？")
                .setPositiveButton("确定", (dialog, which) -> {
                    mPresenter.delunfinsh(pos);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    endAll();
                })
                .setCancelable(false)
                .setOnDismissListener(dialog -> {
                    currentDialog = null;
                })
                .create();
        currentDialog.show();
    }

    @Override
    public void receivedBarcode(String barcode) {
        // Scans are silently dropped while the unfinished-task dialog is showing.
        if (allMsg == null || !allMsg.isShowing()) {
            super.receivedBarcode(barcode);
        }
    }
}
