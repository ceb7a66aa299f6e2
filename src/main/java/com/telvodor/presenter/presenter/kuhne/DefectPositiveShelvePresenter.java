/*
 * Drives a screen that shelves goods from a transfer order onto storage positions, one goods line
 * at a time. initWithData builds mGoodlist in one of two ways: it merges the bundle's lines that
 * share spec, expiry and batch, keeping each source line in position_details, or it restores a
 * saved Task. Scans and list picks choose currentGood, and refeastNum or changeNum set currentNum
 * within that line's remaining num. A position is also required. Submit validates and calls the
 * transfer update API; on success the quantity moves from num to adjust_num, finished lines drop
 * out and viewInit clears the selection. saveTask stores the list, selection, count and position
 * under the order's stockin_no, so initWithData can resume when "second" is set.
 */
package com.telvodor.presenter.presenter.kuhne;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IDefectPositvieShelvePresenter;
import com.telvodor.wms.aninterface.view.IDefectPositiveShelvesView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class DefectPositiveShelvePresenter extends BasePresenter<IDefectPositiveShelvesView> implements IDefectPositvieShelvePresenter {

    /**
     * Position for the pending shelving. While it is empty and a good is selected, the next scan
     * fills it, and Submit refuses to run.
     */
    private String mPosiion = "";
    /**
     * Selected line of mGoodlist, or null. saveTask stores its index in mGoodlist, so it must be
     * an element of that list.
     */
    private Goods currentGood = null;
    /**
     * Quantity collected for currentGood. refeastNum and changeNum keep it at or below
     * currentGood.num.
     */
    private double currentNum = 0;

    private boolean ismanage = false;
    private boolean mCheckBatch = false;
    private String zone_type;
    private List<Goods>  nameList = new ArrayList<>();
    /**
     * Candidates shown in the selection popup. onItemClick case 6 indexes into it by row, so it
     * must hold what the popup shows.
     */
    private List<Goods>  tmpGoodlist = new ArrayList<>();
    /**
     * Lines still to shelve. updateOrderInfo removes a line once its num reaches 0.
     */
    private List<Goods>  mGoodlist = new ArrayList<>();
    private List<Goods>  tmpList;
    /**
     * Set when resuming or by the first saveTask. When it is non-null, finishing every line also
     * removes the stored entry for this stockin_no.
     */
    Task task;

    public DefectPositiveShelvePresenter(IDefectPositiveShelvesView view) {
        super(view);
    }

    @Override
    public void initWithData(Bundle data) {
        ismanage = mOwner.is_validity_manange != 0;
        // Without "second", the screen starts from the bundle's goods list; with it, state is
        // rebuilt from the saved task JSON.
        if (!data.getBoolean("second", false)) {
            zone_type = data.getString("zone_type");

            mCheckBatch = data.getBoolean("mCheckBatch", false);

            mGoodlist = data.getParcelableArrayList("goodslist");
            tmpList = new ArrayList<>();

            for (Goods good : mGoodlist) {
                // Lines with no position or no expiry get fixed placeholder texts. Expiry is cut
                // to its first 10 characters, so a "yyyy-MM-dd HH:mm:ss" value keeps only its date
                // part.
                if(TextUtils.empty(good.position_no)){
                    good.position_no = "自由选择货位";
                }

                if(TextUtils.empty(good.expire_date)){
                    good.expire_date = "0000-00-00";
                }else{
                    good.expire_date = good.expire_date.substring(0,10);
                }

                // The merge key is spec_no plus expire_date plus batch_no. This is why the expiry
                // was normalised first.
                Goods gg = StreamSupport.stream(tmpList).filter(goods -> {
                    return goods.spec_no.equals(good.spec_no)
                            && goods.expire_date.equals(good.expire_date)
                            && goods.batch_no.equals(good.batch_no);
                }).findFirst().orElse(null);
                // The first line of a key becomes the merged line, and a newGoods copy of it goes
                // into its details because the line itself then accumulates num. For example, spec
                // A with num 3 at P1 and num 2 at P2 becomes one line with num 5 and details [copy
                // P1 3, line P2 2].
                if(gg == null){
                    if(good.position_details == null){
                        good.position_details = new ArrayList<>();
                    }
                    good.position_details.add(newGoods(good));
                    tmpList.add(good);
                }else {
                    gg.num += good.num;
                    gg.position_details.add(good);
                }
            }
            mGoodlist.clear();
            mGoodlist.addAll(tmpList);
            tmpList.clear();

            // expect_num keeps the merged total as text for the total label. adjust_num counts the
            // quantity shelved and starts at 0.
            StreamSupport.stream(mGoodlist).forEach(goods -> {
                goods.expect_num = goods.num+"";
                goods.adjust_num = 0;
            });
        } else {
            task = toObject(data.getString("task"), Task.class);

            zone_type = task.data.get("zone_type");
            mCheckBatch = task.mCheckBatch;
            mGoodlist = toList(task.data.get("goodslist"), Goods.class);
            // saveTask writes "-1" as the index when no good was selected.
            int index = Integer.parseInt(task.data.get("currentIndex"));
            if (index >= 0)
                currentGood = mGoodlist.get(index);
            currentNum = Double.parseDouble(task.data.get("currentNum"));
            mPosiion = task.data.get("mPosition");

            if (currentGood != null){
                // Adding 0 only redraws the restored good's info; the quantity bound check still
                // applies.
                refeastNum(currentGood.barcode,0);
                mView.setEnable(1,true);
                mView.setEnable(3,true);

                if (!TextUtils.empty(mPosiion))
                    mView.setText(1,mPosiion);
            }
        }
    }

    /**
     * Only quantity, spec, names, goods_no and position fields are copied. Expiry, batch, barcode
     * and details are not carried over.
     */
    private Goods newGoods(Goods gg) {
        Goods good = new Goods();
        good.num = gg.num;
        good.spec_no = gg.spec_no;
        good.spec_name = gg.spec_name;

        good.short_name = gg.short_name;
        good.goods_name = gg.goods_name;

        good.goods_no = gg.goods_no;
        good.position_id = gg.position_id;
        good.position_no = gg.position_no;
        return good;
    }

    @Override
    public void onClick(int which, String data) {
        switch (which){
            case POSITION_NO:
                mPosiion = data;
                break;
            default:
                super.onClick(which, data);
                break;
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which){
            // These ids match popConfirmDialog: 1 comes from backhome (save and close), and 5
            // comes from Reset.
            case 1:
                saveTask();
                mView.endSelf();
                break;
            case 5:
                viewInit();
                break;
            default:
                super.onConfirmClick(which);
                break;
        }
    }

    @Override
    public void onScanBarcode(String barcode) {
        // While a good is selected and no position is set, any scan is taken as the position and
        // is not matched against goods.
        if (currentGood != null && TextUtils.empty(mPosiion)){
            mPosiion = barcode;
            mView.setText(1,barcode);
        }else{
            // The barcode is matched case-insensitively against the lines' barcodes. With no
            // match, scanBarcodeInfo is called with the owner id.
            List<Goods> list = searcherLoaclInfo(barcode);
            if(list != null && list.size() != 0){
                if(currentGood != null){
                    // Only the first match's spec_no is compared. A matching scan adds 1.
                    if(currentGood.spec_no.equals(list.get(0).spec_no)){
                        refeastNum(barcode, 1);
                    }else{
                        mView.toast("请扫当前货品");
                    }
                }else{
                    // A single match becomes the selection. Several matches, such as one barcode
                    // on lines that differ in expiry or batch, go to the popup and are resolved in
                    // onItemClick case 6.
                    if(list.size() == 1){
                        if(currentGood == null){
                            currentGood = list.get(0);
                            mView.setEnable(1,true);
                            mView.setEnable(3,true);
                        }
                        if(currentGood.spec_no.equals(list.get(0).spec_no)){
                            refeastNum(barcode, 1);
                        }else{
                            mView.toast("请扫当前货品");
                        }

                    }else {
                        tmpGoodlist.clear();
                        tmpGoodlist.addAll(list);
                        mView.popSelectGood(tmpGoodlist,mShowWhich);
                    }
                }
            }else{
                scanBarcodeInfo(mOwner.getownerId(), barcode);
            }
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // Matching here is by spec_id, and the increment is goods.goods_num instead of 1.
        if(currentGood != null){
            if(!goods.spec_id.equals(currentGood.spec_id)){
                mView.toast("请扫当前货品");
            }else{
                refeastNum(barcode, goods.goods_num);
            }
        }else{
            List<Goods> list = StreamSupport.stream(mGoodlist).filter(goods1 -> goods1.spec_id.equals(goods.spec_id)).collect(Collectors.toList());
            if(list.size() == 1){
                currentGood = list.get(0);
                mView.setEnable(1,true);
                mView.setEnable(3,true);
                refeastNum(barcode, goods.goods_num);
            }else if(list.size() > 1){
                tmpGoodlist.clear();
                tmpGoodlist.addAll(list);
                mView.popSelectGood(list,mShowWhich);
            }else{
                mView.toast("货品不在订单内或货品已完成");
            }
        }
    }

    /**
     * An increment that would exceed the remaining num is rejected whole. For example, with num 5
     * and currentNum 4, adding 2 gives 6 > 5, so a toast is shown and currentNum stays 4.
     */
    private void refeastNum(String barcode, double num) {
        if(currentNum+num > currentGood.num){
            mView.toast("数量过多");
        }else{
            currentNum += num;

            mView.showGoodInfo(barcode,""+currentNum,
                    currentGood.position_details,
                    "当前货品总数:"+ FloatToInt.FtoI(Double.parseDouble(currentGood.expect_num)),
                    "已上架总数:"+ FloatToInt.FtoI(currentGood.adjust_num));

            // The expiry field shows only under validity management for lines with
            // uncheck_expire_date 0. The batch field shows only for is_use_batch 0 with batch
            // checking on.
            mView.setVisable(4,ismanage && currentGood.uncheck_expire_date == 0);
            mView.setVisable(6,currentGood.is_use_batch == 0 && mCheckBatch);
            if(ismanage && currentGood.uncheck_expire_date == 0)
                mView.setText(5,currentGood.expire_date);
            if(currentGood.is_use_batch == 0 && mCheckBatch)
                mView.setText(6,currentGood.batch_no);
        }
    }

    //view初始化
    public void viewInit(){
        mPosiion = "";
        currentNum = 0;
        currentGood = null;
        mView.setEnable(1,false);
        mView.setEnable(3,false);
        // Field 4 is only ever shown when ismanage is set, so it is hidden under the same
        // condition.
        if(ismanage)
            mView.setVisable(4,false);
        mView.setVisable(6,false);
        mView.setText(1,"");
        mView.setText(6,"");
        mView.showGoodInfo("","",
                null,
                "当前货品总数:"+0,
                "已上架总数:"+0);
    }

    //提交
    @Override
    public void Submit() {
        // Checks run in order: good, then position, then a non-zero count, then the count not
        // exceeding the remaining num.
        if(currentGood == null){
            mView.toast("请扫货品");
        }else if(TextUtils.empty(mPosiion)){
            mView.toast("货位不能为空");
        }else if(currentNum==0 ){
            mView.toast("请添加货品数量");
        }else if (currentGood.num < currentNum){
            mView.toast("上架数量不能多于数量");
        }else{
            updateOrderInfo();
        }
    }

    private void updateOrderInfo() {
        String is_finish = "0";
        // Finish is flagged only when this submit shelves all of the last remaining line.
        if(currentNum==currentGood.num && mGoodlist.size()==1){
            is_finish = "1";
        }
        mView.showLoadingView(false);
        mApi.stock_perfect_transfer_update_goods(mWarehouse.getwarehouseId(),
                mOwner.getownerId(),
                currentGood.transfer_no,
                currentGood.spec_id,
                currentNum+"",
                is_finish,
                mPosiion,
                currentGood.expire_date+" 00:00:00",
                currentGood.batch_no)
                .fail(error -> {
                mView.hideLoadingView();
                mView.toast(error.message);
        }).done(result -> {
                mView.hideLoadingView();
                // Successful shelving moves the quantity from remaining to shelved. For example,
                // num 5 and adjust_num 0 with currentNum 2 become 3 and 2.
                currentGood.num -= currentNum;
                currentGood.adjust_num += currentNum;

                if(currentGood.num == 0){
                    mGoodlist.remove(currentGood);

                    // The last line is done, so the stored task for this stockin_no is dropped so
                    // it is not resumed, "145" is passed to addOp, and the screen closes.
                    if(mGoodlist.size() == 0){
                        if(task != null){
                            List<Task> tasks = mRepository1.getTask("正品上架");
                            Task tt1 = StreamSupport.stream(tasks).filter(task1 -> task1.data.get("stockin_no").equals(task.data.get("stockin_no"))).findFirst().orElse(null);
                            if (tt1 != null)
                                tasks.remove(tt1);
                            mRepository1.putTast("正品上架",tasks);
                        }

                        DCDBHelper.getInstants(mView.getAppContext()).addOp("145");

                        mView.toast("全部完成");
                        mView.endSelf();
                    }else{
                        mView.toast("该货品全部上架完");
                    }
                }

                // Only the first detail whose position_no equals the chosen position is reduced,
                // and it is clamped at 0. A detail of 3 becomes 1 after shelving 2, or 0 after
                // shelving 5. A position not in the details changes nothing.
                for (Goods goods:currentGood.position_details){
                    if(goods.position_no.equals(mPosiion)){
                        goods.num = goods.num <= currentNum ? 0 : goods.num-currentNum;
                        break;
                    }
                }
                viewInit();
        });
    }

    @Override
    public void changeNum(String data) {
        // With a position set, the typed value replaces currentNum if it is at most
        // currentGood.num; an over-limit value restores field 0. Without a position, input is kept
        // only when it equals currentNum; otherwise the user is asked to scan a position and field
        // 0 is reset. Empty input zeroes currentNum in both cases.
        if(!TextUtils.empty(mPosiion)){
            if(!TextUtils.empty(data)){
                try{
                    double num = Double.parseDouble(data);
                    if(num > currentGood.num){
                        mView.toast("数量过多");
                        mView.setText(0,currentNum+"");
                    }else{
                        currentNum = num;
                    }
                }catch (Exception e){
                    mView.toast("输入有误");
                    mView.setText(0,currentNum+"");
                }
            }else{
                currentNum = 0;
            }
        }else if(currentGood != null){
            if(!TextUtils.empty(data)){
                try{
                    double num = Double.parseDouble(data);
                    if(num == currentNum)
                        return;
                }catch (Exception e){
                    mView.toast("输入有误");
                    mView.setText(0,currentNum+"");
                }
            }else{
                currentNum = 0;
            }
            mView.toast("请扫描货位");
            mView.setText(0,currentNum+"");
        }
    }

    @Override
    public void onItemClick(int which, int position) {
        switch (which){
            case 3:
                // Picking a detail row fills the position unless its position_id parses to 0. It
                // also fills the quantity, capped at the line's remaining num; for example, a
                // detail of 4 with 3 remaining shows 3.
                Goods gg = currentGood.position_details.get(position);
                if(Double.parseDouble(gg.position_id)!=0){
                    mView.setText(1,gg.position_no);
                }
                if(gg.num > currentGood.num)
                    mView.setText(0,currentGood.num+"");
                else
                    mView.setText(0,gg.num+"");
                break;
            case 6:
                // The picked candidate becomes the selection, and 1 is counted against its
                // barcode.
                currentGood = tmpGoodlist.get(position);
                mView.setEnable(1,true);
                mView.setEnable(3,true);
                refeastNum(currentGood.barcode, 1);
                break;
        }
    }

    @Override
    public void Reset() {
        mView.popConfirmDialog(5,"是否更换其他货品？");
    }

    /**
     * Lines without a barcode never match.
     */
    public List<Goods>  searcherLoaclInfo(String barcode){
        List<Goods> list = StreamSupport.stream(mGoodlist).filter(goods -> {
            return !TextUtils.empty(goods.barcode) && goods.barcode.equalsIgnoreCase(barcode);
        }).collect(Collectors.toList());
        return list;
    }

    @Override
    public void updateDialog() {
        // The task is stored before the base dialog handling runs.
        saveTask();
        super.updateDialog();
    }

    public void saveTask(){
        // Any stored task with the same stockin_no is removed before this one is appended, so each
        // order keeps one entry. mGoodlist must be non-empty, because the key is the first line's
        // transfer_no.
        List<Task> tasks = mRepository1.getTask("正品上架");
        HashMap<String,String> map = new HashMap<>();

        if (task == null) {
            task = new Task();
            task.data = map;
            task.data.put("stockin_no",mGoodlist.get(0).transfer_no);
        }

        Task tt = StreamSupport.stream(tasks).filter(task1 -> task1.data.get("stockin_no").equals(task.data.get("stockin_no"))).findFirst().orElse(null);
        if (tt != null)
            tasks.remove(tt);

        map.put("stockin_no",mGoodlist.get(0).transfer_no);
        map.put("zone_type",zone_type);
        map.put("goodslist",toJson(mGoodlist));
        // On restore the index is read back with get on the reloaded goodslist, so it relies on
        // that list keeping its order.
        if (currentGood != null)
            map.put("currentIndex",mGoodlist.indexOf(currentGood)+"");
        else
            map.put("currentIndex","-1");
        // Saved as number text such as "3.0", which Double.parseDouble reads back on restore.
        map.put("currentNum",currentNum+"");
        map.put("mPosition",mPosiion);

        task.type = "上架";
        task.mCheckBatch = mCheckBatch;
        // The user value is read from the cache key "Lb", with empty text as the default.
        task.user = mCache.getString("Lb","");
        task.data = map;
        task.app_version=mView.getAppVersion();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        task.date = formatter.format(new Date(System.currentTimeMillis()));
        tasks.add(task);
        mRepository1.putTast("正品上架",tasks);
    }

    @Override
    public void backhome() {
        // Confirming with id 1 saves the task and closes the screen.
        mView.popConfirmDialog(1,"您确定要退出吗？");
    }
}
