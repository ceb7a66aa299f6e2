/*
 * Shows the spot-check list and a finish button and passes events to the presenter: finish becomes
 * onConfirmClick(0), row taps become code 2, and quantity edits send only the new number. The
 * presenter fills the list once through initRecycleViewValue, calls refreshList after data changes
 * and uses setVisable to show or hide the prompt and bottom bar.
 */
package com.telvodor.wms.ui.fragment.stockout;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.ISpotCheckPresenter;
import com.telvodor.wms.aninterface.view.ISpotCheckView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.ui.adapter.SpotCheckAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_spot_check)
public class SpotCheckFragment extends BaseFragment<ISpotCheckPresenter> implements ISpotCheckView {
    @ViewById(R.id.rcv_list)
    RecyclerView recyclerView;
    @ViewById(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @ViewById(R.id.tv_prompt)
    TextView tvPrompt;

    private SpotCheckAdapter mAdapter;

    @AfterViews
    void aterViews() {
        setActionBarTitle("抽检");
        mPresenter.init();
    }

    @Click(R.id.tv_finish)
    void tvFinishClick() {
        mPresenter.onConfirmClick(0);
    }

    @Override
    public void initRecycleViewValue(List<Goods> list, int showWhich) {
        mAdapter = new SpotCheckAdapter(list, getSelf());
        mAdapter.setmShowInfo(showWhich);

        // The row position and type are dropped, so the presenter receives only num.
        mAdapter.setOnItemNumChangeListener((position, num, type) -> {
            mPresenter.numChange(num);
        });

        mAdapter.setOnItemClickListener((position, type) -> mPresenter.onItemClick(2,position));
        setRecyclerAdapterWithDivider(mAdapter, recyclerView);

    }

    @Override
    public void refreshList() {
        // Works only after initRecycleViewValue has created mAdapter.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setVisable(int num, boolean visable) {
        // Index 0 is the prompt text and 1 the bottom bar; any other index is ignored.
        switch (num) {
            case 0:
                tvPrompt.setVisibility(visable ? View.VISIBLE : View.GONE);
                break;
            case 1:
                rlBottom.setVisibility(visable ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }

    }
}
