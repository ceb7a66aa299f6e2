/*
 * Runs the reverse-sowing screen as a passive view: clicks, max-quantity edits, row taps, spinner
 * picks and adapter callbacks go to the presenter as numeric action codes, and the presenter calls
 * back through the view interface to fill the goods list, position spinner and two info fields.
 * The max-quantity field can be edited only while the goods list is empty. A menu item toggles the
 * adapter's edit mode. Barcode scans are held back while the unfinished-task dialog is open.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.app.Dialog;
import androidx.appcompat.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IReverseSowingPresenter;
import com.telvodor.wms.aninterface.view.IReverseSowingView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.ui.adapter.ReverseSowingAdapter;
import com.telvodor.wms.ui.dialog.UnfinshSalesDialog1;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_reverse_sowing)
public class ReverseSowingFragment extends BaseFragment<IReverseSowingPresenter>
        implements IReverseSowingView {

    @ViewById(R.id.position_spinner)
    Spinner positionSpinner;
    @ViewById(R.id.goods_barcode)
    EditText goodsBarcode;
    @ViewById(R.id.max_num)
    EditText maxNum;                    // 最大播种量
    @ViewById(R.id.field1)
    TextView field1;
    @ViewById(R.id.field2)
    TextView field2;
    @ViewById(R.id.list_view)
    ListView listView;
    /**
     * Created only in initValue; refreshList, refreshValue and onOptionsItemSelected dereference
     * it, so initValue must run before any of them.
     */
    ReverseSowingAdapter mAdapter;

    int height = 0;
    /**
     * Holds the unfinished-task dialog so that receivedBarcode can check whether it is still on
     * screen.
     */
    Dialog allMsg;

    @AfterViews
    void afterViews(){
        setActionBarTitle("逆向播种");
        // Runs after view injection, so the presenter can safely call back into the injected
        // widgets.
        mPresenter.init();
    }

    @Click(R.id.stock)
    void stockClick(){
        // Action code 0 marks the stock button and code 1 the pick button; neither passes an
        // argument, hence the empty string.
        mPresenter.onClick(0, "");
    }

    @Click(R.id.pick)
    void pickClick(){
        mPresenter.onClick(1, "");
    }

    @AfterTextChange(R.id.max_num)
    void maxNumTextChange(){
        // Also fires when the text is set in code, for example by setText(0, ...), so the
        // presenter sees its own writes as well.
        mPresenter.maxnumChange(maxNum.getText().toString());
    }

    @ItemClick(R.id.list_view)
    void itemClick(int position) {
        mPresenter.onItemClick(3, position);
    }

    @ItemSelect(R.id.position_spinner)
    void itemSelect(boolean select, int position) {
        // Code 6 is the spinner, set apart from code 3 for list rows; Android may also report the
        // selection made in code by initSpinner.
        mPresenter.onItemClick(6, position);
    }

    @Override
    public void initValue(List<Goods> goodsList, int show) {
        mAdapter = new ReverseSowingAdapter(goodsList);

        mAdapter.setShowWhich(show);
        // Only the new value is forwarded; the row position is dropped.
        mAdapter.setNumberEditListener((position, value) -> {
            mPresenter.numChange(value);
        });
        mAdapter.setEditAction("删除");
        // The row button sends code 5 with the row index as a string, so row 2 becomes "2".
        mAdapter.setButtonListener((position, type) -> {
            mPresenter.onClick(5, position+"");
        });

        listView.setAdapter(mAdapter);
    }

    @Override
    public void initSpinner(List<Position> list, int id) {
        // ArrayAdapter shows each Position through its toString().
        ArrayAdapter<Position> positionAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinnercenter, R.id.spinner_title, list);
        positionSpinner.setAdapter(positionAdapter);
        // id is an index into list, not an entity id.
        positionSpinner.setSelection(id);
    }

    @Override
    public void showField(String info, String show1) {
        field1.setText(info);
        field2.setText(show1);
    }

    @Override
    public void setText(int which, String msg) {
        switch (which) {
            case 0:
                maxNum.setText(msg);
                break;
            case 1:
                break;
        }
    }

    @Override
    public void popGoodsDeleteConfirmDialog(int position, String msg) {
        // The presenter deletes only on the positive button; the dismiss listener clears
        // currentDialog so the slot reads as free again.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setPositiveButton("确定", (dialog, which) -> {
                    mPresenter.delGoodsItemAt(position);
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(dialog -> currentDialog = null)
                .create();
        currentDialog.show();
    }

    @Override
    public void refreshList() {
        mAdapter.notifyDataSetChanged();

        // The maximum locks as soon as any goods are listed, and unlocks once the list is empty
        // again.
        if (mAdapter.getData().size() == 0) {
            maxNum.setEnabled(true);
        } else {
            maxNum.setEnabled(false);
        }
    }

    @Override
    public void refreshValue() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Shortens name to 10 characters plus "...": a 14-character name becomes its first 10
        // characters followed by "...", while an 8-character name stays as it is.
        optionsMenu.findItem(R.id.action_edit).setVisible(true);
        optionsMenu.findItem(R.id.action_owner).setTitleCondensed(
                name.substring(0, name.length() > 10 ? 10 : name.length())
                        + (name.length() > 10 ? "..." : ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Flips the adapter's edit mode and switches the title to match; the method returns true
        // for every item, whatever the superclass returns.
        if (id == R.id.action_edit) {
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
    public String getFragmentClassName(int which) {
        switch (which) {
            case 2:
                // The trailing underscore names the subclass that AndroidAnnotations generates,
                // which is the one that can be instantiated.
                return ReverseSowingShelveFragment_.class.getName();

        }
        return super.getFragmentClassName(which);
    }


    @Override
    public void popUnfinshSales(List<Task> list) {
        // Dialog type 4 maps to code 7, types 2 and 3 map to code 8, and any other type does
        // nothing.
        allMsg = new UnfinshSalesDialog1(getSelf(), list, screenWidth);
        ((UnfinshSalesDialog1) allMsg).setOnChangedListener((type, position) -> {
            if (type == 4) {
                mPresenter.onItemClick(7, position);
            } else if (type == 3 || type == 2) {
                mPresenter.onItemClick(8, position);
            }
        });
        allMsg.show();
    }

    @Override
    public void popDeleteTask(int position) {
        // Not cancelable, so the user must pick a button; choosing cancel ends the screen instead
        // of keeping the record.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setMessage("确定删除该播种记录？")
                .setPositiveButton("确定", (dialog, which) -> {
                    mPresenter.delTask(position);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    endSelf();
                })
                .setCancelable(false)
                .setOnDismissListener(dialog -> currentDialog = null)
                .create();
        currentDialog.show();
    }

    @Override
    public void receivedBarcode(String barcode) {
        // Swallows scans while the unfinished-task dialog is showing, so they do not act on the
        // screen behind it.
        if (allMsg != null && allMsg.isShowing()) return;
        super.receivedBarcode(barcode);
    }

}
