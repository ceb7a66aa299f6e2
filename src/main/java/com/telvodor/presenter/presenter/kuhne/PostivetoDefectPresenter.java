/*
 * Drives a screen that moves sellable stock of one scanned product from normal positions to a
 * defect position. A product barcode scan fetches that product's stock and fills mGoodList with
 * eligible positions. When batch or expiry checks apply, each position becomes a parent row
 * followed by child rows per batch or expiry. Later scans are read as position codes and raise
 * quantities. Next merges the current list into mAllGoodsList; Submit merges again into
 * mTmpGoodList, asks for a remark, lets the user pick a defect position and sends the merged lines
 * there. The view is set up only after the batch setting loads, since mCheckBatch shapes both the
 * rows and the payload.
 */
package com.telvodor.presenter.presenter.kuhne;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IPostivetoDefectPresenter;
import com.telvodor.wms.aninterface.view.IPostivetoDefectView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.StreamSupport;

public class PostivetoDefectPresenter extends BasePresenter<IPostivetoDefectView> implements
        IPostivetoDefectPresenter {

    /**
     * True when the screen was opened with the "defect" bundle value; resetting then closes this
     * screen instead of switching fragments.
     */
    private boolean isBundld = false;
    /**
     * Set from the "stockin_check_batch" setting; together with each product's is_use_batch it
     * decides batch grouping, matching and the batch_no field sent on submit.
     */
    private boolean mCheckBatch = false;
    /**
     * Bound to the main looper so posted work runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Rows for the current product, top row being the focused one. Rows without a spec_no are
     * treated as child rows and are skipped wherever parents are looked up or counted.
     */
    private List<Goods> mGoodList = new ArrayList<>();//正残移动明细
    private List<Position> mDefectList = new ArrayList<>();//残次位
    /**
     * Lines kept from earlier "next" steps. mergeData copies these same objects into mTmpGoodList
     * and adds to their num, which is why mAllGoodsNums is kept.
     */
    private List<Goods> mAllGoodsList = new ArrayList<>();//缓存列表
    /**
     * Result of the last merge and the exact list sent by submit.
     */
    private List<Goods> mTmpGoodList = new ArrayList<>();//临时数据
    /**
     * Snapshot of mAllGoodsList quantities, same index order, used to undo the num additions a
     * previous merge made to the shared objects.
     */
    private List<Double> mAllGoodsNums = new ArrayList<>();//缓存列表数量
    /**
     * Empty means the next scan is a product barcode; otherwise scans are treated as position
     * codes.
     */
    private String currBarcode;

    public PostivetoDefectPresenter(IPostivetoDefectView view) {
        super(view);
    }

    @Override
    public void initWithData(Bundle data) {
        // A null bundle or any other value leaves the normal mode.
        isBundld = data != null && "defect".equals(data.getString("defect", ""));
        mCache.putBoolean("Lax", false);
        getCustomSetting();
    }

    private void getCustomSetting() {
        mView.showLoadingView(false);
        // On failure the whole flow ends, because the view is never initialised without the
        // setting.
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "batch").fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            mView.endAll();
        }).done(result -> {
            mView.hideLoadingView();
            // Only the first "stockin_check_batch" entry counts; if none is present mCheckBatch
            // stays false.
            for(SysSetting sysSetting : result)
            {
                if("stockin_check_batch".equals(sysSetting.key))
                {
                    mCheckBatch = sysSetting.shouldDo();
                    break;
                }
            }

            mView.initValue(mGoodList, mShowWhich, mOwner.is_validity_manange == 1, mCheckBatch);
        });
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case SUBMIT://提交
                // Submit is allowed when either earlier merged lines or current rows exist.
                if (mGoodList.size() == 0 && mAllGoodsList.isEmpty()) {
                    mView.toast("请添加货品");
                    return;
                }
                // With earlier lines present, the current rows may all be zero; otherwise at least
                // one parent row needs a non-zero quantity.
                if(mAllGoodsList.isEmpty()) {
                    Goods gg = StreamSupport.stream(mGoodList).filter(goods -> !TextUtils.empty(goods.spec_no)&&goods.num != 0).findFirst().orElse(null);
                    if (gg == null) {
                        mView.toast("请添加货品数量");
                        return;
                    }
                }
                // The last remark stored under "Lfa" is offered as the default text.
                mView.popRemarkDialog(mCache.getString("Lfa",""));
                break;
            case NEXT://选区正残位下一步
                if (mGoodList.size() == 0) {
                    mView.toast("请扫描货品");
                    return;
                }
                // A row counts only if it has a spec_no and a non-zero num, so child rows alone
                // never pass this check.
                Goods gg = StreamSupport.stream(mGoodList).filter(goods -> !TextUtils.empty(goods.spec_no)&&goods.num != 0).findFirst().orElse(null);
                if (gg == null) {
                    mView.toast("请添加货品数量");
                    return;
                }
                mView.popConfirmDialog(6,"是否继续下一个");
                break;
            case REMARK://输入完备注确定提交
                mCache.putString("Lfa", data);
                // Confirm code 4 merges the data and then opens the defect position picker.
                onConfirmClick(4);
                break;
            case TODEFECT://聚焦后点返回按钮
                // With nothing entered, no confirmation is needed and the reset runs at once.
                if (mGoodList.size() == 0 && mAllGoodsList.size()==0) {
                    onConfirmClick(7);
                    return;
                }
                mView.popConfirmDialog(7, "是否转换模式，清空当前数据");
                break;
        }
    }

    @Override
    public void onItemClick(int which, int position) {
        switch (which) {
            case 1:
                // Index 1 is the defect position list shown by serchDefectPosition; picking one
                // submits to it.
                submit(mDefectList.get(position).position_id);
                break;
            case 0://聚焦后点击item 置顶显示
                // Row 0 is already the focused row.
                if (position == 0) {
                    return;
                }
                Goods good = mGoodList.get(position);
                // Tapping a child row does nothing; only parents can be focused.
                if (TextUtils.empty(good.spec_no)) {
                    return;
                }
                // Unflag the old focused group before flagging the new one, so one group at a time
                // has ishave set.
                mGoodList.get(0).ishave = 0;
                if(mGoodList.get(0).position_details!=null)
                {
                    StreamSupport.stream(mGoodList.get(0).position_details).forEach(goods -> goods.ishave = 0);
                }
                good.ishave = 1;
                mGoodList.remove(good);
                mGoodList.add(0, good);
                if(good.position_details!=null)
                {
                    // Inserting each child at index 1 from last to first keeps their order.
                    // Children [a,b,c]: c gives [P,c], then b gives [P,b,c], then a gives
                    // [P,a,b,c].
                    for(int i=good.position_details.size()-1;i>=0;i--)
                    {
                        good.position_details.get(i).ishave = 1;
                        mGoodList.remove(good.position_details.get(i));
                        mGoodList.add(1, good.position_details.get(i));
                    }
                }
                mView.refreshList();

                break;
            case 3://移库删除货品
                mView.deleteGoodsSelectDialog(
                        "是否删除" + mGoodList.get(position).position_no + "?", position);
                break;
        }
    }

    /**
     * Sends mTmpGoodList, so mergeData(4) must run first to rebuild it.
     */
    private void submit(String positionId)//提交数据
    {
        mView.showLoadingView(false);
        String goodList = getSubmitGoodsList();
        String remark = mCache.getString("Lfa","");
        mApi.stock_defect_transfer_create(mWarehouse.getwarehouseId(), mOwner.getownerId(),
                positionId,goodList, remark).fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                }).done(result -> {
                    mView.hideLoadingView();
                    // Records the completed operation locally before the screen closes.
                    DCDBHelper.getInstants(mView.getAppContext()).addOp("143");
                    mView.toast("提交成功");
                    mView.endAll();
                });
    }

    /**
     * Builds one map per merged line. Expiry is sent only when the owner manages validity and the
     * line's expiry is checked, with " 00:00:00" appended; batch_no is sent only when batch
     * checking is on and the line uses batches (is_use_batch 0).
     */
    private String getSubmitGoodsList() {
        List<Map> mapList = new ArrayList<>();
        for (Goods goods : mTmpGoodList) {
            Map<String, Object> map = new HashMap<>(8);
            map.put("spec_id", goods.spec_id);
            map.put("position_no", goods.position_no);
            map.put("num", goods.num);
            if (mOwner.is_validity_manange == 1 && goods.uncheck_expire_date == 0) {
                map.put("expire_date", goods.expire_date + " 00:00:00");
            }
            if (goods.is_use_batch == 0 && mCheckBatch) {
                map.put("batch_no", goods.batch_no);
            }
            mapList.add(map);
        }
        return toJson(mapList);
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 4:
                mergeData(4);
                break;
            case 6:
                mergeData(6);
                break;
            case 7://回到初始状态
                // In defect mode the screen was started for this purpose, so it closes instead of
                // reopening itself.
                if (isBundld) {
                    mView.endSelf();
                    return;
                }
                mView.setText(1, "");
                mGoodList.clear();
                mAllGoodsList.clear();
                currBarcode = "";
                mView.refreshList();
                // Posted to the main looper, so the fragment switch runs after the current handler
                // and list refresh return.
                handler.post(() -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("defect", "defect");
                    mView.goFragment(2, bundle);
                });
                break;
            case 5:
                mView.endAll();
                break;
        }
    }

    /**
     * Rebuilds mTmpGoodList from the kept lines plus the current rows, adding quantities of
     * matching lines. With 4 it stops there and starts position selection; with 6 the result
     * becomes the new kept list and the current rows are cleared.
     */
    private void mergeData(int which)//处理移动数据
    {

        mTmpGoodList.clear();
        // Restores kept quantities from the snapshot. A cancelled submit has already added current
        // rows into these shared objects; without this, a second attempt would count them twice.
        for (int i = 0; i < mAllGoodsList.size(); i++) {
            mAllGoodsList.get(i).num = mAllGoodsNums.get(i);
        }
        mTmpGoodList.addAll(mAllGoodsList);

        for (Goods good : mGoodList) {
            if (TextUtils.empty(good.spec_no)) {
                continue;
            }
            if(good.position_details!=null) {
                for (Goods suit : good.position_details) {
                    if (suit.num == 0) {
                        continue;
                    }
                    // Match on position and spec, then on batch and expiry when both checks apply,
                    // on expiry alone when only expiry applies, and on batch otherwise.
                    Goods item = StreamSupport.stream(mTmpGoodList).filter(g ->
                            suit.position_no.equals(g.position_no) && suit.spec_id.equals(g.spec_id)
                                    && (suit.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1 && suit.is_use_batch == 0 && mCheckBatch ? g.batch_no.equals(suit.batch_no)
                                    && g.expire_date.equals(suit.expire_date) : (suit.uncheck_expire_date == 0 && mOwner.is_validity_manange == 1 ?
                                    g.expire_date.equals(suit.expire_date) : g.batch_no.equals(suit.batch_no)))).findFirst().orElse(null);
                    if (item == null) {
                        mTmpGoodList.add(suit);
                    } else {
                        // A matching kept line absorbs the quantity; the child row itself is not
                        // added.
                        item.num += suit.num;
                    }
                }
            }else
            {
                // Plain rows have no batch or expiry split, so spec and position alone decide a
                // match.
                if (good.num == 0) {
                    continue;
                }
                Goods item = StreamSupport.stream(mTmpGoodList).filter(goods ->
                        goods.spec_id.equals(good.spec_id) && good.position_no.equals(goods.position_no)).findFirst().orElse(null);
                if (item == null) {
                    mTmpGoodList.add(good);
                } else {
                    item.num += good.num;
                }
            }
        }

        // Submit leaves mAllGoodsList and its snapshot untouched, so a cancelled submit can be
        // merged again from the same base.
        if (which == 4) {
            serchDefectPosition();
        }else
        {
            mAllGoodsList.clear();
            mAllGoodsList.addAll(mTmpGoodList);
            mAllGoodsNums.clear();
            // The snapshot is taken after merging, so the next merge starts from these totals.
            for (Goods g : mAllGoodsList) {
                mAllGoodsNums.add(g.num);
            }
            clearDate();
        }
    }

    /**
     * Clearing currBarcode makes the next scan a product lookup again.
     */
    private void clearDate() {
        mGoodList.clear();
        currBarcode = "";
        mView.setText(1, "");
        mView.refreshList();
        refreshNum();
    }

    private void serchDefectPosition() {
        mView.showLoadingView();
        // Queries positions of type "4"; the user picks the target from this list.
        mApi.position_query(mWarehouse.getwarehouseId(), "4", "").fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
        }).done(result -> {
            mView.hideLoadingView();
            mDefectList.clear();
            mDefectList.addAll(result);
            mView.selectPositionDialog(mDefectList);
        });

    }

    @Override
    public void onScanBarcode(String barcode) {

        // Without a current product the scan is a product barcode; the result arrives in
        // afterStockSpecQueryGood.
        if (TextUtils.empty(currBarcode))//无指定条码
        {
            stockSpecQuery(mWarehouse.getwarehouseId(), mOwner.getownerId(),
                    "", barcode, "0");
        } else {
            mView.setText(0, barcode);
            // With a product chosen, the scan is a position code that adds one unit there.
            searchPosition(barcode);

        }
    }

    @Override
    public void afterStockSpecQueryGood(StockResponse result, String barcode) {
        mGoodList.clear();
        // Only the first spec in the response is used.
        boolean checkExpireDate =  mOwner.is_validity_manange == 1 &&
                result.spec_info.get(0).uncheck_expire_date == 0 ;
        boolean checkBatch = mCheckBatch && result.spec_info.get(0).is_use_batch == 0;
        if(checkBatch||checkExpireDate)//批次或效期
        {
            addBatchOrExpireDateList(result);
        }else
        {
            addGoodsList(result);
        }
        // No position had free, non-defect stock, so the product is not selected and currBarcode
        // keeps its old value.
        if (mGoodList.size() == 0) {
            mView.toast("该货品只存在残次品区");
            return;
        }

        currBarcode = barcode;
        mView.setText(1, currBarcode);
        // The first row and its children become the focused group.
        mGoodList.get(0).ishave = 1;
        if(mGoodList.get(0).position_details!=null)
        {
            StreamSupport.stream(mGoodList.get(0).position_details).forEach(goods -> goods.ishave = 1);
        }
        mView.refreshList();
    }

    /**
     * Builds one parent row per eligible position and, under it, child rows grouping that
     * position's detail_info entries by batch and/or expiry, with stock and reserve summed per
     * group. A position is eligible when its id parses above zero, it has free stock (stock_num
     * minus reserve_num above zero) and defect is 0; details are filtered the same way.
     */
    private void addBatchOrExpireDateList(StockResponse result)
    {
        boolean checkExpireDate =  mOwner.is_validity_manange == 1 &&
                result.spec_info.get(0).uncheck_expire_date == 0 ;
        boolean checkBatch = mCheckBatch && result.spec_info.get(0).is_use_batch == 0;
        List<Goods> tmpList = new ArrayList<>();
        for(Goods good : result.spec_info.get(0).position_details)
        {
            if(!isMoreSzro(good.position_id)||good.stock_num-good.reserve_num<=0||good.defect!=0)
            {//判断是否残次品
                continue;
            }
            // Parents take the spec's identity fields so they have a spec_no, unlike children.
            good.copyOther(result.spec_info.get(0));
            good.is_use_batch = result.spec_info.get(0).is_use_batch;
            good.uncheck_expire_date = result.spec_info.get(0).uncheck_expire_date;
            // A fresh list is required, because the grouping below looks up and appends groups in
            // it.
            good.position_details = new ArrayList<>();
            tmpList.add(good);
            for(Goods item : result.detail_info)
            {
                item.expire_date = DateUtil.trimDate(item.expire_date);
                item.production_date = DateUtil.trimDate(item.production_date);
                if(!isMoreSzro(item.position_id)||item.stock_num-item.reserve_num<=0||item.defect!=0)
                {//判断是否残次品
                    continue;
                }
                if(item.position_id.equals(good.position_id))
                {
                    // Same key choice as mergeData: batch and expiry, expiry alone, or batch
                    // alone.
                    Goods suit = StreamSupport.stream(good.position_details).filter(g-> checkExpireDate&&checkBatch?
                            g.batch_no.equals(item.batch_no)&&g.expire_date.equals(item.expire_date):
                                    (checkExpireDate?g.expire_date.equals(item.expire_date):
                                            g.batch_no.equals(item.batch_no)))
                            .findFirst().orElse(null);
                    if(suit==null)
                    {
                        item.is_use_batch = result.spec_info.get(0).is_use_batch;
                        item.uncheck_expire_date = result.spec_info.get(0).uncheck_expire_date;
                        good.position_details.add(item);
                    }else
                    {
                        suit.stock_num+= item.stock_num;
                        suit.reserve_num += item.reserve_num;
                    }
                }
            }
        }
        // custom_id runs 1, 2, 3 over the parents and is copied to their children; childNumChange
        // uses it to find a child's parent.
        for(int i=0;i<tmpList.size();i++) {
            tmpList.get(i).custom_id = i+1;
            mGoodList.add(tmpList.get(i));
            // Children are sorted by free stock, largest first, so a position scan fills the
            // fullest group. Free 3, 10, 5 gives order 10, 5, 3.
            Collections.sort(tmpList.get(i).position_details, (lhs, rhs) ->
                    Double.compare(rhs.stock_num-rhs.reserve_num, lhs.stock_num-lhs.reserve_num));
            for(Goods gg : tmpList.get(i).position_details)
            {
                gg.custom_id = tmpList.get(i).custom_id;
                mGoodList.add(gg);
            }
        }

    }

    /**
     * True only for an id that parses as an integer above zero; null, blank or non-numeric text
     * stays -1 and gives false.
     */
    private boolean isMoreSzro(String idText) {
        int id = -1;
        try {
            id = Integer.parseInt(idText);
        } catch (Exception ignored) {

        }
        return id > 0;
    }

    private void addGoodsList(StockResponse result) {

        // A position id that fails to parse stops the pass with a toast; rows already added stay
        // in mGoodList.
        try {
            StreamSupport.stream(result.spec_info.get(0).position_details).forEach(goods -> {
                int id = Integer.parseInt(goods.position_id);
                // Keeps only non-defect positions with a positive id and free stock above zero.
                if (goods.defect == 0 && id > 0 &&
                        goods.stock_num - goods.reserve_num > 0) {
                    goods.spec_id = result.spec_info.get(0).spec_id;
                    goods.spec_no = result.spec_info.get(0).spec_no;
                    goods.goods_name = result.spec_info.get(0).goods_name;
                    goods.spec_name = result.spec_info.get(0).spec_name;
                    goods.goods_no = result.spec_info.get(0).goods_no;
                    goods.short_name = result.spec_info.get(0).short_name;
                    goods.base_unit = result.spec_info.get(0).base_unit;
                    goods.uncheck_expire_date = result.spec_info.get(0).uncheck_expire_date;
                    goods.barcode = result.spec_info.get(0).barcode;
                    goods.is_use_batch = result.spec_info.get(0).is_use_batch;
                    mGoodList.add(goods);
                }
            });
        } catch (Exception e) {
            mView.toast("货位id错误");

        }
    }

    private void searchPosition(String position) {//查找货位
        // Matches the position code case-insensitively against parent rows only.
        Goods good = StreamSupport.stream(mGoodList).filter(goods -> !TextUtils.empty(goods
                .spec_no) && goods.position_no.equalsIgnoreCase(position)).findFirst()
                .orElse(null);
        if (good == null) {
            mView.toast("货位在列表中不存在");
            return;
        }
        if(good.position_details!=null)
        {
            // Only the first child, the one with most free stock after sorting, gets the unit; the
            // parent num rises with it so it stays the sum of its children. With several children
            // the user must spread the quantity by hand.
            if(good.position_details.get(0).num+1>good.position_details.get(0).stock_num-
                    good.position_details.get(0).reserve_num)
            {
                mView.toast(good.position_details.size()==1?"不能大于可用量":"请手动修改数量");
                return;
            }
            good.position_details.get(0).num += 1;
            good.num+=1;
        }else {
            // On plain rows an over-limit scan only shows a message; the row is still marked
            // scanned and moved to the top below.
            if (good.num + 1 > good.stock_num - good.reserve_num) {
                mView.toast("不能大于可用量");
            } else {
                good.num += 1;
            }
        }

        // Marks the row as confirmed by a position scan, which numChange and childNumChange
        // require before manual edits.
        good.scanned = true;
        // Moves the scanned group to the top using the same reverse insert at index 1 as the item
        // tap.
        if (mGoodList.indexOf(good) != 0) {
            for (Goods item : mGoodList) {
                item.ishave = 0;
            }
            mGoodList.remove(good);
            mGoodList.add(0, good);
            good.ishave = 1;
            if(good.position_details!=null) {
                for (int i = good.position_details.size() - 1; i >= 0; i--) {
                    good.position_details.get(i).ishave = 1;
                    mGoodList.remove(good.position_details.get(i));
                    mGoodList.add(1, good.position_details.get(i));
                }
            }
        }
        mView.refreshList();
        refreshNum();
    }

    @Override
    public void backhome() {
        // Leaves at once when nothing is entered; otherwise confirm code 5 asks first.
        if(mGoodList.size() == 0&&mAllGoodsList.isEmpty())
        {
            mView.endAll();
        }else
        {
            mView.popConfirmDialog(5,"是否退出，不再继续");
        }
    }

    @Override
    public void goodsChange(String value) {
        // Typing a product code sets it directly; clearing it also clears the position field, and
        // the next scan becomes a product lookup again.
        currBarcode = value;//行输入条码
        if (TextUtils.empty(currBarcode)) {
            mView.setText(0,"");
        }
    }

    @Override
    public void numChange(String value) {
        // Manual edits always apply to the focused top row.
        Goods goods = mGoodList.get(0);
        if (!goods.scanned) {
            mView.toast("请扫描货位");
            mView.refreshList();
            return;
        }
        if(TextUtils.empty(value))
        {
            // Empty input means zero rather than an error.
            goods.num = 0;
            refreshNum();
            return;
        }
        try {
            double num = Double.parseDouble(value);
            // An unchanged value returns without refreshing or recounting.
            if(num==goods.num) {
                return;
            }
            // Above free stock (stock_num minus reserve_num) the value is rejected and the list
            // refresh below shows the old value again.
            if (num > goods.stock_num - goods.reserve_num) {
                mView.toast("不能大于可用量");
            } else {
                goods.num = num;
                refreshNum();
                return;
            }
        } catch (Exception e) {
            mView.toast("输入有误");
        }
        mView.refreshList();
    }

    @Override
    public void deleteGoods(int position) {
        Goods good = mGoodList.get(position);
        mGoodList.remove(good);
        if(good.position_details!=null)
        {
            for(Goods item : good.position_details)
            {
                mGoodList.remove(item);
            }
        }
        if(mGoodList.size()!=0)
        {
            Goods good1 = mGoodList.get(0);
            good1.ishave = 1;
            if(good1.position_details!=null)
            {
                for(Goods item : good1.position_details)
                {
                    item.ishave = 1;
                }
            }
        }
        refreshNum();
        mView.refreshList();
    }

    /**
     * Changes a child quantity and keeps the parent num as the sum of its children by replacing
     * the old child value. Parent 5, child 2 set to 4: 5 - 2 + 4 = 7.
     */
    @Override
    public void childNumChange(int position, String value) {
        Goods item = mGoodList.get(position);
        // The parent is the row with a spec_no sharing the child's custom_id.
        Goods good = StreamSupport.stream(mGoodList).filter(goods -> !TextUtils.empty(goods.spec_no)
                && goods.custom_id == item.custom_id).findFirst().orElse(null);
        if (!good.scanned) {
            mView.toast("请扫描货位");
            mView.refreshList();
            return;
        }
        // Clearing the field removes the child's old amount from the parent and sets the child to
        // zero.
        if(TextUtils.empty(value))
        {
            good.num -= item.num;
            item.num = 0;
            refreshNum();
            return;
        }
        try {
            double num = Double.parseDouble(value);
            if(num==item.num) {
                return;
            }
            if (num > item.stock_num - item.reserve_num) {
                mView.toast("不能大于可用量");
            } else {
                good.num -= item.num;
                item.num = num;
                good.num += num;
                refreshNum();
                return;
            }
        } catch (Exception e) {
            mView.toast("输入错误");
        }
        mView.refreshList();
    }

    /**
     * Counts distinct position codes among parent rows and the total quantity, taken from children
     * when a row has them and from the row itself otherwise.
     */
    public void refreshNum()//刷新货位个数
    {
        double count = 0.0;
        Set<String> set = new HashSet<>();
        for (Goods goods : mGoodList) {
            if(TextUtils.empty(goods.spec_no))
            {
                continue;
            }
            if(goods.position_details!=null)
            {
                for(Goods item : goods.position_details)
                {
                    count += item.num;
                }
            }else
            {
                count += goods.num;
            }
            // A set, so parents sharing a position code count once.
            set.add(goods.position_no);
        }
        mView.showField("货位个数:" + set.size(), "货品数量:" + FloatToInt.FtoI(count));
    }


}
