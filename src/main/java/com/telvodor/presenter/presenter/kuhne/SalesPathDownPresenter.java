/*
 * Drives a pick-zone replenishment screen where stock is taken down from a storage position, one
 * goods item at a time, before putaway. Startup chains server calls: position groups, then the
 * quick_up settings when no unfinished work is saved, then the shortage list for the selected
 * group. Choosing an item from that list posts it to the insert call, which creates or extends the
 * adjust order. Scans and typed quantities raise adjust_num on the current item, capped by stock
 * minus reserve. Progress is kept as Task records under "拣货区补货" so an interrupted takedown can be
 * resumed, and they are removed once the order is submitted.
 */
package com.telvodor.presenter.presenter.kuhne;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ISalesPathDownPresenter;
import com.telvodor.wms.aninterface.view.ISalesPathDownView;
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

public class SalesPathDownPresenter extends BasePresenter<ISalesPathDownView> implements
    ISalesPathDownPresenter {

    /**
     * Scanned position of the current item; empty means it has not been scanned yet, and both
     * scanning and manual quantity edits check this first.
     */
    private String mPosition = "";
    private Task task;
    /**
     * Saved unfinished tasks; delGoodsItemAt and onItemClick case 6 index into this list, so it
     * must match what the view was shown.
     */
    private List<Task> tasks;

    public SalesPathDownPresenter(ISalesPathDownView view) {
        super(view);
    }


    /**
     * Goods last accepted by the server; while non-null, insertordergoods reports the current
     * item's spec and quantity as the previous line.
     */
    private Goods lastGoods = null;
    /**
     * Adjust order number; "0" means no order exists yet, so saving is skipped and an empty string
     * is sent to the server. It is set from the first successful step-1 insert.
     */
    private String adjustNo = "0";
    private Goods currentGood;
    /**
     * True until the first insert succeeds; picks step 1 (create order) versus step 2 (add to
     * order) for items chosen from the shortage list.
     */
    private boolean fisrtLoad = true;
    /**
     * Index of the selected group in positionGroupList; index 0 is the local "全部" entry with group
     * id "0".
     */
    private int posindex = 0;
    /**
     * When true, the same box or pallet code may be scanned again; otherwise a code already in
     * boxList is refused.
     */
    private boolean scanMoreBox = true;
    private boolean downEnd = true;
    //扫描箱码或托盘码后只能扫描增加数量
    private boolean mScanBoxOnlyAddNum = false;
    //开启备货区整箱管理,扫描备货区下架
    private boolean mWholeCaseScan = false;
    private List<Goods> allGoodsList = new ArrayList<>();
    private List<Goods> mGoodsList = new ArrayList<>();
    private List<Goods> tmpGoodList = new ArrayList<>();
    private List<PositionGroup> positionGroupList = new ArrayList<>();
    /**
     * Box or pallet codes already scanned, keyed by barcode; only key presence is checked here,
     * and the map is persisted with the task.
     */
    private Map<String, Integer> boxList = new HashMap<>();

    @Override
    public void init() {
        // Seeds the spinner with a local "all" group (id "0") before server groups are appended in
        // getPositionType, so index 0 always means no group filter.
        mView.refreshShowWhcih(mShowWhich);
        PositionGroup positionGroup = new PositionGroup();
        positionGroup.group_id = "0";
        positionGroup.name = "全部";
        positionGroupList.add(positionGroup);
        mView.initSpinner(positionGroupList, posindex);
        tasks = mRepository1.getTask("拣货区补货");
        getPositionType();
        mView.showFiled("货品种类:0", "货品数量:0");
    }

    @Override
    public void positionChange(String value) {
        mPosition = value;
        if (TextUtils.empty(value)) {
            mView.setText(1, "");
        }
    }

    @Override
    public void numChange(String value) {
        // Empty input resets the quantity to zero. Otherwise the value is taken only if it differs
        // from adjust_num, the guards in isNotChangeNum pass, and it does not exceed stock_num
        // minus reserve_num by more than 0.00001. Example: stock 10 and reserve 3 give 7
        // available; typing 8 is refused and the list is redrawn, typing 7 is stored. Parse
        // failures toast and redraw.
        try {
            if (TextUtils.empty(value)) {
                if (!isNotChangeNum()) {
                    currentGood.adjust_num = 0;
                    refreshData();
                }
            } else {
                double tmpnum = Double.parseDouble(value);
                if (tmpnum != currentGood.adjust_num && !isNotChangeNum()) {
                    double num = currentGood.stock_num - currentGood.reserve_num;
                    String message = "不能多于可用量";
                    if (tmpnum - num > 0.00001f) {
                        mView.toast(message);
                        mView.refreshList();
                        refreshData();
                    } else {
                        currentGood.adjust_num = tmpnum;
                        refreshData();
                    }
                }
            }
        } catch (Exception e) {
            mView.toast("输入有误");
            mView.refreshList();
            refreshData();
        }
    }

    /**
     * Returns true, with a toast and a list redraw that discards the edit, when manual entry is
     * not allowed: no position scanned, a position that differs from the item's
     * (case-insensitive), boxes already scanned while only scan-add is allowed, or whole-case
     * management covering zone type 3.
     */
    private boolean isNotChangeNum() {
        if (TextUtils.empty(mPosition)) {
            mView.toast("请扫描货位");
            mView.refreshList();
            return true;
        } else if (!currentGood.position_no.equalsIgnoreCase(mPosition)) {
            mView.toast("货位不一致");
            mView.refreshList();
            return true;
        } else if (mScanBoxOnlyAddNum && currentGood.box_list != null) {
            mView.toast("扫描箱码或托盘码后只能扫描增加数量");
            mView.refreshList();
            return true;
        } else if (mWholeCaseScan && currentGood.zone_type == 3) {
            mView.toast("开启备货区整箱管理，请扫描箱码");
            mView.refreshList();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case SUBMIT:
                if (currentGood != null) {
                    if (currentGood.adjust_num != 0) {
                        mView.popDialogSubmit(3, "你确定补货完成,前去上架？", downEnd);
                    } else {
                        mView.toast("请添加货品数量");
                    }
                }
                break;
            case NEXT:
                if (currentGood == null) {
                    mView.endSelf();
                    return;
                }
                if (currentGood.adjust_num != 0) {
                    mView.popConfirmDialog(1, "是否前去补下一个货品？");
                } else {
                    mView.toast("请添加货品数量");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int which, int position) {
        switch (which) {
            // A pick from the shortage list: the first pick creates the order (step 1), later
            // picks add to it (step 2); finsh "0" means not finishing.
            case 3:
                if (fisrtLoad) {
                    insertordergoods(1, allGoodsList.get(position), "0");
                } else {
                    insertordergoods(2, allGoodsList.get(position), "0");
                }
                break;
            // Group spinner change; with no shortage list loaded it switches at once, otherwise it
            // asks first and spinnerpopSelect applies or reverts the choice.
            case 5:
                if (position != posindex) {
                    if (allGoodsList.size() == 0) {
                        posindex = position;
                        mCache.putString("Lbg", positionGroupList.get(posindex).group_id);
                        getPickGoodsList(2);
                    } else {
                        mView.popSpinnerfresh(position, "是否获取" + positionGroupList.get(position).name + "货位分组的缺货商品");
                    }
                }
                break;
            // Resumes a saved task. A takedown task restores every field saveTask wrote, from the
            // same data keys, and its first goods becomes current; other task types go to fragment
            // 1 as JSON.
            case 6:
                task = tasks.get(position);
                log("fromTask");
                if ("下架".equals(task.type)) {
                    adjustNo = (task.data.get("Lbv"));
                    mGoodsList.addAll( toList(task.data.get("Lac"), Goods.class));
                    currentGood = mGoodsList.get(0);
                    lastGoods = toObject(task.data.get("Lbu"), Goods.class);
                    mPosition = (task.data.get("Laj"));
                    boxList = toObject(task.data.get("Lcr"), HashMap.class);
                    fisrtLoad = task.firstSelect;
                    mScanBoxOnlyAddNum = task.mScanAddNum;
                    mWholeCaseScan = task.mWholeCaseScan;

                    scanMoreBox = task.scanMoreBox;
                    mView.setText(0, mPosition);
                    mView.initvalue(mGoodsList, mShowWhich);
                    mView.refreshFirst(fisrtLoad);
                    log("scanMoreBox", scanMoreBox ? "1" : "0");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("task", toJson(task));
                    mView.goFragment(1, bundle);
                }
                break;
            // Asks before deleting a saved task; the answer reaches delGoodsItemAt.
            case 7:
                mView.popDeleteTask(position);
                break;
            default:
                break;
        }
    }

    @Override
    public void spinnerpopSelect(boolean select, int position) {
        if (select) {
            posindex = position;
            mCache.putString("Lbg", positionGroupList.get(posindex).group_id);
            getPickGoodsList(2);
        } else {
            mView.initSpinner(positionGroupList, posindex);
        }
    }

    @Override
    public void delGoodsItemAt(int position) {
        log("deleteTask", position + "");
        tasks.remove(position);
        mRepository1.putTast("拣货区补货", tasks);
        getSetting();
    }

    @Override
    public void dialogSubmitSelect(int step, String finsh) {
        insertordergoods(step, currentGood, finsh);
    }

    @Override
    public void updateDialog() {
        if (!"0".equals(adjustNo)) {
            saveTask();
        }
        super.updateDialog();
    }

    /**
     * Replaces any stored task with the same picklist_no, so repeated saves keep one entry per
     * order. A new task takes adjustNo as its picklist_no, while a resumed task keeps its own. The
     * local tasks list shadows the field and is written back whole.
     */
    public void saveTask() {
        List<Task> tasks = mRepository1.getTask("拣货区补货");
        if (task == null) {
            task = new Task();
            task.picklist_no = adjustNo;
        }
        Task tt = StreamSupport.stream(tasks).filter(task1 -> task1.picklist_no.equals(task.picklist_no)).findFirst().orElse(null);
        if (tt != null) {
            tasks.remove(tt);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("Lac", toJson(mGoodsList));
        map.put("Lbu", toJson(lastGoods));
        map.put("Lbv", adjustNo);
        map.put("Laj", mPosition);
        map.put("Lcr", toJson(boxList));
        task.data = map;
        task.firstSelect = fisrtLoad;
        task.type = "下架";
        task.scanMoreBox = scanMoreBox;
        task.mScanAddNum = mScanBoxOnlyAddNum;
        task.mWholeCaseScan = mWholeCaseScan;
        task.app_version = mView.getAppVersion();
        task.user = mCache.getString("Lb", "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        task.date = formatter.format(new Date(System.currentTimeMillis()));
        tasks.add(task);
        mRepository1.putTast("拣货区补货", tasks);
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 1:
                getPickGoodsList(5);
                break;
            case 4:
                if ("0".equals(adjustNo)) {
                    mView.endSelf();
                    return;
                }
                saveTask();
                mView.endSelf();
                break;
            case 8:
                if (fisrtLoad) {
                    mView.endSelf();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The step decides how a failed or empty result is handled: step 1 closes the screen on
     * failure or when the all-groups query is empty, step 5 offers the submit dialog. An empty
     * result for a specific group only toasts. allGoodsList is cleared before the call.
     */
    private void getPickGoodsList(int step) {
        allGoodsList.clear();
        mView.showLoadingView(false);
        mApi.shortage_pickzone_goods_query(mWarehouse.getwarehouseId(),
            mOwner.getownerId(),
            positionGroupList.get(posindex).group_id)
            .fail(error -> {
                mView.hideLoadingView();
                mView.toast(error.message);
                if (step == 1) {
                    mView.endSelf();
                }
            })
            .done(result -> {
                mView.hideLoadingView();
                if (result == null || result.size() == 0) {
                    mView.toast("没有缺货货品");
                    if ("0".equals(positionGroupList.get(posindex).group_id)) {
                        if (step == 1) {
                            mView.endSelf();
                        } else if (step == 5) {
                            mView.popDialogSubmit(3, "是否前去上架", downEnd);
                        }
                    }
                } else {
                    log("scanMoreBox", scanMoreBox ? "1" : "0");
                    allGoodsList.addAll(result);
                    mView.popShowShortGoods(allGoodsList);
                }
            });
    }

    /**
     * Appends server groups after the local "all" entry and reselects the group id cached under
     * "Lbg", falling back to index 0. Then it either offers the unfinished tasks or loads
     * settings; a failure stops the chain.
     */
    private void getPositionType() {
        mView.showLoadingView(false);
        mApi.position_group_query(mWarehouse.getwarehouseId(), "1")
            .fail(error -> {
                mView.hideLoadingView();
                mView.toast(error.message);
            })
            .done(result -> {
                mView.hideLoadingView();
                if (result != null && result.size() != 0) {
                    positionGroupList.addAll(result);
                    posindex = 0;
                    for (int i = 0; i < positionGroupList.size(); i++) {
                        if (mCache.getString("Lbg", "0").equals(positionGroupList.get(i).group_id)) {
                            posindex = i;
                            break;
                        }
                    }
                    mView.initSpinner(positionGroupList, posindex);
                }
                tasks = mRepository1.getTask("拣货区补货");
                if (tasks == null || tasks.size() == 0) {
                    getSetting();
                } else {
                    mView.popUnfinshSales(tasks);
                }
            });
    }

    /**
     * Reads the three quick_up flags; keys missing from the result keep their current values.
     * Repeatable box codes and whole-case management exclude each other, with repeatable codes
     * winning, and whole-case management forces scan-only quantity entry. Example:
     * boxcode_allow_repeat and whole-case both true leave whole-case false and scan-add as
     * configured.
     */
    private void getSetting() {
        mView.showLoadingView(false);
        mApi.sys_setting_get(mWarehouse.getwarehouseId(),
            mOwner.getownerId(),
            "quick_up")
            .fail(error -> {
                mView.hideLoadingView();
                mView.toast(error.message);
            })
            .done(result -> {
                for (SysSetting sysSetting : result) {
                    switch (sysSetting.key) {
                        case "boxcode_allow_repeat":
                            scanMoreBox = sysSetting.shouldDo();
                            break;
                        case "pda_quick_up_scan_add_num":
                            mScanBoxOnlyAddNum = sysSetting.shouldDo();
                            break;
                        case "pda_stock_zone_whole_case_management":
                            mWholeCaseScan = sysSetting.shouldDo();
                            break;
                    }
                }
                if (scanMoreBox && mWholeCaseScan) {
                    mWholeCaseScan = false;
                }
                if (mWholeCaseScan) {
                    mScanBoxOnlyAddNum = true;
                }
                getPickGoodsList(1);
            });
    }

    /**
     * Step 3 reports the given good as the previous line; other steps report currentGood only once
     * lastGoods is set, so the first insert sends null. Box scans with scan_type 5 are left out of
     * the box list sent.
     */
    private void insertordergoods(int step, Goods good, String finsh) {
        String lastSpecId = null;
        String lastNum = null;
        List<Map> maplist = new ArrayList<>();
        if (step == 3) {
            lastSpecId = good.spec_id;
            lastNum = String.valueOf(good.adjust_num);
        } else if (lastGoods != null) {
            lastSpecId = currentGood.spec_id;
            lastNum = String.valueOf(currentGood.adjust_num);
        }
        if (currentGood != null && currentGood.box_list != null) {
            for (Box box : currentGood.box_list) {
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
        mView.showLoadingView(false);
        mApi.shortage_pickzone_goods_insert(mWarehouse.getwarehouseId(),
            mOwner.getownerId(),
            step + "",
            "0".equals(adjustNo) ? "" : adjustNo,
            lastSpecId,
            lastNum,
            finsh,
            good.spec_id,
            good.position_no,
            toJson(maplist))
            .fail(error -> {
                mView.hideLoadingView();
                mView.toast(error.message);
                // Error code 12 reloads the shortage list with the same step, so its empty-result
                // handling applies.
                if (error.code == 12) {
                    getPickGoodsList(step);
                }
            })
            .done(result -> {
                mView.hideLoadingView();
                if (result == null) {
                    mView.toast("返回数据为空");
                } else {
                    // On success the list shrinks to just the posted good.
                    mGoodsList.clear();
                    mGoodsList.add(good);
                    // Completes the takedown: the server's detail lines replace the list, the
                    // saved task is removed, and the putaway fragment receives the order together
                    // with the three scan flags.
                    if ("1".equals(finsh)) {
                        mGoodsList = result.details;
                        if (mGoodsList == null || mGoodsList.size() == 0) {
                            mView.toast("数据异常");
                            return;
                        }
                        currentGood = good;
                        lastGoods = currentGood;
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("155");
                        mView.toast("移位单下架完成，请开始进行上架!");
                        Bundle data = new Bundle();
                        AdjustResponse adjustResponse = new AdjustResponse();
                        adjustResponse.adjust_no = adjustNo;
                        adjustResponse.owner_no = mCache.getCurrentOwner().owner_no;
                        adjustResponse.warehouse_no = mCache.getCurrentWarehouse().warehouse_no;
                        adjustResponse.details = result.details;
                        data.putParcelable("order", adjustResponse);
                        data.putBoolean("scanMoreBox", scanMoreBox);
                        data.putBoolean("mScanBoxOnlyAddNum", mScanBoxOnlyAddNum);
                        data.putBoolean("mWholeCaseScan", mWholeCaseScan);
                        data.putString("adjust_type", "拣货上架");
                        if (task != null) {
                            List<Task> tasks = mRepository1.getTask("拣货区补货");
                            Task tt = StreamSupport.stream(tasks).filter(task1 -> task1.picklist_no.equals(task.picklist_no)).findFirst().orElse(null);
                            if (tt != null) {
                                tasks.remove(tt);
                            }
                            mRepository1.putTast("拣货区补货", tasks);
                        }
                        mView.goFragment(1, data);
                    } else if ("2".equals(finsh)) {
                        if (task != null) {
                            List<Task> tasks = mRepository1.getTask("拣货区补货");
                            Task tt = StreamSupport.stream(tasks).filter(task1 -> task1.picklist_no.equals(task.picklist_no)).findFirst().orElse(null);
                            if (tt != null) {
                                tasks.remove(tt);
                            }
                            mRepository1.putTast("拣货区补货", tasks);
                        }
                        mView.toast("下架成功");
                        mView.endSelf();
                    } else {
                        // Moves on to the posted good; a step-1 insert also stores the new order
                        // number and leaves first-load mode.
                        currentGood = good;
                        lastGoods = currentGood;
                        if (step == 1) {
                            adjustNo = result.order.adjust_no;
                            fisrtLoad = false;
                            mView.refreshFirst(false);
                        }
                        mView.initvalue(mGoodsList, mShowWhich);
                        refreshData();
                        mView.setText(0, "");
                    }
                }
            });
    }


    /**
     * Recomputes the footer after each quantity change; the kind count is simply the size of
     * mGoodsList.
     */
    private void refreshData() {
        // The total is summed as double, then shown through FloatToInt.
        double sum = 0;
        for (Goods gds : mGoodsList) {
            sum += gds.adjust_num;
        }
        mView.showFiled("货品种类:" + mGoodsList.size(), "货品数量:" + FloatToInt.FtoI(sum));
    }


    @Override
    public void onScanBarcode(String barcode) {
        if (currentGood == null) {
            return;
        }
        if (TextUtils.empty(mPosition)) {
            if (barcode.equalsIgnoreCase(currentGood.position_no)) {
                mView.toast("货位准确！");
                mView.setText(0, barcode);
            } else {
                mView.toast("货位错误！");
            }
            return;
        }
        if (currentGood == null) {
            return;
        }
        mView.setText(1, barcode);
        if (barcode.equalsIgnoreCase(currentGood.barcode)) {
            if (mWholeCaseScan && currentGood.zone_type == 3) {
                mView.toast("开启备货区整箱管理，请扫描箱码");
            } else {
                checkGoods(1, "", 0);
            }
        } else {
            scanBarcodePositionInfo(mWarehouse.getwarehouseId(), mOwner.getownerId(), mPosition, barcode);
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int codeType, String barcode) {
        if (!goods.spec_id.equals(currentGood.spec_id)) {
            mView.toast("请扫描当前货品");
        } else {
            if (codeType != 1 && codeType != 3) {
                if (mWholeCaseScan && currentGood.zone_type == 3) {
                    mView.toast("开启备货区整箱管理，请扫描箱码");
                } else {
                    checkGoods(goods.goods_num, codeType == 5 ? barcode : "", codeType);
                }
            } else if (mWholeCaseScan && !("0").equals(goods.box_position_id) && !goods.box_position_id.equals(goods.position_id)) {
                mView.toast("箱码不在当前货位上，不能下架");
            } else {
                Integer num = boxList.get(barcode);
                if (scanMoreBox || num == null) {
                    checkGoods(goods.goods_num, barcode, codeType);
                } else {
                    String s = codeType == 1 ? "箱码" : "托盘码";
                    mView.toast("此" + s + "已扫描，不能再扫描");
                }
            }
        }
    }


    /**
     * Same cap as numChange but on the running total. Example: 7 available and adjust_num 6;
     * adding 2 gives 6 + 2 - 7 = 1, above 0.00001, so it is refused, while adding 1 reaches
     * exactly 7 and is accepted. scanBoxBarcode records the scan before adjust_num grows.
     */
    private void checkGoods(double num, String barcode, int scanType) {
        double num1 = currentGood.stock_num - currentGood.reserve_num;
        String message = "不能多于可用量";
        if (currentGood.adjust_num + num - num1 > 0.00001f) {
            mView.toast(message);
        } else {
            scanBoxBarcode(scanType, barcode, currentGood, boxList, num, "", currentGood.position_no);
            currentGood.adjust_num += num;
            mView.refreshList();
            refreshData();
        }
    }


    @Override
    public void backhome() {
        mView.popConfirmDialog(4, "是否确认退出？");
    }
}
