/*
 * Runs a screen where the user counts shortage goods off their positions into an adjust order and
 * then hands that order on to shelving. Startup goes from initWithData through the optional
 * getPositionType to queryTask, which either offers saved unfinished tasks or calls getSystem;
 * getSystem loads settings and then fetches the shortage list. Model 1 queries by position group.
 * Any other model goes through getShortageGoods, and model 2 also submits the first result at
 * once. Quantities come from typing (numChange) or scanning (onScanBarcode,
 * afterScanBarcodeManage, checkGoods), and every submission goes through insertordergoods.
 * Progress is saved as a Task under mTagTask so onItemClick can restore an interrupted session.
 */
package com.telvodor.presenter.presenter.kuhne;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IGoodDownUpPresenter;
import com.telvodor.wms.aninterface.view.IGoodDownUpView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class GoodDownUpPresenter extends BasePresenter<IGoodDownUpView> implements IGoodDownUpPresenter {

    /**
     * The good being counted; it is null until the first good is loaded, and most handlers toast
     * or return early while it is null.
     */
    private Goods currentGood;
    /**
     * The previously submitted good. getLastGoodInfo returns an empty string when this is null and
     * the good being submitted is not yet in an order.
     */
    private Goods lastGoods = null;
    /**
     * Set from the boxcode_allow_repeat setting; when true, a box or pallet code already in
     * boxList may be scanned again.
     */
    private boolean scanMoreBox = true;
    /**
     * Stays "0" until an insert returns an order number; saving on exit happens only once this or
     * mOrderId is set.
     */
    private String adjustNo = "0";
    private boolean fisrtLoad = true;
    private boolean isAuto = false;
    private Task task;
    /**
     * Current position input. When scanPosition is on, it must equal currentGood.position_no
     * (ignoring case) before any quantity can change.
     */
    private String mPosition = "";
    /**
     * Index into positionGroupList; index 0 is always the synthetic entry with group_id "0".
     */
    private int posindex = 0;
    private List<Task> tasks;
    private boolean scanPosition = true;
    /**
     * Once true, getPickGoodsList queries the spinner's group instead of the current good's group.
     */
    private boolean changeGroup = false;
    private boolean scanGoods = false;
    private boolean downEnd = false;
    /**
     * Counts failed stop calls in delGoodsItemAt, so that a repeated error code 7777 still lets
     * the task be deleted.
     */
    private int mErrorNum = 0;
    private boolean mScanBoxOnlyAddNum = false;
    private String mOrderId = "";
    private boolean mWholeCaseScan = false;
    /**
     * Read from the bundle; 1 selects the position-group flow. Any other value hides the group
     * spinner and switches the task tag, and only 2 switches the shortage query to the zone-based
     * call.
     */
    private int mModel = 1;
    private String mFromZoneId = "";
    private String mToZoneId = "";
    /**
     * Repository key for saved tasks; initWithData replaces it when mModel is not 1, so each mode
     * keeps its own task list.
     */
    private String mTagTask = "拣货上架";
    //all goods list
    private List<Goods> allGoodsList = new ArrayList<>();
    //current goods list
    private List<Goods> mGoodsList = new ArrayList<>();
    /**
     * Starts with the synthetic "0" group added in initWithData, followed by groups from the
     * server.
     */
    private List<PositionGroup> positionGroupList = new ArrayList<>();
    /**
     * Box or pallet codes already scanned. It is handed to scanBoxBarcode and checked in
     * afterScanBarcodeManage to reject repeats.
     */
    private Map<String, Integer> boxList = new HashMap<>();

    public GoodDownUpPresenter(IGoodDownUpView view) {
        super(view);
    }

    @Override
    public void initWithData(Bundle data) {
        mView.refreshShowWhcih(mShowWhich);
        String id = data.getString("group_id", "0");
        mFromZoneId = data.getString("from_zone_id", "0");
        mToZoneId = data.getString("to_zone_id", "0");
        mModel = data.getInt("model", 1);
        // The spinner is shown only in model 1, and only when the cached flag allows it (default
        // true).
        boolean showGroup = mCache.getBoolean("Lcs", true);
        if (mModel != 1) {
            showGroup = false;
            mTagTask = "货区补货";
        }
        downEnd = mCache.getBoolean("Leq", false);
        // The synthetic group is added before any server groups, so index 0 keeps meaning "all
        // groups" (group_id "0").
        PositionGroup positionGroup = new PositionGroup();
        positionGroup.group_id = "0";
        positionGroup.name = "全部";
        positionGroupList.add(positionGroup);
        if (showGroup) {
            mView.initSpinner(positionGroupList, 0);
            getPositionType(id);
        } else {
            // Without groups, the spinner is hidden and the server group query is skipped, going
            // straight to saved tasks.
            mView.setVisable(2, false);
            queryTask();
        }
    }

    @Override
    public void onCreateOptionsItem() {
        mWarehouse = mCache.getCurrentWarehouse();
        boolean[] shows = {true, false, true, mCache.getBoolean("Lcz", false), false, false};
        mView.setMenuData(shows, mCache.getString("Lb", "") + "(" + mWarehouse.name + ")");
    }

    @Override
    public void positionChange(String value) {
        mPosition = value;
        if (TextUtils.empty(value)) mView.setText(1, "");
    }

    @Override
    public void numChange(String value) {
        // Empty input resets the count to 0; a number is checked first against the available stock
        // and then against short_num. Example: stock_num 10 and reserve_num 4 give 6 available, so
        // typing 7 is refused and refreshList puts back the shown value.
        try {
            if (TextUtils.empty(value)) {
                if (!notChangeNum()) {
                    currentGood.adjust_num = 0;
                    refreshData();
                }
            } else {
                double tmpnum = Double.parseDouble(value);
                // An unchanged value is ignored, and so is any input blocked by notChangeNum.
                if (tmpnum != currentGood.adjust_num && !notChangeNum()) {
                    if (tmpnum > (currentGood.stock_num - currentGood.reserve_num)) {
                        mView.refreshList();
                        mView.toast("不能大于可用量");
                    } else if (currentGood.num_type != 0 && tmpnum > currentGood.short_num) {
                        mView.refreshList();
                        mView.toast("不能大于" + (currentGood.num_type == 1 ? "最大量" : "下架量"));
                    } else {
                        currentGood.adjust_num = tmpnum;
                        refreshData();
                    }
                }
            }
        } catch (Exception e) {
            // Covers parse errors on non-numeric input and any other failure, such as currentGood
            // being null.
            mView.toast("输入有误");
            mView.refreshList();
            refreshData();
        }
    }

    /**
     * Returns true with a toast and a list refresh when a typed quantity must be refused. The
     * checks run in order: position not scanned, position mismatch, a good that already has box
     * scans while scan-add-only is on, and whole-case management in zone_type 3.
     */
    private boolean notChangeNum() {
        if (scanPosition && TextUtils.empty(mPosition)) {
            mView.toast("请扫描货位");
            mView.refreshList();
            return true;
        } else if (scanPosition && !currentGood.position_no.equalsIgnoreCase(mPosition)) {
            mView.toast("货位不一致");
            mView.refreshList();
            return true;
        } else if (mScanBoxOnlyAddNum && currentGood.box_list != null) {
            mView.toast("扫描箱码或托盘码后只能扫描增加数量");
            mView.refreshList();
            return true;
        } else if (mWholeCaseScan && currentGood.zone_type == 3) {
            //启用备货区整箱管理时，只能扫描箱码
            mView.toast("开启备货区整箱管理，请扫描箱码");
            mView.refreshList();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            // Skipping needs a loaded good with a count of 0 that is not num_type 2; the
            // confirmation returns as case 8 in onConfirmClick.
            case SKIP:
                if (currentGood == null) {
                    mView.toast("请获取缺货货品");
                } else if (currentGood.adjust_num != 0) {
                    mView.toast("数量为零才能跳过");
                } else if (currentGood.num_type == 2) {
                    mView.toast("不能标记异常");
                } else {
                    mView.popConfirmDialog(8, "是否标记当前补货货位为异常货位");
                }
                break;
            case NEXT:
                if (currentGood == null) {
                    mView.toast("请获取缺货货品");
                } else if (currentGood.num_type == 2 && currentGood.adjust_num != currentGood.short_num) {
                    mView.toast("补货数量和下架量必须相等");
                } else if (currentGood.num_type == 1 && currentGood.adjust_num > currentGood.short_num) {
                    mView.toast("补货数量不能大于最大量");
                } else if (currentGood.adjust_num == 0) {
                    mView.toast("请添加货品数量");
                } else if ("0".equals(currentGood.adjust_id) || allGoodsList.size() != 0) {
                    mView.popConfirmDialog(1, "是否前去补下一个货品？");
                } else {
                    mView.popDialogSubmit(3, "补货完成，是否前去上架?", downEnd);
                }
                break;
            case SUBMIT:
                if (currentGood == null) {
                    mView.toast("请获取缺货货品");
                } else if ("0".equals(currentGood.adjust_id) || allGoodsList.size() == 0) {
                    if (currentGood.num_type == 2 && currentGood.adjust_num != currentGood.short_num) {
                        mView.toast("补货数量和下架量必须相等");
                    } else {
                        mView.popDialogSubmit(3, "你确定补货完成,前去上架？", downEnd);
                    }
                } else {
                    mView.toast("没有补完货品，不能完成");
                }
                break;
        }
    }

    @Override
    public void onItemClick(int which, int position) {
        switch (which) {
            // Index 7 asks whether to delete a saved task; the answer arrives in delGoodsItemAt.
            case 7:
                mView.popDeleteTask(position);
                break;
            case 6:
                // Index 6 restores a saved task. Tasks of the type written by saveTask are rebuilt
                // from the same map keys; any other type is passed on as JSON to fragment 1.
                task = tasks.get(position);
                if ("下架".equals(task.type)) {
                    adjustNo = task.data.get("Lbv");
                    mGoodsList.addAll(toList(task.data.get("Lac"), Goods.class));
                    currentGood = mGoodsList.get(0);
                    lastGoods = toObject(task.data.get("Lbu"), Goods.class);
                    mPosition = task.data.get("Laj");
                    // Box codes come back as a raw HashMap from JSON and replace the current
                    // boxList object.
                    boxList = toObject(task.data.get("Lcr"), HashMap.class);
                    String allGoodsJson = task.data.get("lgu");
                    // The remaining-goods list is optional in older saves, so it is only added
                    // when present.
                    if (!TextUtils.empty(allGoodsJson)) allGoodsList.addAll(toList(allGoodsJson, Goods.class));
                    fisrtLoad = task.firstSelect;
                    isAuto = task.is_auto;
                    mOrderId = task.order_id;
                    scanGoods = task.scanFristGood;
                    scanMoreBox = task.scanMoreBox;
                    mScanBoxOnlyAddNum = task.mScanAddNum;
                    mWholeCaseScan = task.mWholeCaseScan;
                    scanPosition = task.scanPosition;
                    mView.setText(0, mPosition);
                    // Zone ids are restored only in model 2, matching what saveTask stores.
                    if (mModel == 2) {
                        mFromZoneId = task.mFromZoneId;
                        mToZoneId = task.mToZoneId;
                    }
                    if (!scanPosition) {
                        mView.setPositionInput(8);
                    }
                    mView.initvalue(mGoodsList, mShowWhich);
                    mView.refreshFirst(fisrtLoad);
                    refreshData();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("task", toJson(task));
                    mView.goFragment(1, bundle);
                }
                break;
            case 5:
                // Index 5 is a group spinner change. It is refused while the current good is
                // already in an order, applied directly when no goods remain, and otherwise
                // confirmed through popSpinnerfresh, which answers in spinnerpopSelect.
                if (position != posindex) {
                    if (currentGood != null && !"0".equals(currentGood.adjust_id)) {
                        mView.toast("不能切换货位分组");
                        mView.initSpinner(positionGroupList, posindex);
                    } else if (allGoodsList.size() == 0) {
                        posindex = position;
                        mView.initSpinner(positionGroupList, posindex);
                        changeGroup = true;
                        // Step 1 is used while no order id exists, so a failed query closes the
                        // screen just as it does at startup.
                        getPickGoodsList(TextUtils.empty(mOrderId) ? 1 : 2);
                    } else {
                        mView.popSpinnerfresh(position, "是否获取" + positionGroupList.get(position).name + "货位分组的缺货商品");
                    }
                }
                break;
        }
    }

    @Override
    public void spinnerpopSelect(boolean select, int position) {
        if (select) {
            posindex = position;
            changeGroup = true;
            getPickGoodsList(2);
        }
        // The spinner is always redrawn with posindex, so a declined choice snaps back to the
        // previous group.
        mView.initSpinner(positionGroupList, posindex);
    }

    @Override
    public void delGoodsItemAt(int position) {
        // A task tied to a server order is stopped on the server first; a local-only task is
        // removed straight away.
        if (!TextUtils.empty(tasks.get(position).order_id)) {
            mView.showLoadingView(false);
            mApi.position_adjust_stop(tasks.get(position).order_id).fail(error -> {
                mErrorNum += 1;
                // The first 7777 error keeps the task and shows the list again. A second one
                // (mErrorNum reaches 2), or any other error code, deletes the task locally and
                // resets the counter. Example: 7777 gives count 1 and the task is kept; 7777 again
                // gives count 2 and the task is deleted.
                if (error.code == 7777 && 2 != mErrorNum) {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.popUnfinshSales(tasks);
                } else {
                    mErrorNum = 0;
                    deleteTask(position);
                }
            }).done(result -> {
                mErrorNum = 0;
                deleteTask(position);
            });
        } else {
            deleteTask(position);
        }
    }

    /**
     * Removes the task from the list and saves the list, then getSystem restarts the flow with
     * fresh settings and a fresh shortage list.
     */
    private void deleteTask(int position) {
        tasks.remove(position);
        mRepository1.putTast(mTagTask, tasks);
        getSystem();
    }

    @Override
    public void insertGoodsSelect(int step, int position) {
        // The user picked a good from the popShowShortGoods list; it is submitted with finish "0",
        // meaning continue counting.
        insertordergoods(step, allGoodsList.get(position), "0");
    }

    @Override
    public void dialogSubmitSelect(int step, String finsh) {
        // The finish value comes from the submit dialog; afterInsertGood treats "1" as going to
        // shelving and "2" as ending without shelving.
        insertordergoods(step, currentGood, finsh);
    }

    @Override
    public void afterSwitchDevice(List<Goods> list, AdjustResponse adjustResponse, int step, String finish, Goods goods) {
        // Claims the order for this device with flag "2", then continues the same way whether the
        // claim fails or succeeds. A null list means the request came from insertordergoods; a
        // list means it came from the shortage query.
        mView.showLoadingView(false);
        mApi.order_dervice_update(null == adjustResponse ? (list.get(0).adjust_id) : adjustResponse.order.adjust_id, "2").fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            if (list == null) afterInsertGood(goods, finish, step, adjustResponse);
            else afterQueryShortGood(step, list);
        }).done(result -> {
            mView.hideLoadingView();
            if (list == null) afterInsertGood(goods, finish, step, adjustResponse);
            else afterQueryShortGood(step, list);
        });
    }

    @Override
    public void updateDialog() {
        // Saves the task before the base dialog update, but only once an order number or order id
        // exists.
        if (!"0".equals(adjustNo) || !TextUtils.empty(mOrderId))
            saveTask();
        super.updateDialog();
    }

    /**
     * Writes the current session as a task entry, replacing any entry with the same picklist_no.
     * picklist_no is taken from adjustNo only when the Task is first created here.
     */
    public void saveTask() {
        List<Task> tasks = mRepository1.getTask(mTagTask);
        if (task == null) {
            task = new Task();
            task.picklist_no = adjustNo;
        }
        Task tt = StreamSupport.stream(tasks).filter(task1 -> task1.picklist_no.equals(task.picklist_no)).findFirst().orElse(null);
        if (tt != null)
            tasks.remove(tt);
        // These keys must match the ones read in onItemClick case 6, or a restored session loses
        // its data.
        HashMap<String, String> map = new HashMap<>();
        map.put("Lac", toJson(mGoodsList));
        map.put("Lbu", toJson(lastGoods));
        map.put("Lbv", adjustNo);
        map.put("Laj", mPosition);
        map.put("Lcr", toJson(boxList));
        map.put("lgu", toJson(allGoodsList));
        task.data = map;
        task.is_auto = isAuto;
        task.firstSelect = fisrtLoad;
        task.scanMoreBox = scanMoreBox;
        task.order_id = mOrderId;
        task.scanFristGood = scanGoods;
        task.scanPosition = scanPosition;
        task.mScanAddNum = mScanBoxOnlyAddNum;
        task.mWholeCaseScan = mWholeCaseScan;
        task.type = "下架";
        if (mModel == 2) {
            task.mFromZoneId = mFromZoneId;
            task.mToZoneId = mToZoneId;
        }
        task.app_version = mView.getAppVersion();
        task.user = mCache.getString("Lb", "");
        // Saved tasks are stamped with the local time in yyyy-MM-dd HH:mm:ss format.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        task.date = formatter.format(new Date(System.currentTimeMillis()));
        tasks.add(task);
        mRepository1.putTast(mTagTask, tasks);
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 8:
                // Confirmed skip (case 8). A good already in an order is submitted with step 4:
                // with no goods left the current good finishes with "1", otherwise the next
                // remaining good continues with "0". A good not in an order just queries the list
                // again with step 4.
                if (!"0".equals(currentGood.adjust_id)) {
                    insertordergoods(4, allGoodsList.size() == 0 ? currentGood : allGoodsList.get(0), allGoodsList.size() == 0 ? "1" : "0");
                } else {
                    getPickGoodsList(4);
                }
                break;
            case 1:
                // Confirmed next good (case 1): the first remaining good is submitted, or the list
                // is queried again with step 2.
                if (!"0".equals(currentGood.adjust_id)) {
                    insertordergoods(2, allGoodsList.get(0), "0");
                } else
                    getPickGoodsList(2);
                break;
            case 9:
                // Case 9 discards the saved task and closes the screen; case 4 saves it first when
                // an order exists.
                deleteTask();
                mView.endSelf();
                break;
            case 4:
                if (!"0".equals(adjustNo) || !TextUtils.empty(mOrderId)) {
                    saveTask();
                    mView.endSelf();
                } else {
                    mView.endSelf();
                }
                break;
        }
    }

    public void getSystem() {
        mView.showLoadingView(false);
        // Asks only for the shortage-goods and quick-up setting groups. Failure, or an empty
        // result, closes the screen.
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "shoartage_goods,quick_up")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endSelf();
                }).done(result -> {
            if (result != null && result.size() != 0) {
                initSetting(result);
                if (!scanPosition) {
                    mView.setPositionInput(8);
                }
                // Step 1 marks the first load, and any later failure on that step ends the screen.
                getPickGoodsList(1);
            } else {
                mView.endSelf();
                mView.hideLoadingView();
                mView.toast("获取系统配置失败");
            }
        });
    }

    private void initSetting(List<SysSetting> result) {
        for (int i = 0; i < result.size(); i++) {
            switch (result.get(i).key) {
                case "pda_shoartage_auto_choose":
                    isAuto = result.get(i).shouldDo();
                    break;
                case "pda_up_must_scan_down_position":
                    scanPosition = result.get(i).shouldDo();
                    break;
                case "boxcode_allow_repeat":
                    scanMoreBox = result.get(i).shouldDo();
                    break;
                case "pda_shoartage_scan_goods_first":
                    scanGoods = result.get(i).shouldDo();
                    break;
                case "pda_quick_up_scan_add_num":
                    mScanBoxOnlyAddNum = result.get(i).shouldDo();
                    break;
                case "pda_stock_zone_whole_case_management":
                    mWholeCaseScan = result.get(i).shouldDo();
                    break;
            }
        }
        // Allowing repeated box codes turns whole-case management off, and whole-case management
        // forces scan-add-only. Example: both on gives mWholeCaseScan false, while mWholeCaseScan
        // alone gives mScanBoxOnlyAddNum true.
        if (scanMoreBox && mWholeCaseScan) mWholeCaseScan = false;
        if (mWholeCaseScan) mScanBoxOnlyAddNum = true;
    }

    private void getPickGoodsList(int step) {
        // Only model 2 uses the zone-based query; every other model queries shortage goods by
        // position group.
        if (mModel == 2) {
            getShortageGoods(step);
        } else {
            // The list is cleared before the request so the results replace the previous goods
            // instead of adding to them.
            allGoodsList.clear();
            mView.showLoadingView(false);
            // On the first load or after a group change, the spinner's group is used; otherwise
            // the current good's group is used, which needs currentGood to be set.
            String groupId = (step == 1 || changeGroup) ? positionGroupList.get(posindex).group_id : currentGood.group_id;
            mApi.shortage_goods_query(mWarehouse.getwarehouseId(), mOwner.getownerId(), groupId,
                    currentGood == null ? "" : currentGood.position_no, currentGood == null ? "" : currentGood.to_position_no)
                    .fail(error -> {
                        mView.hideLoadingView();
                        mView.toast(error.message);
                        if (step == 1)
                            mView.endSelf();
                    }).done(result -> {
                mView.hideLoadingView();
                // If the first result is flagged as handled by another device, the user is asked
                // about switching before the list is used.
                if (result == null || result.size() == 0 || result.get(0).is_other_dervice != 1)
                    afterQueryShortGood(step, result);
                else isRelevanceDevice(step, "", result, null, null);
            });
        }
    }

    /**
     * Queries shortage goods between the two zones. Only the first result is kept, and it is
     * submitted at once.
     */
    private void getShortageGoods(int step) {
        mView.showLoadingView(false);
        allGoodsList.clear();
        mApi.stock_zone_shortage_goods_query(mWarehouse.getwarehouseId(), mOwner.getownerId(),
                mToZoneId, mFromZoneId)
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    if (step == 1)
                        mView.endSelf();
                }).done(result -> {
            mView.hideLoadingView();
            if (result == null || result.size() == 0) {
                mView.toast("没有缺货货品");
                if (step == 1)
                    mView.endSelf();
                else
                    mView.popDialogSubmit(step == 2 ? 3 : step, "是否前去上架", downEnd);
            } else {
                allGoodsList.add(result.get(0));
                insertordergoods(step, allGoodsList.get(0), "0");
            }
        });
    }

    private void afterQueryShortGood(int step, List<Goods> result) {
        if (!disposeResultEmpty(step, result)) {
            allGoodsList.addAll(result);
            // Caches the chosen group id after a non-empty result.
            mCache.putString("Lbg", positionGroupList.get(posindex).group_id);
            disposeSelectShortageGood(step);
        }
    }

    public void isRelevanceDevice(int step, String finish, List<Goods> list, AdjustResponse adjustResponse, Goods goods) {
        mView.popSwitchDevice("移位单已被其他pda操作，是否继续", list, adjustResponse, step, finish, goods);
    }

    /**
     * A first good that already has an order id is resumed directly, with no insert call.
     * Otherwise the user chooses from the list, unless auto-choose submits the first good.
     */
    private void disposeSelectShortageGood(int step) {
        if (!"0".equals(allGoodsList.get(0).adjust_id)) {
            Goods good = allGoodsList.remove(0);
            mOrderId = good.adjust_id;
            mGoodsList.add(good);
            currentGood = good;
            fisrtLoad = false;
            mView.refreshFirst(false);
            mView.initvalue(mGoodsList, mShowWhich);
            refreshData();
        } else if (!isAuto) {
            mView.popShowShortGoods(step, allGoodsList);
        } else {
            insertordergoods(step, allGoodsList.get(0), "0");
        }
    }

    private boolean disposeResultEmpty(int step, List<Goods> result) {
        if (result == null || result.size() == 0) {
            // The message depends on whether the synthetic "all" group is selected. At step 1 the
            // screen closes; at later steps the user is offered shelving.
            if ("0".equals(positionGroupList.get(posindex).group_id)) {
                mView.toast("没有缺货货品");
            } else mView.toast("当前货位分组没有缺货货品");
            if (step == 1)
                mView.endSelf();
            else
                mView.popDialogSubmit(step == 2 ? 3 : step, "是否前去上架", downEnd);
            return true;
        }
        return false;
    }

    private void getPositionType(String id) {
        mView.showLoadingView(false);
        // On failure the spinner keeps only the "all" entry and queryTask is not reached.
        mApi.position_group_query(mWarehouse.getwarehouseId(), "1")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                }).done(result -> {
            mView.hideLoadingView();
            if (result != null && result.size() != 0) {
                positionGroupList.addAll(result);
                for (int i = 0; i < positionGroupList.size(); i++) {
                    // Preselects the group id passed in the bundle; an id that is not found leaves
                    // posindex unchanged.
                    if (positionGroupList.get(i).group_id.equals(id)) {
                        posindex = i;
                        break;
                    }
                }
                mView.initSpinner(positionGroupList, posindex);
            }
            queryTask();
        });
    }

    private void queryTask() {
        tasks = mRepository1.getTask(mTagTask);
        // Saved unfinished tasks take priority over starting fresh.
        if (tasks == null || tasks.size() == 0) {
            getSystem();
        } else {
            mView.popUnfinshSales(tasks);
        }
    }

    private String getLastGoodInfo(String finsh, Goods good, int type) {
        String value;
        // unFinsh is false only when the finish value is not "0" and the good has no order yet. In
        // that case the good's own fields are reported; otherwise currentGood's are. Example:
        // finish "1" with adjust_id "0" reports good.spec_id.
        boolean unFinsh = !(!"0".equals(finsh) && "0".equals(good.adjust_id));
        // Returns an empty string when there is nothing counted before: unFinsh is true, lastGoods
        // is null and the good is new.
        if (unFinsh && lastGoods == null && "0".equals(good.adjust_id)) return "";
        switch (type) {
            case 0:
                value = unFinsh ? currentGood.spec_id : good.spec_id;
                break;
            case 1:
                // The double is turned into text directly, so a count of 3 is sent as "3.0".
                value = (unFinsh ? (currentGood.adjust_num + "") : (good.adjust_num + ""));
                break;
            case 2:
                value = ((unFinsh ? currentGood.to_position_no : good.to_position_no));
                break;
            default:
                value = "";
                break;
        }
        return value;
    }

    private void insertordergoods(int step, Goods good, String finsh) {
        String lastSpecId = getLastGoodInfo(finsh, good, 0);
        String lastNum = getLastGoodInfo(finsh, good, 1);
        String lastToPositionNo = getLastGoodInfo(finsh, good, 2);
        List<Map> maplist = new ArrayList<>();
        // Finish "1" or "2" forces step 3, unless the call is a skip (step 4).
        if (("1".equals(finsh) || "2".equals(finsh)) && step != 4)
            step = 3;
        // Only a good without an order sends its spec and positions; an existing order is
        // identified by mOrderId.
        boolean isZero = "0".equals(good.adjust_id);
        // Box scans are taken from currentGood, not from the good being submitted.
        checkGoodBoxList(maplist);
        mView.showLoadingView(false);
        final int finalStep = step;
        mApi.shortage_goods_insert(mWarehouse.getwarehouseId(), mOwner.getownerId(), step + "",
                TextUtils.empty(mOrderId) ? "" : mOrderId, lastSpecId, lastNum, finsh,
                lastToPositionNo, isZero ? good.spec_id : "", isZero ? good.position_no : "",
                isZero ? good.to_position_no : "", toJson(maplist), good.remark,
                mModel == 2 ? "1" : "0").fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
            // Error code 12 reloads the shortage list with the same step.
            if (error.code == 12) {
                getPickGoodsList(finalStep);
            }
        }).done(result -> {
            mView.hideLoadingView();
            if (result == null)
                mView.toast("返回数据为空");
            else if (result.is_other_dervice == 1)
                isRelevanceDevice(finalStep, finsh, null, result, good);
            else afterInsertGood(good, finsh, finalStep, result);
        });
    }

    private void afterInsertGood(Goods good, String finsh, int finalStep, AdjustResponse result) {
        if ("1".equals(finsh)) {
            goShelveGood(result);
        } else if ("2".equals(finsh)) {
            deleteTask();
            mView.toast("下架成功");
            mView.endSelf();
        } else {
            // Finish "0" keeps counting: the submitted good becomes the single current good.
            soldOutGood(good, finalStep, result);
        }
    }

    private void soldOutGood(Goods good, int finalStep, AdjustResponse result) {
        mGoodsList.clear();
        // Moves the good from the remaining list to the working list and records the returned
        // order id and number.
        allGoodsList.remove(good);
        mGoodsList.add(good);
        mOrderId = result.order.adjust_id;
        currentGood = good;
        // Storing the submitted good here lets getLastGoodInfo report it on the next insert.
        lastGoods = currentGood;
        adjustNo = result.order.adjust_no;
        if (finalStep == 1) {
            fisrtLoad = false;
            mView.refreshFirst(false);
        }
        // Points the group spinner at the new good's group when the spinner is shown.
        boolean showGroup = mCache.getBoolean("Lcs", true);
        if (mModel != 1) {
            showGroup = false;
        }
        if (showGroup) {
            for (int i = 0; i < positionGroupList.size(); i++) {
                if (positionGroupList.get(i).group_id.equals(currentGood.group_id)) {
                    posindex = i;
                    break;
                }
            }
            mView.initSpinner(positionGroupList, posindex);
        }
        mView.initvalue(mGoodsList, mShowWhich);
        refreshData();
        // Clears the position field so the new good's position must be entered or scanned again.
        mView.setText(0, "");
    }

    private void goShelveGood(AdjustResponse result) {
        // An order with no details has nothing to shelve, so the task is dropped and the screen
        // closes.
        if (result.details == null || result.details.size() == 0) {
            deleteTask();
            mView.toast("没有要上架的货品");
            mView.endSelf();
        } else {
            mView.toast("移位单下架完成，请开始进行上架!");
            DCDBHelper.getInstants(mView.getAppContext()).addOp("133");
            Bundle data = new Bundle();
            // The order number and id are copied from the first detail before the response is
            // passed on as a Parcelable.
            result.adjust_no = result.details.get(0).adjust_no;
            result.adjust_id = result.details.get(0).adjust_id;
            data.putParcelable("order", result);
            data.putBoolean("scanMoreBox", scanMoreBox);
            data.putBoolean("firstGood", scanGoods);
            data.putBoolean("mScanBoxOnlyAddNum", mScanBoxOnlyAddNum);
            data.putBoolean("mWholeCaseScan", mWholeCaseScan);
            data.putString("mTagTask", mTagTask);
            // The saved task is removed before moving to shelving, so it is not offered again.
            deleteTask();
            mView.goFragment(1, data);
        }
    }

    /**
     * Turns currentGood's box scans into four-field maps for the insert request.
     */
    private void checkGoodBoxList(List<Map> maplist) {
        if (currentGood != null && currentGood.box_list != null) {
            for (Box box : currentGood.box_list) {
                //scan_type 为 5 的记录不提交
                if (box.scan_type != 5) {
                    Map<String, Object> boxMap = new HashMap<>(4);
                    boxMap.put("boxcode", box.boxcode);
                    boxMap.put("from_position_no", box.from_position_no);
                    boxMap.put("scan_type", box.scan_type);
                    boxMap.put("scan_num", box.scan_num);
                    maplist.add(boxMap);
                }
            }
        }
    }

    /**
     * Does nothing when no task was selected or created; otherwise it removes the saved entry
     * whose picklist_no matches.
     */
    private void deleteTask() {
        if (task != null) {
            List<Task> tasks = mRepository1.getTask(mTagTask);
            Task tt1 = StreamSupport.stream(tasks).filter(task1 -> task1.picklist_no.equals(task.picklist_no)).findFirst().orElse(null);
            if (tt1 != null)
                tasks.remove(tt1);
            mRepository1.putTast(mTagTask, tasks);
        }
    }

    private void refreshData() {
        // Quantities may be fractional, so they are summed as doubles and converted only for
        // display.
        double sum = 0;
        for (Goods gds : mGoodsList) {
            sum += gds.adjust_num;
        }
        // The kind count is the list size and the quantity is the sum of adjust_num. Example: 2.5
        // and 1 give 3.5, which is passed to FloatToInt.FtoI for display.
        mView.showFiled("货品种类:" + mGoodsList.size(), "货品数量:" + FloatToInt.FtoI(sum));
    }

    @Override
    public void onScanBarcode(String barcode) {
        // Scans are ignored until a good is loaded. While scanPosition is on and no position is
        // set, the scan is only checked against the good's position.
        if (currentGood != null) {
            if (scanPosition && TextUtils.empty(mPosition)) {

                if (barcode.equalsIgnoreCase(currentGood.position_no)) {
                    mView.toast("货位准确！");
                    mView.setText(0, barcode);
                } else {
                    mView.toast("货位错误！");
                }
            } else {
                mView.setText(1, barcode);
                // The good's own barcode adds 1; except under whole-case management in zone_type
                // 3, where only box codes count.
                if (barcode.equalsIgnoreCase(currentGood.barcode)) {

                    if (mWholeCaseScan && currentGood.zone_type == 3) {
                        //启用备货区整箱管理时，只能扫描箱码
                        mView.toast("开启备货区整箱管理，请扫描箱码");
                    } else {
                        checkGoods(1, "", 0);
                    }
                } else {
                    // Any other code is looked up against the current position through
                    // scanBarcodePositionInfo.
                    scanBarcodePositionInfo(mWarehouse.getwarehouseId(), mOwner.getownerId(), currentGood.position_no, barcode);
                }
            }
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        // The resolved code must belong to the same spec as the current good.
        if (!currentGood.spec_no.equals(goods.spec_no)) {
            mView.toast("请扫描当前货品");
        } else if (codeType == 1 || codeType == 3) {
            // Under whole-case management, a box must sit on the current position, unless its
            // box_position_id is "0".
            if (mWholeCaseScan && !String.valueOf(0).equals(goods.box_position_id) && !goods.box_position_id.equals(currentGood.position_id)) {
                mView.toast("箱码不在当前货位上，不能下架");
                return;
            }
            Integer num = boxList.get(barcode);
            // A code already in boxList is refused unless repeats are allowed.
            if (scanMoreBox || num == null) {
                checkGoods(goods.goods_num, barcode, codeType);
            } else {
                String s = codeType == 1 ? "箱码" : "托盘码";
                mView.toast("此" + s + "已扫描，不能再扫描");
            }
        } else {

            if (mWholeCaseScan && currentGood.zone_type == 3) {
                //启用备货区整箱管理时，只能扫描箱码
                mView.toast("开启备货区整箱管理，请扫描箱码");
            } else {
                // For other code types the barcode is recorded only when codeType is 5; whole-case
                // management in zone_type 3 still demands box codes.
                checkGoods(goods.goods_num, codeType == 5 ? barcode : "", codeType);
            }
        }
    }

    private void checkGoods(double num, String barcode, int scanType) {
        // Applies the numChange limits to the new total. Example: 4 counted plus a box of 3 with
        // num_type 1 and short_num 6 gives 7, which is refused.
        if (currentGood.adjust_num + num > (currentGood.stock_num - currentGood.reserve_num)) {
            mView.toast("不能大于可用量");
        } else if (currentGood.num_type != 0 && currentGood.adjust_num + num > currentGood.short_num) {
            mView.toast("不能大于" + (currentGood.num_type == 1 ? "最大量" : "下架量"));
        } else {
            // The scan is recorded before the count grows, so boxList and the good's box list
            // match the added quantity.
            scanBoxBarcode(scanType, barcode, currentGood, boxList, num, "", currentGood.position_no);
            currentGood.adjust_num += num;
            mView.refreshList();
            refreshData();
        }
    }

    @Override
    public void backhome() {
        // The answer comes back as case 4 in onConfirmClick, which saves the task if an order
        // exists and then closes.
        mView.popConfirmDialog(4, "是否确认退出");
    }
}
