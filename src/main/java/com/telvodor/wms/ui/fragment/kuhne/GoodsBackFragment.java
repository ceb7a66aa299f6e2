/*
 * Runs the goods-return screen: it shows a list of scanned goods and forwards every user action to
 * the presenter, tagged with a small integer code. The presenter drives the screen back through
 * the view methods. It builds the list with initValue, redraws it with refreshList, fills the
 * fields and barcode box, and opens the goods-choice and delete-confirm dialogs. refreshList and
 * the edit menu both use mAdapter, which exists only after the presenter has called initValue. The
 * presenter therefore has to call initValue before either of those paths runs.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IGoodsBackPresenter;
import com.telvodor.wms.aninterface.view.IGoodsBackView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.ui.adapter.GoodsBackAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 发货放回用fragment
 *
 */
@EFragment(R.layout.fragment_goods_back)
public class GoodsBackFragment extends BaseFragment<IGoodsBackPresenter> implements IGoodsBackView {

    @ViewById(R.id.field1)
    TextView field1;
    @ViewById(R.id.field2)
    TextView field2;
    @ViewById(R.id.submit)
    TextView mSubmit;
    @ViewById(R.id.goods_barcode)
    EditText barcode;
    @ViewById(R.id.list_view)
    ListView listView;
    @ViewById(R.id.empty_view)
    TextView emptyView;
    @ViewById(R.id.pick_area)
    RadioButton pickArea;
    @ViewById(R.id.stock_area)
    RadioButton stockArea;


    GoodsBackAdapter mAdapter;

    /**
     * Attaching the empty view makes the list show the scan prompt while it has no rows.
     * mPresenter.init() comes last, after all the bound views and the empty view are ready.
     */
    @AfterViews
    void afterView() {
        setActionBarTitle("发货放回");
        emptyView.setText("请扫描货品");
        listView.setEmptyView(emptyView);
        mPresenter.init();
    }

    /**
     * The clicked row index goes to the presenter unchanged, tagged with code 4.
     */
    @ItemClick(R.id.list_view)
    void itemClick(int position) {
        mPresenter.onItemClick(4, position);
    }

    /**
     * This fires for either radio button. The presenter gets 0 when pickArea is checked and 1 in
     * every other case, so a stockArea selection maps to 1.
     */
    @CheckedChange({R.id.pick_area, R.id.stock_area})
    void checkChange() {
        if (pickArea.isChecked()) {
            mPresenter.checkChange(0);
        } else {
            mPresenter.checkChange(1);
        }
    }

    @Click(R.id.submit)
    void click() {
        mPresenter.onClick(2, "");
    }

    @Override
    public void initValue(List<Goods> goodsList, int mShowWhich) {
        mAdapter = new GoodsBackAdapter(goodsList);
        mAdapter.setShowWhich(mShowWhich);
        mAdapter.setNumberEditListener((position, count) -> {
            mPresenter.numChange(count);
        });
        mAdapter.setEditAction("删除");
        mAdapter.setButtonListener((position, button)-> {
            mPresenter.onClick(3,position+"");
        });
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu.findItem(R.id.action_edit).setVisible(true);
        // Names longer than 10 characters are cut to their first 10 plus "...". A 14-character
        // name shows 10 characters and the ellipsis, while an 8-character name shows whole.
        optionsMenu.findItem(R.id.action_owner).setTitleCondensed(name.substring(0, name.length() > 10 ? 10 : name.length()) + (name.length() > 10 ? "..." : ""));
    }

    @Override
    public void refreshList() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showFiled(String left, String right) {
        field1.setText(left);
        field2.setText(right);
    }

    /**
     * Every value of which writes into the barcode field.
     */
    @Override
    public void setText(int which, String info) {
        barcode.setText(info);
    }

    /**
     * The edit item flips the adapter's edit mode, relabels itself and redraws the rows. The
     * method returns true for every item, including those passed to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {//编辑按钮
        if (item.getItemId() == R.id.action_edit) {
            if (mAdapter.isEditMode()) {
                item.setTitle("编辑");
                mAdapter.setEditMode(false);
            } else {
                item.setTitle("完成");
                mAdapter.setEditMode(true);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void selectGoodDialog(List<Goods> goodsList) {
        currentDialog = new AlertDialog.Builder(getActivity())
                .setTitle("货品选择")
                .setAdapter(new ArrayAdapter<Goods>(getActivity(), android.R.layout.simple_list_item_1, goodsList)
                        , (dialog, which) -> mPresenter.onItemClick(5, which)).create();
        currentDialog.show();
    }

    @Override
    public void popGoodsDeleteConfirmDialog(int index, String info) {
        currentDialog = new AlertDialog.Builder(getActivity())
                .setMessage(info)
                .setPositiveButton("确定", (DialogInterface dialog, int which) -> {
                    mPresenter.delGoodsItemAt(index);
                })
                .setNegativeButton("取消", null).setOnDismissListener(dialog -> currentDialog = null).create();
        currentDialog.show();
    }

    /**
     * The generated GoodsBackShelveFragment_ class name is returned whatever which is.
     */
    @Override
    public String getFragmentClassName(int which){
        return GoodsBackShelveFragment_.class.getName();
    }
}
