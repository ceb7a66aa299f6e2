/*
 * Runs the tablet picking screen for one pick list, stepping through its goods one at a time and
 * showing for each good how many units go to which order slot (picklist_seq), 25 slots per page.
 * It starts from either a fresh server result or a saved Task whose data map holds the fields
 * saveTask writes. Confirming a good adds a record to mapList and, for every good but the last,
 * reports it to the server at once. After the last good the whole mapList is submitted, the pick
 * list's status is updated and the saved task is removed. Exiting or the update dialog saves
 * progress as a Task keyed by pick list number.
 */
package com.telvodor.presenter.presenter.stockout;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IPadPickingPresenter;
import com.telvodor.wms.aninterface.view.IPadPickingView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;
import com.telvodor.wms.network.net.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class PadPickingPresenter extends BasePresenter<IPadPickingView> implements IPadPickingPresenter {
    public PadPickingPresenter(IPadPickingView view) {
        super(view);
    }

    /**
     * The pick list being worked. Its goods_list is reordered in place, and the per-good flags
     * ishave (current) and check_finshed (confirmed) are saved with the task.
     */
    PickList pickList;
    private Task task;
    /**
     * Largest picklist_seq among the orders; the page count is derived from it.
     */
    private int maxseq=0;
    /**
     * Position of the current good in goods_list.
     */
    private int index=0;
    /**
     * One-based page of slot boxes; page p covers picklist_seq from (p-1)*25+1 to p*25.
     */
    private int page=1;
    int allpage=0;
    private String car;
    /**
     * Sum of spec_num over the boxes on the current page, shown as a whole number.
     */
    private float num=0;
    private boolean secondPick=false;
    private String  name;
    /**
     * Value passed to stock_pick_update_status; it is kept with the saved task, so a resumed task
     * sends the same value once it is set.
     */
    private String md5 = "";
    /**
     * Boxes of the current good on the current page.
     */
    private List<PickListBox> pickListBoxList= new ArrayList<>();
    /**
     * One map per confirmed good holding spec_id, position_no, num and owner_id; the final submit
     * sends all of it, and it is saved with the task.
     */
    List<Map> mapList=new ArrayList<>();

    @Override
    public void initWithData(Bundle data) {
        secondPick=data.getBoolean("secondpick",false);
        if(!secondPick){
            pickList=data.getParcelable("result");
            name=data.getString("positiontype_name");
            car=data.getString("car");
            // Sorting the orders by picklist_seq ascending makes the last element the maximum,
            // which the next line reads.
            Collections.sort(pickList.order_list,(lsh, qsh) -> lsh.picklist_seq-qsh.picklist_seq);
            maxseq=pickList.order_list.get(pickList.order_list.size()-1).picklist_seq;
            // Goods are visited in pick_seq order, and each good's boxes are sorted by slot.
            Collections.sort(pickList.goods_list,(lsh, qsh) -> lsh.pick_seq.compareTo(qsh.pick_seq));
            for (Goods good:pickList.goods_list) {
                Collections.sort(good.picklist_seq_list,(lsh, qsh) -> lsh.picklist_seq-qsh.picklist_seq);
            }
            // Marks the first good as current for the list display.
            pickList.goods_list.get(index).ishave=1;

            pickListBoxList.clear();
            num=0;
            for (PickListBox it:pickList.goods_list.get(index).picklist_seq_list) {
                // Starts on the first page, slots 1 through 25.
                if(it.picklist_seq<=25){

                    pickListBoxList.add(it);
                    num+=it.spec_num;
                }
            }
            // Pages hold 25 slots, rounded up, with at least one page. For example, maxseq 60
            // gives 2 full pages plus a remainder of 10, so 3 pages; maxseq 50 gives 2; maxseq 10
            // gives 1.
            int reminder= maxseq %25;
            int sumpage=maxseq/25;
            allpage=sumpage==0?1:sumpage+(reminder==0?0:1);
            mView.addTextView(pickListBoxList,page);
            mView.initPosition(pickList.goods_list,name);
            mView.ShowCurrentInfo(pickList.goods_list.get(index), mShowWhich,(int)num,mCache.getBoolean("Lde",true));
        } else {
            // Restores state from the keys saveTask writes: "Lw" pick list, "Laa" boxes, "Lad"
            // index, "Laf" count and "Laj" page.
            task=toObject(data.getString("task"), Task.class);

            pickList=toObject(task.data.get("Lw"),PickList.class);
            name=data.getString("positiontype_name");
            car=task.car;
            md5= task.mOldMd5;
            if(task.mapList != null){
                mapList  = task.mapList;
            }
            // Records saved without owner_id get owner_id and a spec_id found by matching spec_no
            // in goods_list; only the first record is checked to decide this.
            if(mapList.size() != 0 && mapList.get(0).get("owner_id") == null){
                for (Map<String,Object> map:mapList) {
                    map.put("owner_id",mOwner.getownerId());
                    map.put("spec_id",StreamSupport.stream( pickList.goods_list)
                            .filter(it->it.spec_no.equals(map.get("spec_no")))
                            .findFirst().orElse(null).spec_id);
                }
            }
            index= Integer.parseInt(task.data.get("Lad"));
            page=Integer.parseInt(task.data.get("Laj"));
            num=Float.parseFloat(task.data.get("Laf"));
            pickListBoxList.clear();
            pickListBoxList.addAll(toList(task.data.get("Laa"),PickListBox.class));
            // The pick list restored from JSON was saved after sorting, so its last order still
            // holds the maximum.
            maxseq=pickList.order_list.get(pickList.order_list.size()-1).picklist_seq;
            int reminder= maxseq %25;
            int sumpage=maxseq/25;
            allpage=sumpage==0?1:sumpage+(reminder==0?0:1);
            mView.addTextView(pickListBoxList,page);
            mView.initPosition(pickList.goods_list,name);
            mView.ShowCurrentInfo(pickList.goods_list.get(index), mShowWhich,(int)num,mCache.getBoolean("Lde",true));
        }
    }

    @Override
    public void onItemClick(int which, int position) {
        switch (which) {
            // 从左侧商品列表中点击记录
            case 0:
                // Moves the current flag from the old good to the new one and resets to page 1.
                pickList.goods_list.get(index).ishave=0;
                index=position;
                pickList.goods_list.get(index).ishave=1;
                pickListBoxList.clear();
                num=0;
                for (PickListBox it:pickList.goods_list.get(index).picklist_seq_list) {
                    if(it.picklist_seq<=25){
                        pickListBoxList.add(it);
                        num+=it.spec_num;
                    }
                }
                page=1;
                mView.addTextView(pickListBoxList,page);
                mView.refreshList(index);
                mView.ShowCurrentInfo(pickList.goods_list.get(index), mShowWhich,(int)num,mCache.getBoolean("Lde",true));
                break;
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 1:
                // 当前是最后一个分拣点并且确定拣货,点击按钮提交分拣数据, 否则认为是确定点击
                if (index == pickList.goods_list.size() - 1 && pickList.goods_list.get(index).check_finshed == 1) {
                    int sum = 0;
                    for (Goods it : pickList.goods_list) {
                        if (it.check_finshed == 1) {
                            sum++;
                        }
                    }
                    // Example: with 4 goods of which 3 are confirmed, sum is 3, so the prompt
                    // warns about unconfirmed goods. Both prompts use dialog id 5, which matches
                    // the submit branch below.
                    if(sum==pickList.goods_list.size()) {
                        mView.popConfirmDialog(5, "分拣完成是否提交");
                        mView.setText(0,"分拣完成");
                    } else {
                        mView.popConfirmDialog(5, "还有未确定拣完的货品,是否继续提交");
                    }
                    return;
                }
                // A good is recorded only once, so confirming a good again after reselecting it
                // adds no second mapList entry.
                if(pickList.goods_list.get(index).check_finshed!=1){
                    //储存当前分拣点结果
                    updateCurrentGood();
                }
                pickList.goods_list.get(index).check_finshed=1;
                pickList.goods_list.get(index).ishave=0;
                // On the last good the index stays put, so the check below shows the finished
                // label and the next confirm reaches the submit prompt.
                if(index<pickList.goods_list.size()-1){
                    index ++;
                    pickList.goods_list.get(index).ishave=1;
                    pickListBoxList.clear();
                    page=1;
                    num=0;
                    for (PickListBox it:pickList.goods_list.get(index).picklist_seq_list) {
                        if(it.picklist_seq<=25){
                            pickListBoxList.add(it);
                            num+=it.spec_num;
                        }
                    }
                    mView.ShowCurrentInfo(pickList.goods_list.get(index), mShowWhich, (int)num,  mCache.getBoolean("Lde",true));
                    mView.addTextView(pickListBoxList,page);
                    mView.refreshList(index);
                }
                // 最后一个分拣点已确定拣货时显示分拣完成
                if (index == pickList.goods_list.size() - 1 && pickList.goods_list.get(index).check_finshed == 1) {
                    mView.setText(0,"分拣完成");
                }
                break;
            case 2:
                // Saves progress before ending, so the pick list screen can offer this task for
                // resuming.
                saveTask();
                mView.endAll();
                break;
            case 3:
                //上一页
                if(page>1){
                    page--;
                    pickListBoxList.clear();
                    num=0;
                    for (PickListBox it:pickList.goods_list.get(index).picklist_seq_list) {
                        // Example: page 2 keeps slots 26 through 50.
                        if(it.picklist_seq<=page*25&&it.picklist_seq>(page-1)*25){
                            pickListBoxList.add(it);
                            num+=it.spec_num;
                        }
                    }
                    mView.addTextView(pickListBoxList,page);
                    mView.setText(1,"当前:"+(int)num+"件");
                }else{
                    mView.toast("已经是第一页");
                }
                break;
            case 4:
                //下一页
                if(allpage>page){
                    page++;
                    pickListBoxList.clear();
                    num=0;
                    for (PickListBox it:pickList.goods_list.get(index).picklist_seq_list) {
                        if(it.picklist_seq<=page*25&&it.picklist_seq>(page-1)*25){
                            pickListBoxList.add(it);
                            num+=it.spec_num;
                        }
                    }
                    mView.addTextView(pickListBoxList,page);
                    mView.setText(1,"当前:"+(int)num+"件");
                }else{
                    mView.toast("已经是最后一页");
                }
                break;
            case 5:
                //update 接口
                mView.showLoadingView(false);
                // Sends the whole mapList, including goods that updateCurrentGood already sent one
                // at a time.
                mApi.stockout_update_down_num(mWarehouse.getwarehouseId(),
                        mOwner.getownerId(),
                        pickList.picklist_no,
                        "2",
                        "0",
                        toJson(mapList))
                        .fail(error->{
                            // Code 13 stops behind dialog 6, which removes the saved task and
                            // closes the screen. Code 3 is reported but still goes on to the
                            // status update. Other errors only show a toast.
                            if(error.code == 13){
                                mView.hideLoadingView();
                                log("updateDownNum", error.message);
                                pushErrorInfo(error);
                                mView.popConfirmDialog(6, error.message, false);
                            }else if(error.code == 3){
                                pushErrorInfo(error);
                                stockPickUpdateStatus();
                            }else {
                                mView.hideLoadingView();
                                mView.toast(error.message);
                            }
                        })
                        .done(result1 -> {
                            stockPickUpdateStatus();
                        });

                break;
            case 6:
                List<Task> Tasks=mRepository1.getTask("平板拣货");
                Task tt1=StreamSupport.stream(Tasks).filter(it->it.picklist_no.equals(pickList.picklist_no)).findFirst().orElse(null);
                if(tt1!=null) Tasks.remove(tt1);
                mRepository1.putTast("平板拣货",Tasks);
                mView.endSelf();
                break;
        }
    }

    @Override
    public void updateDialog() {
        // Saves progress before the base class handles the update dialog.
        saveTask();
        super.updateDialog();
    }

    /**
     * Replaces any stored task with the same pick list number, so each pick list has at most one
     * saved entry; a new Task is created on the first save.
     */
    public void saveTask(){
        List<Task> tasks=mRepository1.getTask("平板拣货");
        if(task==null){
            task=new Task();
            task.picklist_no=pickList.picklist_no;
        }
        Task tt=StreamSupport.stream(tasks).filter(it->it.picklist_no.equals(task.picklist_no)).findFirst().orElse(null);
        if(tt!=null) tasks.remove(tt);
        HashMap<String,String> map=new HashMap<>();
        map.put("Lw",toJson(pickList));
        map.put("Laa",toJson(pickListBoxList));
        map.put("Lad",""+index);
        map.put("Laf",""+num);
        map.put("Laj",""+page);
        task.mapList=mapList;
        task.picklist_no=pickList.picklist_no;
        task.data=map;
        task.app_version=mView.getAppVersion();
        task.type="边拣边分";
        task.car=car;
        task.mOldMd5 = md5;
        task.picklist_no=pickList.picklist_no;
        task.user=mCache.getString("Lb","");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Timestamp formatted as yyyy-MM-dd HH:mm:ss.
        task.date=formatter.format(new Date(System.currentTimeMillis()));
        tasks.add(task);
        mRepository1.putTast("平板拣货",tasks);
    }

    /**
     * md5 is created on first use and reused after that, including for a resumed task, since
     * saveTask stores it.
     */
    private void stockPickUpdateStatus() {
        if(TextUtils.empty(md5)){
            md5 = getMd5Logo("stock_pick_update_status");
        }
        mApi.stock_pick_update_status(mWarehouse.getwarehouseId(),
                mOwner.getownerId(),
                pickList.picklist_no,
                "0",
                "",
                toJson(new ArrayList<>()),
                "",
                "",
                md5)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(result -> {
                    mView.hideLoadingView();
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("113");
                    mView.toast("分拣完成");
                    // On success the saved task for this pick list is dropped; a returned
                    // workbench number opens the next screen with it, otherwise this screen
                    // closes.
                    List<Task> Tasks = mRepository1.getTask("平板拣货");
                    Task tt1 = StreamSupport.stream(Tasks).filter(it -> it.picklist_no.equals(pickList.picklist_no)).findFirst().orElse(null);
                    if (tt1 != null) Tasks.remove(tt1);
                    mRepository1.putTast("平板拣货", Tasks);
                    if (!TextUtils.empty(result.workbench_no)) {
                        goExmaineWork(result.workbench_no);
                    } else {
                        mView.endSelf();
                    }
                });
    }
    private void goExmaineWork(String work){
        Bundle bundle=new Bundle();
        // Bundle for the next screen: type 1, scanning required, and the workbench number as
        // collect_area.
        bundle.putInt("type",1);
        bundle.putBoolean("must_scan",true);
        bundle.putString("collect_area",work);
        mView.goFragment(2,bundle);

    }

    /**
     * 商品选中完成
     */
    private void updateCurrentGood(){
        // Builds the record for the current good from its spec_id, position_no and num.
        Map<String, Object> map = new HashMap<>();
        map.put("spec_id", pickList.goods_list.get(index).spec_id);
        map.put("position_no", pickList.goods_list.get(index).position_no);
        map.put("num", pickList.goods_list.get(index).num);
        map.put("owner_id", mOwner.getownerId());

        mapList.add(map);
        List<Map> list = new ArrayList<>();
        // The last good is not sent here; it goes with the whole mapList in the final submit.
        // Failures other than codes 13 and 3 are ignored, and success needs no handling.
        if (index != pickList.goods_list.size()-1) {
            list.add(map);
            mApi.stockout_update_down_num(mWarehouse.getwarehouseId(),
                    mOwner.getownerId(),
                    pickList.picklist_no,
                    "2",
                    "0",
                    toJson(list))
                    .fail(error->{
                        if(error.code == 13){
                            log("updateDownNum", error.message);
                            pushErrorInfo(error);
                            mView.popConfirmDialog(6, error.message, false);
                        }else if(error.code == 3){
                            pushErrorInfo(error);
                            mView.toast(error.message);
                        }
                    });
        }
    }

    private void pushErrorInfo(Response result) {
        // Session and user come from cache keys "La" and "Lb", with fallback values when they are
        // missing.
        String sid = mCache.getString("La", "wms");
        String user = mCache.getString("Lb", "user");
        mApi.pushErrorInfo("2", "2", mView.getAppVersion(), sid, user, "PadPickingPresenter\npicklist_no:"+pickList.picklist_no+"\n" + result.message, "");

    }

    @Override
    public void backhome() {
        // Dialog id 2 matches the branch that saves the task and ends all screens.
        mView.popConfirmDialog(2,"是否保存退出");
    }
}
