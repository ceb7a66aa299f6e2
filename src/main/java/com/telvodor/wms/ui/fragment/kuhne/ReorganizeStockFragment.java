/*
 * Runs a goods-list screen with two summary fields, an edit mode switched from the menu, and a
 * position field whose edits go to the presenter. Unlike screens that build their adapter on
 * request, this one creates a single adapter in afterView. The presenter then fills it through
 * initAdapter and showGoodsList and redraws it with refreshList, refreshGoodsList and reset.
 * Dialogs share the base class's currentDialog slot. Moving to the next screen always leads to the
 * shelving fragment.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import androidx.appcompat.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IReorganizeStockPresenter;
import com.telvodor.wms.aninterface.view.IReorganizeStockView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.ui.adapter.ReorganizeStockAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_reorganize_stock)
public class ReorganizeStockFragment extends BaseFragment<IReorganizeStockPresenter> implements IReorganizeStockView {

    @ViewById(R.id.list_view)
    ListView listView;
    @ViewById(R.id.field1)
    TextView field1;
    @ViewById(R.id.field2)
    TextView field2;
    @ViewById(R.id.position_barcode)
    EditText position;
    @ViewById(R.id.goods_barcode)
    EditText barcode;
    @ViewById(R.id.submit)
    TextView mSubmit;
    @ViewById(R.id.empty_view)
    TextView emptyView;


    ReorganizeStockAdapter mAdapter;

    @AfterViews
    void afterView() {
        setActionBarTitle("理库下架");
        // The adapter starts with no data and is attached before mPresenter.init() runs. Any data
        // the presenter supplies during init therefore finds an adapter to fill. Init must stay
        // last.
        mAdapter = new ReorganizeStockAdapter(null);
        // "删除" sets the label of each row's action button. Quantity edits go to onGoodsNumChanged
        // with the row index, and button taps go to onClikItem as code 4.
        mAdapter.setEditAction("删除");
        mAdapter.setNumberEditListener((index, number) -> {
            mPresenter.onGoodsNumChanged(index, number);
        });
        listView.setAdapter(mAdapter);
        mAdapter.setButtonListener((index, v) -> {
            mPresenter.onClikItem(4, index);
        });
        // 初始化
        mPresenter.init();
    }

    // 点击货品编辑选项
    @ItemClick(R.id.list_view)
    void itemClick(int pos) {
        // A row tap sends its position with false as the second argument.
        mPresenter.onGoodsItemClick(pos, false);
    }

    @Click(R.id.submit)
    void onClick() {
        // Submit sends code 2 and the next button sends code 3, each with an empty payload.
        mPresenter.onClick(2, "");
    }

    @Click(R.id.tv_next)
    void tvNextClick() {
        mPresenter.onClick(3, "");
    }

    @AfterTextChange(R.id.position_barcode)
    void textChange() {
        mPresenter.onPositionChanged(position.getText().toString());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu.findItem(R.id.action_edit).setVisible(true);
        // The owner title is cut the same way as elsewhere: at most 10 characters, with "..."
        // added only when it was cut.
        optionsMenu.findItem(R.id.action_owner).setTitleCondensed(name.substring(0, name.length() > 10 ? 10 : name.length()) + (name.length() > 10 ? "..." : ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case R.id.action_edit:

                // The menu title follows the adapter's edit mode. Each tap flips both, then
                // redraws so the rows show or hide their edit controls.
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

            default:
                flag = super.onOptionsItemSelected(item);
        }

        return flag;
    }

    @Override
    public void setText(int which, String message) {
        switch (which) {
            case 1:
                position.setText(message);
                // A filled position moves focus to the goods barcode; an emptied one keeps focus
                // on the position field. Setting the text also fires textChange.
                if (position.getText().length() == 0) {
                    position.requestFocus();
                } else {
                    barcode.requestFocus();
                }
                break;
            case 2:
                barcode.setText(message);
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshList() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initAdapter(int showWhich, List<Goods> data) {
        // The display mode is set before the data, so the rows are drawn in the right mode.
        mAdapter.setShowWhich(showWhich);
        mAdapter.setData(data);
    }

    @Override
    public void showGoodsList(List<Goods> data) {
        mAdapter.setData(data);
    }

    @Override
    public void refreshGoodsList(int index) {
        // The row at index is marked checked and scrolled into view. With fewer than 2 rows left,
        // for example after deleting down to 1, the activity rebuilds its options menu, which runs
        // onCreateOptionsMenu again.
        mAdapter.notifyDataSetChanged();
        listView.setItemChecked(index, true);
        listView.smoothScrollToPosition(index);
        if (mAdapter.getData().size() < 2) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void refreshSummaryView(String infoLeft, String infoRight) {
        field1.setText(infoLeft);
        field2.setText(infoRight);
    }

    @Override
    public void popGoodsNumEditDialog(int index) {
    }

    @Override
    public void popGoodsDeleteConfirmDialog(int index, String box) {
        // Only one confirmation shows at a time. The dismiss listener clears currentDialog so a
        // later call can show again.
        if (currentDialog == null || !currentDialog.isShowing()) {
            // Confirming deletes the row index captured when the dialog was built. Clearing the
            // slot on dismiss lets a later request show a new dialog.
            currentDialog = new AlertDialog.Builder(getActivity()).setMessage(box)
                    .setPositiveButton("确定", (dialog, which) -> {
                        mPresenter.delGoodsItemAt(index);
                    })
                    .setNegativeButton("取消", null)
                    .setOnDismissListener((dialog) -> currentDialog = null)
                    .create();
            currentDialog.show();
        }
    }

    @Override
    public void popGoodsSelectDialog(List<Goods> box) {
        // The choice is skipped while another dialog is showing. Rows show each Goods' toString
        // text, and a tap sends its index as onClikItem code 0.
        if (currentDialog == null || !currentDialog.isShowing()) {
            currentDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("货品选择")
                    .setAdapter(new ArrayAdapter<Goods>(getActivity(), android.R.layout.simple_list_item_1, box), (dialog, which) -> {
                        mPresenter.onClikItem(0, which);
                    })
                    .create();
            currentDialog.show();
        }
    }

    @Override
    public void reset() {
        // Redraws the list and rebuilds the options menu.
        mAdapter.notifyDataSetChanged();
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public String getFragmentClassName(int flag) {
        // The flag is ignored, so every request resolves to the generated
        // ReorganizeShelveFragment_ class.
        return ReorganizeShelveFragment_.class.getName();
    }
}
