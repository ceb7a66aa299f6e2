/*
 * Runs a goods-list screen with two summary fields, started from the fragment arguments.
 * Position-barcode edits, submit taps, row taps and quantity edits are sent to the presenter. The
 * presenter calls init to build the list, showFiled and setText to update the fields,
 * popSwitchDialog to ask for confirmation, and endSelf to close the activity.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IReorganizeShelvePresenter;
import com.telvodor.wms.aninterface.view.IReorganizeShelveView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.ui.adapter.ReorganizeShelveAdapter;
import com.telvodor.wms.ui.dialog.SubmitDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_reorganize_shelve)
public class ReorganizeShelveFragment extends BaseFragment<IReorganizeShelvePresenter> implements IReorganizeShelveView {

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
    @ViewById(R.id.rv_listview)
    RecyclerView rvListView;

    /**
     * Only init sets this field, and refreshList calls it without a null check.
     */
    ReorganizeShelveAdapter mAdapter;

    @AfterViews
    void afterView() {
        setActionBarTitle("理库上架");
        // 初始化
        mPresenter.initValue(getArguments());
    }

    @Click(R.id.submit)
    void click() {
        mPresenter.onClick(0, "");
    }

    @AfterTextChange(R.id.position_barcode)
    void textChange() {
        mPresenter.positionChange(position.getText().toString());
    }

    @Override
    public void init(List<Goods> datas, int showWhich) {
        // 初始化列表
        mAdapter = new ReorganizeShelveAdapter(datas, getSelf());
        mAdapter.setmShowInfo(showWhich);
        // The quantity listener passes on only the new number and drops the position and flag. A
        // row tap sends its position as onItemClick code 1.
        mAdapter.setOnItemNumChangeListener((pos, num, flag) -> {
            mPresenter.numChange(num);
        });
        mAdapter.setOnItemClickListener((pos, flag) -> {
            mPresenter.onItemClick(1, pos);
        });
        setRecyclerAdapterWithDivider(mAdapter, rvListView);
    }

    @Override
    public void showFiled(String field1, String field2) {
        this.field1.setText(field1);
        this.field2.setText(field2);
    }

    @Override
    public void refreshList() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setText(int id, String text) {
        // Because setting the position text fires textChange, this also sends the value to
        // positionChange, an empty string included.
        switch (id) {
            case 1:
                position.setText(text);
                // After a position is written, focus moves to the goods barcode field for the next
                // scan. An emptied position field keeps focus so a new position can be scanned.
                if (position.getText().length() == 0) {
                    position.requestFocus();
                } else {
                    barcode.requestFocus();
                }
                break;
            case 2:
                barcode.setText(text);
                break;
            default:
                break;
        }
    }

    @Override
    public void popSwitchDialog(String more, Position pos) {
        // The review callback clears the adjusted quantity for the given position. The confirm
        // callback calls setText(1, ""), which empties the position field, keeps focus there and
        // sends an empty value to positionChange.
        currentDialog = new SubmitDialog(getActivity(), screenWidth).init("", more, "取消", "确定")
                .setOnClickReview(() -> mPresenter.clearAdjustNum(pos))
                .setOnClickConfirm(() -> setText(1, ""));
        currentDialog.show();
    }

    @Override
    public void endSelf() {
        // This finishes the hosting activity, which closes the screen.
        getActivity().finish();
    }
}
