/*
 * View layer driven by IShelveOneGoodsPresenter. The fragment forwards user events to the
 * presenter: the submit click, every position text change, row quantity edits and dialog choices.
 * It renders whatever the presenter pushes back through the IShelveOneGoodsView methods. afterView
 * hands the fragment arguments to the presenter. refreshList relies on the adapter that init
 * creates, so init must come first. Dialogs are kept in the inherited currentDialog field.
 */
package com.telvodor.wms.ui.fragment.query;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IShelveOneGoodsPresenter;
import com.telvodor.wms.aninterface.view.IShelveOneGoodsView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.ui.adapter.ShelveOneGoodsAdapter;
import com.telvodor.wms.ui.dialog.SubmitDialog;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_shelve_one_goods)
public class ShelveOneGoodsFragment extends BaseFragment<IShelveOneGoodsPresenter> implements IShelveOneGoodsView{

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
    @ViewById(R.id.rlv_list)
    RecyclerView mRecyclerVIew;
    @ViewById (R.id.empty_view)
    TextView emptyView;
    /**
     * Created by init and replaced on each call to it; null before the first call.
     */
    ShelveOneGoodsAdapter mAdapter;

    @AfterViews
    void afterView(){
        setActionBarTitle("货品移位");
        // getArguments returns null when the fragment was built without arguments, so the
        // presenter receives null in that case.
        mPresenter.initValue(getArguments());
    }

    @Click(R.id.submit)
    void click(){
        // The submit button is reported to the presenter as action 0 with empty text.
        mPresenter.onClick(0,"");
    }

    @AfterTextChange(R.id.position_barcode)
    void textChange(){
        // Fires after every edit of the position field, including setText(1, ...) from the
        // presenter and the empty text set by the switch dialog. The presenter therefore also sees
        // cleared values.
        mPresenter.positionChange(position.getText().toString());
    }


    @Override
    public void init(List<Goods> lists, int showWhich, List<Integer> showlist, boolean isManage, boolean checkBatch) {
        mAdapter = new ShelveOneGoodsAdapter(lists,getSelf());
        mAdapter.setmShowlist(showlist);
        mAdapter.setmCheckBatch(checkBatch);
        mAdapter.setmShowInfo(showWhich);
        mAdapter.setmIsManage(isManage);
        // Row quantity edits are split by parentId: exactly 1 goes to numChange, and any other
        // value, for example 0 or 2, goes to childNumChange.
        mAdapter.setOnItemNumChangeListener((p, num, parentId) -> {
            if (parentId == 1){
                mPresenter.numChange(p, num);
            }else {
                mPresenter.childNumChange(p, num);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getSelf());
        mRecyclerVIew.setLayoutManager(layoutManager);
        // Orientation is set after the manager is attached. VERTICAL is also the default for
        // LinearLayoutManager, so rows stack top to bottom either way.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerVIew.setAdapter(mAdapter);
        mRecyclerVIew.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void showFiled(String left, String right) {
        field1.setText(left);
        field2.setText(right);
    }

    @Override
    public void refreshList(final int index) {
        // Redraws every row, then scrolls so the row at index comes into view.
        mAdapter.notifyDataSetChanged();
        mRecyclerVIew.scrollToPosition(index);
    }

    @Override
    public void setText(int which, String msg) {
        // which 1 fills the position field and moves focus to the goods barcode for the next scan;
        // an emptied position keeps focus. which 2 fills the goods barcode. Other values are ignored.
        switch (which){
            case 1:
                position.setText(msg);
                if (position.getText().length() == 0) {
                    position.requestFocus();
                } else {
                    barcode.requestFocus();
                }
                break;
            case 2:
                barcode.setText(msg);
                break;
        }
    }

    @Override
    public void popGoodsSelectDialog(List<Goods> adapter) {
        // Each Goods entry is listed through its toString text. Tapping entry which reports that
        // index to the presenter as action 4.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setTitle("货品选择")
                .setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, adapter),
                        (dialog, which) -> mPresenter.onItemClick(4,which))
                .create();
        currentDialog.show();
    }

    @Override
    public void popSwitchDialog(String message, final Position newPosition) {
        // One dialog button clears the adjusted quantities for newPosition through the presenter.
        // The other empties the position field, which fires textChange with an empty string and
        // returns focus to that field.
        currentDialog = new SubmitDialog(getActivity(),screenWidth)
                .init("",message, "取消", "确定")
                .setOnClickReview(() -> mPresenter.clearAdjustNum(newPosition))
                .setOnClickConfirm(() -> setText(1,""));
        currentDialog.show();
    }

}
