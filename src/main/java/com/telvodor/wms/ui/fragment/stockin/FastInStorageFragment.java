/*
 * Drives a quick stock-in screen where the user scans a storage position and a goods barcode,
 * picks types and an order from spinners, and edits a list of scanned goods. Every user action is
 * forwarded to the presenter as a numeric code plus a text or position value, and the presenter
 * calls back through the view interface to fill fields, rebuild the list and pop dialogs. The
 * firstScanGood flag decides which of the two entry fields is scanned first, and so which text
 * watcher reports to the presenter and which field each setText id writes to. Dialogs share the
 * currentDialog slot, and each one clears that slot when it is dismissed.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import androidx.appcompat.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvodor.wms.R;
import com.telvodor.wms.aninterface.presenter.IFastInStoragePresenter;
import com.telvodor.wms.aninterface.view.IFastInStorageView;
import com.telvodor.wms.base.bean.Business;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.ui.adapter.FastInStorageAdapter;
import com.telvodor.wms.ui.dialog.ArrivalInventoryDialog;
import com.telvodor.wms.ui.dialog.DateTimePickDialog;
import com.telvodor.wms.ui.dialog.UnfinshSalesDialog1;
import com.telvodor.wms.ui.fragment.base.BaseFragment;
import com.telvodor.wms.ui.widget.MySpinner;

import java.lang.reflect.Field;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_fast_in_storage)
public class FastInStorageFragment extends BaseFragment<IFastInStoragePresenter> implements IFastInStorageView {

    @ViewById(R.id.position)
    EditText mEtPosition;
    @ViewById(R.id.barcode)
    EditText mEtBarcode;
    
    @ViewById(R.id.list_view)
    ListView listView;
    FastInStorageAdapter mAdapter;
    
    @ViewById(R.id.filed1)
    TextView filed1;
    
    @ViewById(R.id.filed2)
    TextView filed2;
    
    @ViewById(R.id.tv_position)
    TextView mTvPosition;  
    @ViewById(R.id.tv_goods)
    TextView mTvGoods;
    @ViewById(R.id.iv_exchange)
    ImageView mIvExchange;
    @ViewById(R.id.sp_next_type)
    Spinner spNextType;
    
    @ViewById(R.id.sp_stockin_type)
    Spinner spStockinType;
    
    @ViewById(R.id.et_from_position)
    EditText etOrderNo;
    @ViewById(R.id.sp_fromPosition)
    MySpinner spOrderList;
    
    

    @AfterViews
    void afterViews() {
        setActionBarTitle("快速入库");
        mPresenter.init();
    }
    
    /**
     * When false the position field is scanned first; when true the barcode field is. initValue
     * overwrites it from the presenter, and ivExchangeClick flips it.
     */
    private boolean firstScanGood = false;
    
    /**
     * Only the field scanned first reports to the presenter. setText writes into these EditTexts
     * as well, so text set by the presenter also comes back through this watcher.
     */
    @AfterTextChange(R.id.position)
    void posTextChange() {    
        if(!firstScanGood)
        mPresenter.positionChange(mEtPosition.getText().toString());
    }
    
    /**
     * In barcode-first mode the barcode text goes to positionChange, the same presenter entry that
     * the position field uses in the other mode.
     */
    @AfterTextChange(R.id.barcode)
    void barcodeTextChange() {
        if(firstScanGood)
            mPresenter.positionChange(mEtBarcode.getText().toString());
    }
    
    
    @AfterTextChange(R.id.et_from_position)
    void etOrderNoChange() {
        mPresenter.orderNoChange(etOrderNo.getText().toString());
    }
    
    @Click(R.id.iv_show_position)
    void ivShowListClick() {
        mPresenter.onClick(16, "");
    }
    
    /**
     * The local flag is flipped before the presenter is told with code 8, so the presenter's idea
     * of the scan order and this flag must change together or setText will write to the wrong
     * field.
     */
    @Click(R.id.iv_exchange)
    void ivExchangeClick() {
        firstScanGood=!firstScanGood;
        mPresenter.onClick(8, "");
        
    }
    
    
    
    @Click(R.id.submit)
    void subClick() {
        mPresenter.onClick(0, "");
    }
    
    @Click(R.id.finsh)
    void finshClick() {
        mPresenter.onClick(1, "");
    }

    @ItemSelect(R.id.sp_next_type)
    void spNextTypeSelect(boolean selected, int position) {
        mPresenter.onItemClick(12, position);
    }
    
    @ItemSelect(R.id.sp_stockin_type)
    void sStockinTypeItemSelect(boolean selected,int position) {
        mPresenter.onItemClick(14, position);
    }
    
    
    
    @ItemSelect(R.id.sp_fromPosition)
    void spOrderListItemSelect(boolean selected,int position) {
        mPresenter.onItemClick(15, position);
    }
    

    /**
     * Ids 0 and 1 name the first and second scan field, not fixed views. With firstScanGood true,
     * id 0 writes the barcode field and id 1 writes the position field; with it false the mapping
     * is reversed. Any other id not listed is ignored.
     */
    @Override
    public void setText(int id, String text) {
        switch (id) {
            case 0:
                if(firstScanGood){
                    mEtBarcode.setText(text);
                }else{
                    mEtPosition.setText(text);
                }
                break;
                
            case 1:
                if(firstScanGood){
                    mEtPosition.setText(text);
                }else{
                    mEtBarcode.setText(text);
                }
                break;
            case 2:
                mTvPosition.setText(text);
                break;
            case 3:
                mTvGoods.setText(text);
                break;
            case 6:
                etOrderNo.setText(text);
                break;
            default:
                break;
        }
        
    }
    
    /**
     * The owner item's condensed title is cut to at most 10 characters. For example, a
     * 14-character name becomes its first 10 characters followed by "...", while a 7-character
     * name is shown whole.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        optionsMenu.findItem(R.id.action_owner).setTitleCondensed(
                name.substring(0, name.length()>10?10:name.length()) + (name.length()>10?"...":"")
                );
        
        optionsMenu.findItem(R.id.action_surescan).setTitle("添加备注");
        optionsMenu.findItem(R.id.action_reset).setTitle("详情");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit item toggles the adapter's edit mode, and its title always names the next
        // action ("编辑" or "完成"). notifyDataSetChanged redraws the rows in the new mode.
        switch (item.getItemId()) {
        case R.id.action_edit:
            if (mAdapter.isEditMode()) {
                item.setTitle("编辑");
                mAdapter.setEditMode(false);
                mAdapter.notifyDataSetChanged();
            } else {
                item.setTitle("完成");
                mAdapter.setEditMode(true);
                mAdapter.notifyDataSetChanged();
            }
            return true;
        case R.id.action_surescan:
            mPresenter.onConfirmClick(11);
            return true;
        case R.id.action_reset:
            mPresenter.onConfirmClick(13);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void popGoodsDeleteConfirmDialog(final int pos, String msg) {
        // A second request is dropped while a dialog is already showing, so repeated taps cannot
        // stack delete prompts. The dismiss listener frees the slot again.
        if (currentDialog != null && currentDialog.isShowing())
            return;
        currentDialog = new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setPositiveButton("确定", (dialog, which) -> {
                    mPresenter.delGoodsItemAt(pos);
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(d -> currentDialog = null)
                .create();
        currentDialog.show();
    }

    @Override
    public void popShowErrorDialog(String msg) {
        // Unlike the delete prompt, this dialog does not check for a dialog already showing.
        // Confirming sends code 0, the same code the submit button sends, so the submit is tried
        // again.
        currentDialog = new AlertDialog.Builder(getActivity())
        .setMessage(msg)
        .setPositiveButton("确定", (dialog, which) -> {
            mPresenter.onClick(0, "");
        })
        .setNegativeButton("取消", null)
        .setOnDismissListener(d -> currentDialog = null).create();
        currentDialog.show();
    }
    
    /**
     * Each call builds a new adapter over the given list and replaces the old one, so edit mode
     * starts off again. Long-click and copy both report code 7. Number edits pass only the new
     * value to the presenter, not the row position.
     */
    @Override
    public void initValue(List<Goods> list, int showWhich, boolean isManage, boolean firstScanGood) {
        this.firstScanGood = firstScanGood;
        mAdapter = new FastInStorageAdapter(list);
        mAdapter.setShowWhich(showWhich);
        mAdapter.setIsmanage(isManage);
        
        mAdapter.setItemlongClickListner(pos -> {
            mPresenter.onItemClick(7, pos);
        });
        mAdapter.setItemClickListner(pos -> {
            mPresenter.onItemClick(3, pos);
        });
        mAdapter.setmFirstCliclListener(pos -> {
            mPresenter.onItemClick(6, pos);
        });
        mAdapter.setNumberEditListener((pos, value) -> {
            mPresenter.numChange(value);
        });
        mAdapter.setEditAction("删除");
        mAdapter.setDeleteListener((pos, obj)->{
            mPresenter.onItemClick(4, pos);
        });
        mAdapter.setCopyListener((pos, obj)->{
            mPresenter.onItemClick(7, pos);
        });
        listView.setAdapter(mAdapter);
    }

    @Override
    public void initSpinner(List<String> list, int selectIndex) {
        spNextType.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinnercenter, R.id.spinner_title, list));
        spNextType.setSelection(selectIndex);
    }
    
    
    
    @Override
    public void initStockinTypeSpinner(List<String> list, int selectIndex) {
        spStockinType.setAdapter(new ArrayAdapter<String>(getSelf(), R.layout.spinnercenter, R.id.spinner_title, list));
        spStockinType.setSelection(selectIndex);
    }
    
    @Override
    public void initOrderListSpinner(List<Business> list) {
        // ArrayAdapter shows each Business through its toString, and that text is what appears in
        // the spinner rows.
        spOrderList.setAdapter(new ArrayAdapter<Business>(getSelf(), R.layout.spinnercenter, R.id.spinner_title, list));
    }

    @Override
    public void refreshList() {
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Clicking the spinner from code opens its drop-down, so the presenter can show the order
     * choices without a tap from the user.
     */
    @Override
    public void showOrderList() {
        spOrderList.performClick();
    }

    @Override
    public void popChangeDate(Goods goods, int type) {
        // Type 0 opens the picker at the goods' production date; any other type opens it at the
        // expiry date. The same type is passed on to changeDate.
        DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(
                getActivity(), type==0?goods.production_date:goods.expire_date);
        dateTimePicKDialog.dateTimePicKDialog();
        dateTimePicKDialog.setOnDateListener(date -> {
            mPresenter.changeDate(date, goods, type);
            
            }
        );
    }

    @Override
    public void popDateContinueDialog(String date, Goods goods, int type, int index, String msg) {
        // Confirming passes the pending date, goods, type and index back to the presenter. "还原"
        // only closes the dialog, so the change is not applied.
        currentDialog = new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setPositiveButton("确定", (dialog, which) -> {
                   mPresenter.confirmChangeDate(date, goods, type, index);
                })
                .setNegativeButton("还原", null)
                .setOnDismissListener(d -> currentDialog = null)
                .create();
        currentDialog.show();
    }

    @Override
    public void popDateContinueDialog(String msg) {
        currentDialog = new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setPositiveButton("还原", null)
                .setOnDismissListener(d -> currentDialog = null)
                .create();
        currentDialog.show();
    }
    
    @Override
    public void showFiled(String msg1, String msg2) {
        filed1.setText(msg1);
        filed2.setText(msg2);
        
    }
    
    
    /**
     * Only id 4 (the exchange icon) is handled; GONE also frees its layout space. Other ids do
     * nothing.
     */
    @Override
    public void setVisable(int id, boolean visable) {
        switch (id) {
        case 4:
            mIvExchange.setVisibility(visable?View.VISIBLE:View.GONE);
            break;
        default:
            break;
        }
        
    }

    @Override
    public void setEnable(int id, boolean enable) {
        // Only id 6, the order number field, is handled; other ids do nothing.
        switch (id) {
        case 6:
            etOrderNo.setEnabled(enable);
            break;
        default:
            break;
        }
        
        
    }
    
    /**
     * Kept apart from currentDialog so that receivedBarcode can tell whether the unfinished-task
     * dialog is open.
     */
    private  Dialog allMsg;

    @Override
    public void popUnfinshSales(List<Task> tasks) {
        // Listener id 4 confirms with code 9; ids 2 and 3 both open the delete prompt. Other ids
        // are ignored.
        allMsg = new UnfinshSalesDialog1(getSelf(), tasks, screenWidth);
        ((UnfinshSalesDialog1)allMsg).setOnChangedListener((id, position)->{
            if(id ==4){
                mPresenter.onConfirmClick(9);
            }else if(id == 3|| id==2){
                popDeleteTask();
            }
        } );
        allMsg.show();
    }
    
    public void popDeleteTask(){
        // The dialog cannot be cancelled by back or an outside tap. Confirming sends code 10, and
        // "取消" ends the screen through endSelf.
        currentDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                .setMessage("确定删除该入库记录？")
                .setPositiveButton("确定", (dialog, which) -> mPresenter.onConfirmClick(10))
                .setNegativeButton("取消", (d,i)->{endSelf();})
                .setCancelable(false)
                .setOnDismissListener(d -> currentDialog = null).create();
        currentDialog.show();
    }

    @Override
    public void popRemarkDialog(String remark) {
        // The remark dialog is filled with the current remark, and the value the user confirms is
        // sent back with code 11.
        currentDialog = new ArrivalInventoryDialog(getSelf(), screenWidth).init("备注填写", remark, "", "备注:", false,1);
        ((ArrivalInventoryDialog) currentDialog)
                .setOnClickConfirm(value ->{
                    mPresenter.onClick(11, value);
                });
        currentDialog.show();
    }

    @Override
    public void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
        builder.setTitle("错误信息提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(
                DialogInterface dialog, int which) {
                // Dismisses through the shared slot, which holds this dialog, because the slot is
                // set before show.
                currentDialog.dismiss();
            }
            });
            builder.setCancelable(false); // 不可取消
        currentDialog = builder.create();
        currentDialog.show();
        // Uses reflection to reach the AlertDialog's private controller and its message TextView
        // so the message can be coloured red. It runs after show so the message view already
        // exists. If a field cannot be read, the exception is only printed and the dialog stays up
        // in the default colour.
        try {
            Field field = AlertDialog.class
                    .getDeclaredField("mAlert");
            field.setAccessible(true);
            Object alertController = field.get(currentDialog);
            field = alertController.getClass()
                    .getDeclaredField("mMessageView");
            field.setAccessible(true);
            TextView tv_msgContent = (TextView) field.get(alertController);
            tv_msgContent.setTextColor(Color.RED);

        }catch (IllegalAccessException e) {
            e.printStackTrace();
        }catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public String getFragmentClassName(int id) {
        // Id 5 opens the details fragment; every other id is left to the base class.
        if(id==5){
            return FastInStorageDetailsFragment_.class.getName();
        }
        return super.getFragmentClassName(id);
    }
    
    @Override
    public void receivedBarcode(String barcode){
        // Scans are dropped while the unfinished-task dialog is showing, so a scan cannot change
        // the fields behind it.
        if(allMsg == null || !allMsg.isShowing()){
            super.receivedBarcode(barcode);
        }
    }

}
