/*
 * Runs the quick shelving screen as a passive view. Taps, spinner picks and text edits go to the
 * presenter as integer codes through onClick, onItemClick, positionChange and frompositionChange.
 * The presenter answers through the IFastShelvesView methods, which fill fields, spinners and the
 * goods list and open dialogs. The mFirstScanGood flag is shared by the text watchers, setText,
 * initValue and refreshFirstScanGood, and it decides which of the two scan fields is watched and
 * which gets each text type. initValue must run before refreshList or reFreshList, since those use
 * the adapter it builds.
 */
package com.telvodor.wms.ui.fragment.kuhne;

import android.app.Dialog;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IFastShelvesPresenter;
import com.telvodor.wms.aninterface.view.IFastShelvesView;
import com.telvodor.wms.base.bean.CargoArea;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.RecommendPosition;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.ui.adapter.FastShelvesAdapter;
import com.telvodor.wms.ui.dialog.RecommendPositionDialog;
import com.telvodor.wms.ui.dialog.SubmitDialog;
import com.telvodor.wms.ui.dialog.UnfinshSalesDialog1;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

/**
 * Description:快速上架
 */
@EFragment(R.layout.fragment_fast_shelves)
public class FastShelvesFragment extends BaseFragment<IFastShelvesPresenter> implements IFastShelvesView {
    @ViewById(R.id.et_from_position)
    EditText etFromPosition;
    @ViewById(R.id.sp_fromPosition)
    Spinner spFromPosition;
    /**
     * Row that holds the target position type spinner; it is visible only while mFirstScanGood is
     * true.
     */
    @ViewById(R.id.ll_positionType)
    LinearLayout llPositionType;
    @ViewById(R.id.sp_positionType)
    Spinner spToPositionType;

    /**
     * With etBarcode, one of two scan inputs; mFirstScanGood picks which of them is reported to
     * positionChange.
     */
    @ViewById(R.id.et_position)
    EditText etPosition;
    @ViewById(R.id.et_barcode)
    EditText etBarcode;
    @ViewById(R.id.tv_positionTitle)
    TextView tvPositionTitle;
    @ViewById(R.id.tv_barcodeTitle)
    TextView tvBarcodeTitle;
    @ViewById(R.id.rlv_list)
    RecyclerView mRecyclerVIew;
    @ViewById(R.id.tv_goodsCount)
    TextView tvGoodsCount;
    @ViewById(R.id.tv_goodsNum)
    TextView tvGoodsNum;
    @ViewById(R.id.iv_exchange)
    ImageView ivExchange;
    @ViewById(R.id.sp_goodsArea)
    Spinner spGoodsArea;

    /**
     * A new adapter is built on every initValue call, and the field is null until the first call,
     * which the menu toggle and refreshFirstScanGood check for.
     */
    private FastShelvesAdapter mAdapter;
    /**
     * Starts true and is replaced by initValue and refreshFirstScanGood; it picks the watched scan
     * field and the targets of setText types 0 and 1.
     */
    private boolean mFirstScanGood = true;
    /**
     * Unfinished sales dialog, kept so receivedBarcode can drop scans while it is showing.
     */
    private Dialog allMsg;
    /**
     * Kept so the next scan can close the recommended position dialog before the barcode is
     * handled.
     */
    private AppCompatDialog mRecommedPositionDialg;

    @AfterViews
    void afterViews() {
        setActionBarTitle("快速上架");
        // Runs after the views are bound, so callbacks from the presenter find the fields already
        // set.
        mPresenter.init();
    }

    @Click(R.id.tv_next)
    void subClick() {
        // Codes 3, 4 and 9 tell the presenter's onClick which of the next, finish and exchange
        // controls was tapped; no text goes with them.
        mPresenter.onClick(3, "");
    }

    @Click(R.id.tv_finsh)
    void finishClick() {
        mPresenter
                .onClick(4, "");
    }

    @Click(R.id.iv_exchange)
    void exchangeClick() {
        mPresenter
                .onClick(9, "");
    }

    @ItemSelect(R.id.sp_fromPosition)
    void itemSelect(boolean selected, int position) {
        // Only the index is forwarded: when the spinner reports nothing selected, the index is -1
        // and that -1 reaches the presenter as well.
        mPresenter.onItemClick(1, position);
    }

    @ItemSelect(R.id.sp_positionType)
    void positionTypeItemSelect(boolean selected, int position) {
        mPresenter.onItemClick(10, position);
    }

    @ItemSelect(R.id.sp_goodsArea)
    void goodsAreaItemSelelct(boolean selected, int position) {
        mPresenter.onItemClick(13, position);
    }

    @Click(R.id.iv_show_position)
    void ivShowPositionClick() {
        // The icon opens the source position spinner's drop-down.
        spFromPosition.performClick();
    }

    @AfterTextChange(R.id.et_from_position)
    void etFromPositionChange() {
        // onDestroyView clears this field, so an edit event that arrives late is dropped instead
        // of failing.
        if (etFromPosition != null)
            mPresenter
                    .frompositionChange(etFromPosition.getText().toString());
    }

    // Position field is scanned first only when goods are scanned first
    @AfterTextChange(R.id.et_position)
    void afterTextChange() {
        if (mFirstScanGood) {
            // Both watchers call the same positionChange, so at any time exactly one field, chosen
            // by mFirstScanGood, feeds it.
            mPresenter.positionChange(etPosition.getText().toString());
        }
    }

    @AfterTextChange(R.id.et_barcode)
    void goodstextChange() {
        if (!mFirstScanGood) {
            // Mirror of the check above: with the flag false, etBarcode is the field passed to
            // positionChange.
            mPresenter.positionChange(etBarcode.getText().toString());
        }
    }

    @Override
    public void setText(int viewType, String text) {
        // Types 1 and 0 follow mFirstScanGood. Type 1 always writes the watched field, so its
        // watcher also fires positionChange, while type 0 writes the other field. Example: with
        // the flag false, setText(1, "A") fills etBarcode and sends "A" to the presenter.
        switch (viewType) {
            case 5:
                etFromPosition.setText(text);
                break;
            case 1:
                if (mFirstScanGood){
                    etPosition.setText(text);
                }else {
                    etBarcode.setText(text);
                }
                break;
            case 0:
                if (mFirstScanGood){
                    etBarcode.setText(text);
                }else {
                    etPosition.setText(text);
                }
                break;
            case 3:
                tvBarcodeTitle.setText(text);
                break;
            case 4:
                tvPositionTitle.setText(text);
                break;
            default:
                break;
        }
    }

    @Override
    public void showFiled(String title, String content) {
        tvGoodsCount.setText(title);
        tvGoodsNum.setText(content);
    }

    @Override
    public void initValue(List<Goods> goodsList, int items,
                          boolean mfirstScanGood, boolean isShowFree, boolean isSetSpace, boolean isShowBacthCode, boolean isShowWarrantyExpiredTip) {
        // Keeps delete mode across rebuilds: the new adapter shows delete buttons only if the menu
        // was left in its done state.
        boolean isShowDeleteBtn = false;
        if (mAdapter != null) {
            // This needs optionsMenu to exist once an adapter does. The title compared here must stay in
            // step with the strings set in onOptionsItemSelected.
            String title = optionsMenu.findItem(R.id.action_edit).getTitle().toString();
            if ("完成".equals(title)) {
                isShowDeleteBtn = true;
            }
        }
        // Each call makes a new adapter, so every setting and listener below is applied again each
        // time.
        mAdapter = new FastShelvesAdapter(goodsList, getSelf());
        mAdapter.setmIsManage(isSetSpace);
        mAdapter.setmCheckBatch(isShowBacthCode);
        mAdapter.setMfirstScanGood(mfirstScanGood);
        mAdapter.setmShowInfo(items);
        mAdapter.setmGoodShowTip(isShowWarrantyExpiredTip);
        mAdapter.setmShowDeleteBtn(isShowDeleteBtn);
        mAdapter.setShowAvaiableNum(isShowFree);
        // Changes of type 1 go to numChange; any other type goes to childNumChange.
        mAdapter.setOnItemNumChangeListener((position, num, type) -> {
            if (type == 1) {
                mPresenter.numChange(position, num);
            } else {
                mPresenter.childNumChange(position, num);
            }
        });
        mAdapter.setmOnItemTipPositionClick(position -> mPresenter.onItemClick(11, position));
        mAdapter.setOnItemDeleteListener(position -> mPresenter.onItemClick(12, position));
        setupLinearRecycler(mAdapter, mRecyclerVIew, false);

        // Stored after the adapter is set up, so the watchers and setText follow the new scan
        // order.
        mFirstScanGood = mfirstScanGood;
        if (mFirstScanGood) {
            llPositionType.setVisibility(View.VISIBLE);
        } else {
            llPositionType.setVisibility(View.GONE);
        }
    }

    @Override
    public void initSpinner(List<Position> positionList, int spinnerPostion) {
        // Entries are shown through their toString, and setSelection can trigger itemSelect, which
        // sends code 1 back to the presenter.
        ArrayAdapter positionAdapter = new ArrayAdapter(getActivity(), R.layout.spinnercenter, R.id.spinner_title, positionList);
        spFromPosition.setAdapter(positionAdapter);
        spFromPosition.setSelection(spinnerPostion);
    }

    @Override
    public void initGoodsAreaSpinner(List<CargoArea> cargoAreaList, int spinnerPosition) {
        ArrayAdapter goodsAreaListAdapter = new ArrayAdapter(getActivity(), R.layout.spinnercenter, R.id.spinner_title, cargoAreaList);
        spGoodsArea.setAdapter(goodsAreaListAdapter);
        spGoodsArea.setSelection(spinnerPosition);
    }

    @Override
    public void initPositionTypeSpinner(List<String> list, int spinnerPosition) {
        ArrayAdapter typeAdapter = new ArrayAdapter(getActivity(), R.layout.spinnercenter, R.id.spinner_title, list);
        spToPositionType.setAdapter(typeAdapter);
        spToPositionType.setSelection(spinnerPosition);
    }

    /**
     * 弹出删除货品的提示框
     *
     * @param position 删除item位置
     * @param message  弹出框的提示信息
     */
    @Override
    public void popdelectGoods(int position, String message) {
        // The dismiss listener clears currentDialog, so the field only refers to a dialog that is
        // still open.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> mPresenter.delectGoods(position))
                .setNegativeButton("取消", null)
                .setOnDismissListener(dialog -> currentDialog = null)
                .create();
        currentDialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Shows the edit toggle that onOptionsItemSelected handles.
        optionsMenu.findItem(R.id.action_edit).setVisible(true);
        // name is cut to its first 10 characters, with "..." added when it is longer. Example: a
        // 14-character name becomes 10 characters plus "...", while an 8-character name is kept as
        // it is.
        optionsMenu.findItem(R.id.action_owner).setTitleCondensed(new StringBuilder().append(name.substring(0, name.length() > 10 ? 10 : name.length())).append(name.length() > 10 ? "..." : "").toString());
    }

    @Override
    public void refreshList(int scrollerPosition) {
        // Needs the adapter from initValue; after the redraw, the list scrolls to the given index.
        mAdapter.notifyDataSetChanged();
        mRecyclerVIew.scrollToPosition(scrollerPosition);
    }

    @Override
    public void reFreshList() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 未完成的销售单
     */

    @Override
    public void popUnfinshSales(List<Task> tasks) {
        // Kept in allMsg so receivedBarcode can ignore scans while this dialog is open.
        allMsg = new UnfinshSalesDialog1(getSelf(), tasks, screenWidth);
        ((UnfinshSalesDialog1) allMsg).setOnChangedListener((type, posion) -> {
            // Dialog type 4 maps to code 7, and types 2 or 3 map to code 8; any other type is
            // ignored.
            if (type == 4) {
                mPresenter.onItemClick(7, posion);
            } else if (type == 3 || type == 2) {
                mPresenter.onItemClick(8, posion);
            }
        });
        allMsg.show();
    }

    /**
     * 删除作业
     *
     * @param position 删除作业的位置
     */
    @Override
    public void popDeleteTask(final int position) {

        // The dialog cannot be cancelled, so the user must choose: confirm deletes the record at
        // position, and cancel calls endSelf.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setMessage("确定删除该拣货记录？")
                .setPositiveButton("确定", (dialog, which) -> mPresenter.delGoodsItemAt(position))
                .setNegativeButton("取消", (dialog, which) -> endSelf())
                .setCancelable(false)
                .setOnDismissListener(dialog -> currentDialog = null)
                .create();
        currentDialog.show();
    }

    @Override
    public void setVisable(int type, boolean isVisable) {
        // Only type 2, the exchange icon, is handled; any other type does nothing.
        if (type == 2) {
            ivExchange.setVisibility(isVisable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            // With no adapter yet, the tap changes nothing but is still consumed.
            if (mAdapter != null) {
                // Flips delete mode and sets the title to match, then redraws so the rows show or
                // hide their buttons.
                if (mAdapter.getmShwoDeletebtn()) {
                    item.setTitle("编辑");
                    mAdapter.setmShowDeleteBtn(false);
                } else {
                    item.setTitle("完成");
                    mAdapter.setmShowDeleteBtn(true);
                }
                mAdapter.notifyDataSetChanged();
            }
        } else {
            super.onOptionsItemSelected(item);
        }
        // Returns true for every item, including those handed to the superclass.
        return true;
    }

    @Override
    public void popFromSpinnerfresh(int position, String message) {
        // Each way out reports to the presenter: confirm sends true, and both the cancel button
        // and a back or outside cancel send false, so fromSpinnerPopSelect always learns the
        // outcome for position.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> mPresenter.fromSpinnerPopSelect(true, position))
                .setNegativeButton("取消", (dialog, which) -> mPresenter.fromSpinnerPopSelect(false, position))
                .setOnCancelListener(dialog -> mPresenter.fromSpinnerPopSelect(false, position))
                .setOnDismissListener(dialog -> currentDialog = null).create();
        currentDialog.show();
    }

    @Override
    public void refreshFirstScanGood(boolean mfirstScanGood) {
        // Unlike initValue, this keeps the current adapter and only updates its flag; no redraw is
        // issued here.
        this.mFirstScanGood = mfirstScanGood;
        if (mFirstScanGood) {
            llPositionType.setVisibility(View.VISIBLE);
        } else {
            llPositionType.setVisibility(View.GONE);
        }
        if (mAdapter != null) {
            mAdapter.setMfirstScanGood(mFirstScanGood);
        }
    }

    @Override
    public void popRecommendPositionDialog(String title, RecommendPosition position) {
        // A new dialog is made each time and kept so the next scan can close it; it shows
        // bind_position_no and empty_position_no from the recommendation.
        mRecommedPositionDialg = new RecommendPositionDialog(getSelf(), screenWidth);
        ((RecommendPositionDialog) mRecommedPositionDialg)
                .init(title, position.bind_position_no, position.empty_position_no).show();
    }

    @Override
    public void popSwitchDialog(String message, Position position) {
        // The confirm action clears the watched scan field through setText type 1, and its watcher
        // then sends an empty string to positionChange; the review action asks the presenter to
        // clear the adjusted number for position.
        currentDialog = new SubmitDialog(getActivity(), screenWidth).init("", message, "取消", "确定")
                .setOnClickReview(() -> mPresenter.clearAdjustNum(position))
                .setOnClickConfirm(() -> setText(1, ""));
        currentDialog.show();
    }

    @Override
    public void receivedBarcode(String barcode) {
        // Scans are dropped while the unfinished sales dialog is open.
        if (allMsg != null && allMsg.isShowing()) {
            return;
        }
        // A scan closes the recommended position dialog and is then handled as usual.
        if (mRecommedPositionDialg != null && mRecommedPositionDialg.isShowing()) {
            mRecommedPositionDialg.dismiss();
        }
        super.receivedBarcode(barcode);
    }
}
