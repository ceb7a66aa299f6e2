/*
 * Runs a goods-list screen that sends barcode edits, button taps, row taps, quantity edits and
 * dialog choices to the presenter, and shows whatever the presenter sends back through the view
 * interface. After the views bind, the presenter is started with the fragment arguments. It then
 * calls initValue to build or rebuild the list, refreshList to redraw it, and the dialog methods
 * to ask the user for input. Delete mode is held in two places: the adapter's show-delete flag and
 * the title of the edit menu item. onOptionsItemSelected changes both, and initValue reads the
 * title back. All dialogs share the base class's currentDialog slot.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IPostivetoDefectPresenter;
import com.telvodor.wms.aninterface.view.IPostivetoDefectView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.ui.adapter.PostivetoDefectAdapter;
import com.telvodor.wms.ui.dialog.ArrivalInventoryDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_postive_to_defect)
public class PostivetoDefectFragment extends BaseFragment<IPostivetoDefectPresenter> implements IPostivetoDefectView {

    /**
     * This stays null until the first initValue call, and each later call replaces it. refreshList
     * checks for null, so it does nothing before the list exists.
     */
    PostivetoDefectAdapter mAdapter;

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

    @AfterViews
    void afterViews() {
        // The title is set before the presenter starts, so it is in place before the presenter
        // pushes any data.
        setActionBarTitle("正转残");
        // 初始化
        mPresenter.initWithData(getArguments());
    }

    @AfterTextChange(R.id.et_barcode)
    void afterTextChange() {
        // If either the presenter or the field is not set yet, the text change is ignored. Any
        // programmatic setText(1, ...) also passes through here, because setting the text fires
        // the text watcher.
        if (mPresenter != null && etBarcode != null) {
            mPresenter.goodsChange(etBarcode.getText().toString());
        }
    }

    @Click(R.id.tv_end)
    void detoposClick() {
        // The presenter tells the buttons apart only by these codes (7 here, 4 and 6 below), each
        // sent with an empty payload. Its handling must match the codes used here.
        mPresenter.onClick(7, "");
    }

    @Click(R.id.tv_submit)
    void subClick() {
        mPresenter.onClick(4, "");
    }

    @Click(R.id.tv_next)
    void nextClick() {
        mPresenter.onClick(6, "");
    }

    @Override
    public String getFragmentClassName(int flag) {
        String destFragment = null;
        // Flag 2 leads to the generated DefectPositiveFragment_ class. Every other flag falls back
        // to the base class mapping.
        switch (flag) {
            case 2:
                destFragment = DefectPositiveFragment_.class.getName();
                break;
            default:
                destFragment = super.getFragmentClassName(flag);
                break;
        }
        return destFragment;
    }

    @Override
    public void initValue(List<Goods> datas, int showWhich, boolean isCheckDate, boolean isCheckBatch) {
        // Edit mode survives a rebuild through the menu title: "完成" means delete buttons are
        // showing. On the first call mAdapter is null, so delete mode starts off. After that,
        // optionsMenu must already exist.
        boolean showB = false;
        if (mAdapter != null) {
            String title = optionsMenu.findItem(R.id.action_edit).getTitle().toString();
            if ("完成".equals(title)) {
                // 此时是编辑状态
                showB = true;
            }
        }
        // Each call makes a new adapter, so every setting and listener is applied again here. The
        // delete flag read from the menu title carries edit mode over to the new adapter.
        mAdapter = new PostivetoDefectAdapter(datas, getSelf());
        mAdapter.setmShowInfo(showWhich);
        mAdapter.setmCheckExpireDate(isCheckDate);
        mAdapter.setmCheckBatch(isCheckBatch);
        // Delete taps and row taps both go to onItemClick. The presenter separates them by the
        // first argument: 3 for delete and 0 for a row tap.
        mAdapter.setOnItemDeleteListener((pos) -> {
            mPresenter.onItemClick(3, pos);
        });
        mAdapter.setmShowDelete(showB);
        mAdapter.setOnItemClickListener((pos, s) -> {
            mPresenter.onItemClick(0, pos);
        });
        // A change with flag 1 sends only the number to numChange. Any other flag sends the row
        // position and the number to childNumChange.
        mAdapter.setOnItemNumChangeListener((pos, num, flag) -> {
            if (flag == 1) {
                mPresenter.numChange(num);
            } else {
                mPresenter.childNumChange(pos, num);
            }
        });
        setupLinearRecycler(mAdapter, rvGoodList, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The owner item's condensed title is name cut to at most 10 characters, with "..." added
        // only when it was cut. A 12-character name gives its first 10 characters plus "...", and
        // a 10-character name is shown whole.
        optionsMenu.findItem(R.id.action_edit).setVisible(true);
        optionsMenu.findItem(R.id.action_owner).setTitleCondensed(name.substring(0, name.length() > 10 ? 10 : name.length()) + (name.length() > 10 ? "..." : ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        // The title written here, "完成" or "编辑", is the value initValue reads back. Title and
        // adapter flag must change together. If the adapter does not exist yet, the tap changes
        // nothing but still returns true.
        if (item.getItemId() == R.id.action_edit) {
            if (mAdapter != null) {
                if (mAdapter.getShowDelete()) {
                    item.setTitle("编辑");
                    mAdapter.setmShowDelete(false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    item.setTitle("完成");
                    mAdapter.setmShowDelete(true);
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    public void refreshList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            // After a redraw the list jumps back to the first row.
            rvGoodList.scrollToPosition(0);
        }
    }

    @Override
    public void deleteGoodsSelectDialog(String info, int pos) {
        // Only one confirmation shows at a time. The dismiss listener clears currentDialog so a
        // later call can show a new one.
        if (currentDialog == null || !currentDialog.isShowing()) {
            // The OK button deletes the position captured when the dialog was built, not one read
            // at tap time.
            currentDialog = new AlertDialog.Builder(getActivity()).setMessage(info)
                    .setPositiveButton("确定", (dialog, which) -> mPresenter.deleteGoods(pos))
                    .setNegativeButton("取消", null)
                    .setOnDismissListener((dialog) -> currentDialog = null)
                    .create();
            currentDialog.show();
        }
    }

    @Override
    public void selectPositionDialog(List<Position> positions) {
        // This does not check for a dialog already showing; it replaces currentDialog outright.
        // Each row shows the Position's toString text, and tapping a row sends its index as
        // onItemClick code 1.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setTitle("残次品区货位选择")
                .setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, positions), (dialog, which) -> mPresenter.onItemClick(1, which))
                .create();
        currentDialog.show();
    }

    @Override
    public void popRemarkDialog(String info) {
        // The remark dialog's confirm callback hands its value to the presenter as onClick code
        // 10.
        currentDialog = new ArrivalInventoryDialog(getSelf(), screenWidth)
                .init("备注填写", info, "", "备注:", false, InputType.TYPE_CLASS_TEXT);
        ((ArrivalInventoryDialog) currentDialog).setOnClickConfirm((v) -> mPresenter.onClick(10, v));
        currentDialog.show();
    }

    @Override
    public void showField(String field1, String field2) {
        tvField1.setText(field1);
        tvField2.setText(field2);
    }

    /**
     * This finishes the whole hosting activity, not just this fragment.
     */
    @Override
    public void endAll() {
        // 结束界面
        getActivity().finish();
    }

    @Override
    public void setText(int id, String text) {
        // Setting the barcode field fires afterTextChange, which sends the new text to
        // presenter.goodsChange. Ids other than 0 and 1 do nothing.
        switch (id) {
            case 0:
                // 货位
                etPosition.setText(text);
                break;
            case 1:
                // 条码
                etBarcode.setText(text);
                break;
            default:
                break;
        }
    }
}
