/*
 * Screen for putting a container's goods onto a shelf location. Barcode and location edits go to
 * the presenter on every change, and the next and finish buttons go to it as codes 0 and 1. The
 * presenter fills the goods list and updates the text fields and container field by numeric code.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IContainerShelvesPresenter;
import com.telvodor.wms.aninterface.view.IContainerShelvesView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.ui.adapter.ContainerShelvesAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 容器上架
 */
@EFragment(R.layout.fragment_container_shelves)
public class ContainerShelvesFragment extends BaseFragment<IContainerShelvesPresenter> implements IContainerShelvesView {

    @ViewById(R.id.et_barcode)
    EditText etBarcode;
    @ViewById(R.id.et_position)
    EditText etPosition;
    @ViewById(R.id.rv_list)
    RecyclerView recyclerView;
    @ViewById(R.id.et_container)
    EditText etContainer;

    /**
     * Set only by initGoodList, so refreshList must not be called before it.
     */
    private ContainerShelvesAdapter mAdapter;

    @AfterViews
    void afterViews() {
        setActionBarTitle("容器上架");
        mPresenter.init();
    }

    @Click(R.id.tv_next)
    void tvNextClick() {
        // Code 0 is the next action and code 1 is finish; neither button passes any text.
        mPresenter.onClick(0, "");
    }

    @Click(R.id.tv_finish)
    void tvFinishClick() {
        mPresenter.onClick(1, "");
    }

    @AfterTextChange(R.id.et_barcode)
    void etBarcodeTextChange() {
        mPresenter.barcodeChange(etBarcode.getText().toString());
    }

    @AfterTextChange(R.id.et_position)
    void etPositionTextChange() {
        mPresenter.positionChange(etPosition.getText().toString());
    }


    @Override
    public void initGoodList(List<Goods> goodsList, int showWhich) {
        // A new adapter is created on each call, replacing the previous list and its listeners.
        mAdapter = new ContainerShelvesAdapter(goodsList, getSelf());
        mAdapter.setmShowInfo(showWhich);
        // Only the new quantity reaches the presenter; the row position and change type are
        // dropped.
        mAdapter.setOnItemNumChangeListener((position, value, type) -> mPresenter.numChange(value));
        // A row click is sent as item code 3 with its position.
        mAdapter.setOnItemClickListener((position, type) -> mPresenter.onItemClick(3, position));
        setRecyclerAdapterWithDivider(mAdapter, recyclerView);
    }

    @Override
    public void refreshList() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setText(int which, String message) {
        // Codes 1 barcode, 2 location, 3 container; setting codes 1 and 2 also fires their change
        // handlers.
        switch (which) {
            case 1:
                etBarcode.setText(message);
                break;
            case 2:
                etPosition.setText(message);
                break;
            case 3:
                etContainer.setText(message);
                break;
            default:
                break;
        }
    }

    @Override
    public void setEnable(int which, boolean boo) {
        // Only code 3 is handled, with the same effect as setContainerEnable.
        switch (which) {
            case 3:
                etContainer.setEnabled(boo);
                break;
        }
    }

    @Override
    public void setContainerEnable(boolean b) {
        etContainer.setEnabled(b);
    }
}
