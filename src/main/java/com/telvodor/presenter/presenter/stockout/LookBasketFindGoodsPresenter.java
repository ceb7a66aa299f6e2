/*
 * Lists the orders of a pick list, by basket sequence, for distributing picked goods, and opens a
 * detail screen for each order. The pick list comes either from a fresh pick result or from a
 * saved Task when a second pick resumes. Progress is kept as a Task under taskName, holding the
 * serialized list, car, md5 and a timestamp. Submitting marks the pick list done, deletes the
 * saved Task, and then either closes or opens the bench confirmation screen.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ILookBasketFindGoodsPresenter;
import com.telvodor.wms.aninterface.view.ILookBasketFindGoodsView;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import java8.util.stream.StreamSupport;

public class LookBasketFindGoodsPresenter extends BasePresenter<ILookBasketFindGoodsView> implements
        ILookBasketFindGoodsPresenter {
    private String car;
    private PickList pickList;
    /**
     * Makes initData run only once; on later calls the current list is shown again.
     */
    private boolean first = true;
    private String taskName = "销售拣货";
    /**
     * Value sent with the status update. It is created once and then reused, and it is saved in
     * the Task so that a resumed session sends the same value.
     */
    private String md5 = "";
    /**
     * Null for a fresh pick until saveTask creates it; when resuming, it is filled from the
     * bundle.
     */
    private Task task;

    public LookBasketFindGoodsPresenter(ILookBasketFindGoodsView view) {
        super(view);
    }

    @Override
    public void initWithData(Bundle bundle) {
        if (first) {
            first = false;
            initData(bundle);
        } else {
            mView.initValue(pickList.order_list);
        }
    }

    private void initData(Bundle bundle) {
        boolean second = bundle.getBoolean("secondpick", false);
        if (!second) {
            pickList = bundle.getParcelable("result");
            car = bundle.getString("car");
            taskName = bundle.getString("taskname", "销售拣货");
            // Sorts orders by ascending picklist_seq so the list follows basket order; the resumed
            // path below does not sort again.
            Collections.sort(pickList.order_list, (lsq, hsp) -> lsq.picklist_seq - hsp.picklist_seq);
            mView.initValue(pickList.order_list);
        } else {
          task = toObject(bundle.getString("task"), Task.class);
            car = task.car;
            taskName = bundle.getString("taskname", "销售拣货");
            // The pick list is restored from the JSON saved under "Lw" by saveTask.
            pickList = toObject(task.data.get("Lw"), PickList.class);
            mView.initValue(pickList.order_list);
            md5 = task.mOldMd5;
            // If the first order has owner id 0, every order takes the pick list's owner id, so
            // later calls that read the order's owner have a value.
            if (pickList.order_list.get(0).owner_id == 0) {
                for (PickListOrder o : pickList.order_list) {
                    o.owner_id = pickList.owner_id;
                }
            }
        }
    }

    @Override
    public void onClick(int type, String data) {
        switch (type) {
            case 0:
                mView.popConfirmDialog(0, "是否分货完成，提交订单");
                break;
        }
    }

    @Override
    public void updateDialog() {
        // Progress is saved before the base dialog update runs.
        saveTask();
        super.updateDialog();
    }

    /**
     * Replaces any stored Task with the same picklist_no and then stores the list again, so each
     * pick list has at most one saved Task under taskName.
     */
    public void saveTask() {
        List<Task> tasks = mRepository1.getTask(taskName);
        HashMap<String, String> data = new HashMap<>();
        data.put("Lw", toJson(pickList));
        if(task==null){
            task = new Task();
            // picklist_no is set before the lookup below, because the filter reads it from task.
            task.picklist_no=pickList.picklist_no;
        }
        Task tt = StreamSupport.stream(tasks).filter(task1 -> task1.picklist_no.equals(task.picklist_no))
                .findFirst().orElse(null);
        if (tt != null) {
            tasks.remove(tt);
        }
        task.user = mCache.getString("Lb", "");
        task.type = "以坑找货";
        task.data = data;
        task.car=car;
        task.mOldMd5 = md5;
        task.app_version=mView.getAppVersion();
        task.picklist_no = pickList.picklist_no;
        // The save time is stored as text, for example "2020-01-31 14:05:09".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = formatter.format(new Date(System.currentTimeMillis()));
        task.date = date;
        tasks.add(task);
        mRepository1.putTast(taskName, tasks);
    }

    @Override
    public void onConfirmClick(int type) {
        switch (type) {
            case 0://分货完成，提交订单
                if (TextUtils.empty(md5)) {
                    // Computed only when empty, so a retry after a failure reuses the same value.
                    md5 = getMd5Logo("stock_pick_update_status");
                }
                mView.showLoadingView(false);
                mApi.stock_pick_update_status(pickList.getOrderWarehouseId(), pickList.getownerId(),
                        "" + pickList.picklist_no, "2", pickList.is_pick == 1 ? pickList.pick_order_no : "", "", "", "",
                        md5).fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                }).done(result -> {
                    mView.hideLoadingView();
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("110");
                    mView.toast("分拣完成");
                    List<Task> Tasks=mRepository1.getTask(taskName);
                    Task tt = StreamSupport.stream(Tasks).filter(task1 -> task1.picklist_no.equals(pickList
                            .picklist_no))
                            .findFirst().orElse(null);
                    if(tt!=null){
                        // A successful submit deletes the saved progress, so the pick list cannot
                        // be resumed afterwards.
                        Tasks.remove(tt);
                    }
                    mRepository1.putTast(taskName,Tasks);
                    // If the response has a workbench number, the flow goes to the bench
                    // confirmation screen instead of closing.
                    if (!TextUtils.empty(result.workbench_no)) {//跳工作台
                        goExmaineWork(result.workbench_no);
                    } else {//正常退出
                        mView.endSelf();
                    }
                });
                break;
            case 1://保存退出
                saveTask();
                mView.endAll();
                break;
        }
    }

    /**
     * Opens the confirm screen in bench mode (type 1) with scanning required, and the bench number
     * as the code to match.
     */
    private void goExmaineWork(String work) {
        Bundle bundle = new Bundle();
        bundle.putInt("type",1);
        bundle.putBoolean("must_scan",true);
        bundle.putString("collect_area",work);
        mView.goFragment(2,bundle);

    }

    @Override
    public void onScanBarcode(String value) {
        if(!TextUtils.empty(value)){
            for(int i=0 ;i<pickList.order_list.size();i++){
                // Sequences are compared as text, so seq 7 matches "7" but not "07"; the first
                // match opens that order.
                if((pickList.order_list.get(i).picklist_seq+"").equals(value)){
                    onItemClick(2,i);
                    return;
                }
            }
            mView.playSound(2);
        }
    }

    @Override
    public void onItemClick(int type, int position) {
        switch (type) {
            // Passes the order and the whole pick list to detail screen 1.
            case 2://item点击
                PickListOrder pickListOrder = pickList.order_list.get(position);
                Bundle b = new Bundle();
                b.putParcelable("listOrder", pickListOrder);
                b.putParcelable("picklist", pickList);
                mView.goFragment(1, b);
                break;
        }
    }

    @Override
    public void onCreateOptionsItem() {
        mWarehouse = mCache.getCurrentWarehouse();
        boolean shows[] = {true, false, true, false, false, false};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + pickList.getOrderWarehouseName() + ")");
    }

    @Override
    public void backhome() {
        // Dialog id 1 leads to the save-and-exit case of onConfirmClick.
        mView.popConfirmDialog(1, "是否保存退出");
    }
}
