/*
 * Runs the stock-in relocation screen: a spinner of positions, a goods list with quantity, delete
 * and tap callbacks, and a submit button, each sent to the presenter as a numeric action code. The
 * presenter fills the spinner, list and info fields through the view interface. A menu item
 * toggles the adapter's edit mode, and getFragmentClassName always names the goods-shelving
 * fragment as the next screen.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IStockinExchangedPresenter;
import com.telvodor.wms.aninterface.view.IStockinExchangedView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.ui.adapter.StockinExchangeAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_stockin_exchanged)
public class StockinExchangedFragment extends BaseFragment<IStockinExchangedPresenter>
        implements IStockinExchangedView {

    @ViewById(R.id.rcv_list)
    RecyclerView mRecyclerVIew;
    StockinExchangeAdapter mAdapter;

    @ViewById(R.id.position_spinner)
    Spinner postionSpinner;
    @ViewById(R.id.goods_barcode)
    EditText barcode;

    @ViewById(R.id.field1)
    TextView field1;
    @ViewById(R.id.field2)
    TextView field2;

    @ViewById(R.id.submit)
    TextView mSubmit;

    @AfterViews
    void afterViews() {
        setActionBarTitle("入库移位");
        // Runs after view injection, so the presenter can call initSpinner and initAdapter
        // straight away.
        mPresenter.init();
    }

    @Override
    public void initSpinner(List<Position> list, int id) {
        ArrayAdapter<Position> postionAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinnercenter, R.id.spinner_title, list);
        postionSpinner.setAdapter(postionAdapter);
        // id is a list index; Android may report this selection in code through itemSelect.
        postionSpinner.setSelection(id);
    }

    @ItemSelect(R.id.position_spinner)
    void itemSelect(boolean select, int position) {
        // Spinner selections use code 5.
        mPresenter.onItemClick(5, position);
    }

    @Click(R.id.submit)
    void subClick(){
        mPresenter.onClick(0, "");
    }

    @Override
    public void refreshList() {
        // Needs initAdapter to have run first, since mAdapter is null until then.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initAdapter(int show, List<Goods> list) {
        // Created here; refreshList and onOptionsItemSelected both depend on it.
        mAdapter = new StockinExchangeAdapter(list, getSelf());
        mAdapter.setmShowInfo(show);
        mAdapter.setOnItemNumChangeListener((position, num, id)-> {
            // Quantity edits go to onGoodsNumChanged with only the new number.
            mPresenter.onGoodsNumChanged(num);
        });
        mAdapter.setOnItemDeleteListener(id -> {
            // Sends the row id, not its position, as a string under onClick code 3; the confirm
            // dialog sends onItemClick code 3, a separate presenter path.
            mPresenter.onClick(3, "" + id);
        });
        mAdapter.setOnItemClickListener((position, id) -> {
            // Row taps send code 1 with the adapter position.
            mPresenter.onItemClick(1, position);
        });
        setRecyclerAdapterWithDivider(mAdapter, mRecyclerVIew);
    }

    @Override
    public void showFiled(String infoLeft, String infoRight) {
        field1.setText(infoLeft);
        field2.setText(infoRight);
    }

    @Override
    public void popGoodsDeleteConfirmDialog(int position, String msg) {
        // Allows only one dialog at a time: a request that arrives while a dialog is showing is
        // dropped, not queued. The dismiss listener frees the slot.
        if (currentDialog == null || !currentDialog.isShowing()) {
            currentDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(msg)
                    .setPositiveButton("确定", (dialog, which)
                            -> mPresenter.onItemClick(3, position)
                    )
                    .setNegativeButton("取消", null)
                    .setOnDismissListener(dialog -> currentDialog = null)
                    .create();
            currentDialog.show();
        }
    }

    @Override
    public void setText(int which, String msg) {
        // Only code 1 writes anything, to the goods barcode field.
        switch (which) {
            case 0:
                break;
            case 1: barcode.setText(msg); break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu.findItem(R.id.action_edit).setVisible(true);
        // Same 10-character limit: a longer name shows its first 10 characters plus "...".
        optionsMenu.findItem(R.id.action_owner).setTitleCondensed(
                name.substring(0, name.length() > 10 ? 10 : name.length())
                        + (name.length() > 10 ? "..." : ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        int id = item.getItemId();
        if (id == R.id.action_edit) {
            // Toggles edit mode and the title, then redraws the list; for any other item the
            // superclass result is returned.
            if (mAdapter.getEditMode()) {
                item.setTitle("编辑");
                mAdapter.setEditMode(false);
                mAdapter.notifyDataSetChanged();
            } else {
                item.setTitle("完成");
                mAdapter.setEditMode(true);
                mAdapter.notifyDataSetChanged();
            }
            b = true;
        } else {
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    @Override
    public String getFragmentClassName(int which) {
        // which is ignored, so every request gets the goods-shelving fragment's generated class.
        return ShelveGoodsFragment_.class.getName();
    }

}
