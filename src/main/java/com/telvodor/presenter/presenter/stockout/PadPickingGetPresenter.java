/*
 * Drives the screen where the user chooses a pick list before tablet picking. On the first init it
 * restores the cart number from cache and seeds the position-group list with a catch-all entry. It
 * then chains three requests: system settings decide whether a cart must be scanned, position
 * groups are appended and the cached choice is restored, and the available pick lists are loaded
 * along with any unfinished saved tasks. Submit fetches the chosen pick list and passes it to the
 * picking screen in a bundle, while a saved task can instead be resumed or deleted.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IPadPickingGetPresenter;
import com.telvodor.wms.aninterface.view.IPadPickingGetView;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PadPickingGetPresenter extends BasePresenter<IPadPickingGetView> implements IPadPickingGetPresenter {

    public PadPickingGetPresenter(IPadPickingGetView view) {
        super(view);
    }

    /**
     * Index into pickOrderList of the selected pick list; item clicks of kind 4 set it, and it is
     * used as the spinner's initial selection.
     */
    private int pickOrderIndex = 0;
    /**
     * Guards the one-time load chain in init; later init calls only redraw from the state already
     * held.
     */
    private boolean first = true;
    private String mCar;

    /**
     * Index into positionGroupList of the selected group; index 0 is the seeded catch-all entry
     * with group_id "0".
     */
    private int posindex = 0;
    /**
     * Unfinished tasks read from the repository under the "平板拣货" key; it stays null until the pick
     * lists load.
     */
    private List<Task> tasks;
    /**
     * Defaults to true; getSetting may clear it from the pda_sales_must_scan_cart setting, and
     * when it is false submit neither requires nor sends a cart number.
     */
    private boolean scanCar = true;

    private List<PositionGroup> positionGroupList = new ArrayList<>();
    private List<PickListOrder> pickOrderList = new ArrayList<>();

    @Override
    public void init() {
        if (first) {
            first = false;
            // Reads the cart number that catTextChage stores, so a reopened screen keeps the last
            // cart.
            mCar=mCache.getString("Lbq","");
            mView.setText(0, mCar);

            // The catch-all group goes in first, so groups from the server are appended after it
            // at index 1 and up.
            positionGroupList.clear();
            PositionGroup positionGroup = new PositionGroup();

            positionGroup.name = "全部";
            positionGroup.group_id = "0";

            positionGroupList.add(positionGroup);
            mView.initvalue(positionGroupList,0);

            // Starts the chain getSetting, then NextGetGroup, then getPickOrder; each step starts
            // only after the previous one succeeds, and a failure closes the screen.
            getSetting();
        } else {
            mView.setText(0,mCar);
            mView.initvalue(positionGroupList, posindex);
        }
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            //出库单拣货
            case SUBMIT:
                // The cart check applies only when the setting requires a cart.
                if (scanCar && TextUtils.empty(mCar)) {
                    mView.toast("请输入小车号");
                    return;
                }
                mView.showLoadingView();
                // Requests the pick list for the cart, the fixed mode string, the chosen pick list
                // number and the selected group; an empty cart string is sent when scanning is
                // off.
                mApi.stock_picklist_get(mWarehouse.getwarehouseId(),
                        mOwner.getownerId(),
                        scanCar ? mCar : "",
                        "一单多货",
                        pickOrderList.get(pickOrderIndex).picklist_no,
                        positionGroupList.get(posindex).group_id)
                        .fail(error -> {
                            mView.hideLoadingView();
                            mView.toast(error.message);
                        })
                        .done(result -> {
                            mView.hideLoadingView();
                            // Both goods and orders must be non-empty, since the picking screen
                            // sorts both lists and indexes into them.
                            if(result.goods_list!=null&&result.order_list!=null&&result.goods_list.size()>0&&result.order_list.size()>0) {
                                Bundle bundle=new Bundle();
                                bundle.putParcelable("result",result);
                                // secondpick false makes PadPickingPresenter.initWithData read
                                // this fresh result rather than restore a saved task.
                                bundle.putBoolean("secondpick",false);
                                bundle.putString("positiontype_name", positionGroupList.get(posindex).name);
                                bundle.putString("car",mCar);
                                // For a pick_status of 30 the user only gets a toast and stays on
                                // this screen; any other status opens the picking screen.
                                if(result.pick_status!=30) {
                                    mView.goFragment(2, bundle);
                                }else{
                                    mView.toast("请去播种");
                                }
                            }else {
                                mView.toast("分拣单数据异常");
                            }
                        });
                break;
        }
    }


    @Override
    public void onItemClick(int which, int position) {
        switch (which){
            // Resumes a saved task: secondpick true makes the picking screen restore its index,
            // page and counts from the task JSON.
            case 0:
                Bundle bundle= new Bundle();
                bundle.putBoolean("secondpick",true);
                bundle.putString("task",toJson(tasks.get(position)));
                bundle.putString("positiontype_name",positionGroupList.get(posindex).name);
                mView.goFragment(2,bundle);
                break;
            case 1:
                mView.popDeleteTask(position);
                break;
            case 2:
                posindex=position;
                // Caches the chosen group id under "Lbr" so that NextGetGroup can select it again
                // next time.
                mCache.putString("Lbr",positionGroupList.get(posindex).group_id);
                break;
            case 4:
                pickOrderIndex=position;
                break;
        }
    }

    @Override
    public void catTextChage(String car) {
        mCar=car;
        // Stored under "Lbq", the same key that init reads on its first run.
        mCache.putString("Lbq",mCar);
    }

    // 删除选中的未完成任务
    @Override
    public void delGoodsItemAt(int position) {
        // The removal is written back at once, so the repository matches the in-memory list.
        tasks.remove(position);
        mRepository1.putTast("平板拣货",tasks);
    }



    public void getSetting(){
        mView.showLoadingView();
        mApi.sys_setting_get(mWarehouse.getwarehouseId(),mOwner.getownerId(),"sales_pick")
                .done(result -> {
                    mView.hideLoadingView();
                    if(result!=null&&result.size()!=0){
                        for (SysSetting sysSetting:result) {
                            // Only the matching key changes scanCar; if the key is absent from the
                            // result, the default true stays.
                            if(sysSetting.key.equalsIgnoreCase("pda_sales_must_scan_cart"))scanCar=sysSetting.shouldDo();
                        }
                        mView.setLineCarVisable(scanCar);
                        // Clears only the cart field display; mCar keeps its value but is not sent
                        // while scanCar is false.
                        if(!scanCar)mView.setText(0,"");
                        NextGetGroup();
                    }else{
                        mView.toast("获取系统配置失败");
                        mView.endSelf();
                    }
                })
                .fail(error->{
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                });
    }
    private void NextGetGroup(){
        mView.showLoadingView(false);
        mApi.position_group_query(mWarehouse.getwarehouseId(),"0")
                .fail(error->{
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                }).done(result -> {
                    mView.hideLoadingView();
                    if(result!=null&&result.size()!=0) {
                        // Server groups follow the catch-all entry. posindex falls back to 0 when
                        // the cached id (default "0") matches nothing; for example, a cached "0"
                        // selects index 0, the catch-all entry.
                        positionGroupList.addAll(result);
                        posindex=0;
                        for(int i=0;i<positionGroupList.size();i++){
                            if(mCache.getString("Lbr","0").equals(positionGroupList.get(i).group_id)){
                                posindex=i;
                                break;
                            }
                        }
                        mView.initvalue(positionGroupList, posindex);
                    }
                    // Pick lists still load when no groups come back, so the screen works with the
                    // catch-all group alone.
                    getPickOrder();
                });
    }
    private void getPickOrder(){
        mView.showLoadingView(false);
        mApi.stock_picklist_query(mWarehouse.getwarehouseId(),mOwner.getownerId())
                .fail(error->{
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                }).done(result -> {
                    mView.hideLoadingView();
                    if(result!=null&&result.size()!=0) {
                        pickOrderList.clear();
                        pickOrderList.addAll(result);
                        mView.initSpinnerPickOrderValue(pickOrderList,pickOrderIndex);
                        // Unfinished tasks are offered only after pick lists exist; with no pick
                        // lists the screen closes in the branch below.
                        tasks=mRepository1.getTask("平板拣货");
                        if(tasks!=null&&tasks.size()!=0) {
                            mView.popUnfinshSales(tasks);
                        }
                    }else{
                        mView.toast("没有可用的分拣单");
                        mView.endSelf();
                    }
                    });
    }

    @Override
    public void onScanBarcode(String barcode) {
        if(!TextUtils.empty(barcode)){
            // A scanned barcode fills the cart field only when a cart is required and none has
            // been entered yet; later scans are ignored.
            if(scanCar){
                if(TextUtils.empty(mCar)){
                    mView.setText(0,barcode);
                }
            }
        }
    }

    @Override
    public void backhome() {
        mView.endSelf();
    }
}
