/*
 * Links goods to a storage position. The user scans a position barcode, the presenter loads the
 * matching goods through initvalue, and rows are ticked with the ListView's own multi-choice
 * state. Submit hands the checked positions to the presenter, which later calls refreshList to
 * untick rows and redraw. setText updates either the position barcode or the position type label.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IPositionContactPresenter;
import com.telvodor.wms.aninterface.view.IPositionContactView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.log.Logger;
import com.telvodor.wms.ui.adapter.PositionContactAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_position_contact)
public class PositionContactFragment extends BaseFragment<IPositionContactPresenter> implements IPositionContactView {

    @ViewById(R.id.position_barcode)
    EditText posBarcode;
    @ViewById(R.id.position_type)
    TextView positionType;
    @ViewById(R.id.list_view)
    ListView mListView;
    @ViewById(R.id.delete)
    TextView delete;
    @ViewById(R.id.allselect)
    TextView allselect;

    PositionContactAdapter mAdapter;

   @AfterViews
    void afterViews(){
        setActionBarTitle(getString(R.string.kuhne_f_position_adjustment));
        // With no item click listener and CHOICE_MODE_MULTIPLE set, a row tap only toggles that
        // row's checked state, which the ListView keeps itself.
        mListView.setOnItemClickListener(null);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);//多选
        mPresenter.init();
   }
    @AfterTextChange(R.id.position_barcode)
    void afterTextChange(){
        mPresenter.positionChange(posBarcode.getText().toString());
    }

    @Click(R.id.allselect)
    void allselectClick(){
        Logger.log("Click", "allselect");
        mListView.getCheckedItemPositions();
        // The loop checks every row from 0 to the adapter data size minus 1. With 5 goods it
        // checks indices 0 to 4.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            mListView.setItemChecked(i,true);
        }
    }

    @Click(R.id.submit)
    void submitClick(){
        // The ListView's checked-position array goes to the presenter with code 2. Rows the user
        // unticked may appear in it with a false value.
        mPresenter.onClickButton(2, mListView.getCheckedItemPositions());
    }

    @Override
    public void initvalue(List<Goods> listm, int mShowWhich) {
        mAdapter = new PositionContactAdapter(listm);
        mAdapter.setShowWhich(mShowWhich);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void setText(int which, String text) {
        switch (which){
            case 0:
                posBarcode.setText(text);
                break;
            case 1:
                positionType.setText(text);
                break;
        }
    }

    @Override
    public void refreshList(int num) {
        for (int i = 0; i < num; i++) {
            mListView.setItemChecked(i,false);
        }
        mAdapter.notifyDataSetChanged();

    }
}
