/*
 * Runs a put-back screen that shows a goods list, a count and a shelves count. It sends
 * position-barcode edits, per-row quantity changes and submit taps to the presenter. After the
 * views bind, presenter.init() sets up the screen through setVisable, setText and
 * initListViewValue, and refreshList redraws the list. The two methods use separate id codes.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IPressOrderReplacePresenter;
import com.telvodor.wms.aninterface.view.IPressOrderReplaceView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.ui.adapter.PressOrderReplaceAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_press_order_replace)
public class PressOrderReplaceFragment extends BaseFragment<IPressOrderReplacePresenter> implements IPressOrderReplaceView {

    @ViewById(R.id.rl_showLayout)
    RelativeLayout mRlShowLayout;
    @ViewById(R.id.et_goodsBarcode)
    EditText mEtGoodBarcode;
    @ViewById(R.id.et_positionBarcode)
    EditText mEtPositionBarcode;
    @ViewById(R.id.tv_goodsNum)
    TextView mTvGoodNum;
    @ViewById(R.id.tv_shelvesNum)
    TextView mTvShelvesNum;
    @ViewById(R.id.lv_goodslist)
    ListView mLvGoodsList;
    @ViewById(R.id.tv_submit)
    TextView mTvSubmit;
    @ViewById(R.id.tv_remind)
    TextView mTvRemind;
    /**
     * Only initListViewValue sets this field, and refreshList uses it without a null check. The
     * list must therefore be built before any refresh.
     */
    PressOrderReplaceAdapter mAdapter;


    @AfterViews
    void afterView(){
        setActionBarTitle("按单放回");
        mPresenter.init();
    }

    @Override
    public void setVisable(int id, int visablity) {
        // Id 0 controls the show layout and id 1 the reminder text. Other ids are ignored.
        switch (id){
            case 0:
                mRlShowLayout.setVisibility(visablity);
                break;
            case 1:
                mTvRemind.setVisibility(visablity);
                break;
        }
    }

    @Override
    public void setText(int id, String text) {
        switch (id){
            // Ids 2 to 6 map to the goods barcode, position barcode, goods count, shelves count
            // and submit label. Unknown ids are ignored.
            case 2:
                mEtGoodBarcode.setText(text);
                break;
            case 3:
                mEtPositionBarcode.setText(text);
                // Clearing the position also clears the goods barcode. Setting the position text
                // fires positionAfterTextChange, so the presenter is sent the new value.
                if(TextUtils.empty(text)){
                    mEtGoodBarcode.setText("");
                }
                break;
            case 4:
                mTvGoodNum.setText(text);
                break;
            case 5:
                 mTvShelvesNum.setText(text);
                break;
            case 6:
                mTvSubmit.setText(text);
                break;
        }

    }

    @Override
    public void initListViewValue(List<Goods> lists,int showWhich) {
        mAdapter = new PressOrderReplaceAdapter(lists);
        mAdapter.setmShowWhich(showWhich);
        // A row quantity change sends only the row position; the presenter reads the number from
        // its own data.
        mAdapter.setmListener((pos)->{
            mPresenter.numChange(pos);
        });
        mLvGoodsList.setAdapter(mAdapter);

    }

    @Override
    public void refreshList() {
        mAdapter.notifyDataSetChanged();
    }

    @AfterTextChange(R.id.et_positionBarcode)
    void positionAfterTextChange(){
        mPresenter.positionChange(mEtPositionBarcode.getText().toString());
    }

    @Click(R.id.tv_submit)
    void tvSubmitClick(){
        // The payload is the submit view's current label, which the presenter sets through
        // setText(6, ...).
        mPresenter.onClick(0,mTvSubmit.getText().toString());
    }
}
