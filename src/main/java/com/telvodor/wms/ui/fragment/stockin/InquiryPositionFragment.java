/*
 * Empty-position query screen backed by a PositionSelectPresenter. The user picks an area type,
 * types a position and queries. The presenter fills the list through showPositions and updates the
 * type, position and selection texts through setFieldText. A chosen position goes back to the
 * container through handleResult.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.aninterface.view.PositionListView;
import com.telvodor.wms.presenter.OrderView;
import com.telvodor.wms.base.bean.OrderType;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.adapter.PositionListAdapter2;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.popup.SelectPopup;

import app.order.presenter.PositionSelectPresenter;

import java.util.ArrayList;
import java.util.List;

public class InquiryPositionFragment extends BaseFragment<OrderView> implements PositionListView {

    TextView tvType;
    EditText etPosition;
    TextView tvCheck;
    RecyclerView rvPositions;
    TextView tvSelectPositionT;
    TextView tvSelectPosition;
    TextView tvSubmit;

    PositionListAdapter2 positionAdapter;

    void bindLabels() {
        setActionBarTitle(translateText("查询空货位"));
        setTextViewHint(etPosition, translate("请输入"));
        setTextValue(tvCheck, translateText("查询"));
        setTextValue(tvSelectPositionT, translateText("所选货位"));
        setTextValue(tvSubmit, translateText("确定"));
        presenter.onSaveState(getArguments());
    }

    @Override
    public void handleResult(Bundle savedInstanceState) {
        sendResultToContainer(savedInstanceState);
        hideLoading2();
    }

    /**
     * Confirm sends code 0 (return the chosen position); the query button sends code 1 with the
     * typed text.
     */
    void tvSubmit() {
        presenter.showItem(0, "");
    }

    void tvCheck() {
        presenter.showItem(1, getEditTextString(etPosition));
    }

    /**
     * Forwards the current text of the position field to the presenter.
     */
    void etPosition() {
        presenter.showOrderNo(getEditTextString(etPosition));
    }

    @Override
    public OrderView createPresenter() {
        return new PositionSelectPresenter(this);
    }

    /**
     * Offers three area types with ids 1, 2 and 3. The popup callback passes the list index, not
     * the id, to setOrderCount, so picking the third type sends 2. The label is set here as well
     * as through setFieldText.
     */
    void tvType() {
        final List<OrderType> typeList = new ArrayList<>();
        typeList.add(new OrderType(translateText("暂存区"), 1));
        typeList.add(new OrderType(translateText("拣货区"), 2));
        typeList.add(new OrderType(translateText("备货区"), 3));

        SelectPopup<OrderType> mSelectPopup = new SelectPopup<>();
        mSelectPopup.setup(getActivity(), typeList, getView(), position -> {
            presenter.setOrderCount(position);
            setTextValue(tvType, typeList.get(position).name);
        });
        mSelectPopup.show();
    }

    @Override
    public void showPositions(List<Position> list) {
        positionAdapter = new PositionListAdapter2(list, getContext2());
        positionAdapter.setSelectListener((pos, other) -> presenter.setOrderProgress(pos));
        setControlledRecycler(positionAdapter, rvPositions);
    }


    @Override
    public void setFieldText(int field, String value) {
        switch (field) {
            case 2:
                setTextValue(tvType, value);
                break;
            case 0:
                setTextValue(tvSelectPosition, value);
                break;
            case 1:
                setTextValue(etPosition, value);
                break;
        }
    }


    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void refreshList() {
        notifyRecyclerAdapter(positionAdapter);
    }

}
