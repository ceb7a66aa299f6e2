/*
 * Runs the start of a large-order pick: it loads warehouse and owner settings, lets the operator
 * choose a goods flag or a position group, and turns an entered order code into a pick order for
 * the next fragment. onStart2 first offers cached unfinished tasks. Otherwise, and after a cached
 * task is discarded, the chain loadSettings, loadPickMode, then loadFlags or loadPositionGroups
 * runs, each step started from the previous request's success callback. showItem submits the
 * order; for another owner, that owner's settings are fetched before startPick. The chosen filter
 * and batch mode are persisted in settings.
 */
package app.picking2;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.TaskFlagView;
import com.telvodor.wms.presenter.SortView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.FlagInfo;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PositionGroup;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 大单拣货
 */
public class PickPresenter2 extends ShowSettingPresenter<TaskFlagView> implements SortView {
    /**
     * Index into flagList when splitByFlag is on, otherwise into positionGroups. Both lists hold
     * an "all" entry at index 0.
     */
    private int selectedIndex = 0;

    /**
     * Persisted under "Lcc". When true, startPick hands the order to startPickFromList and
     * fragment 3 instead of fragment 0.
     */
    private boolean batchMode = false;
    /**
     * Defaults used until loadSettings reads the pda_pick_scan_position and
     * pda_pick_scan_position_model keys.
     */
    protected String scanPositionFunction = "1,2,3,4";
    protected String scanPositionType = "1";
    private boolean scanOnce = false;
    private boolean skipTip = false;
    private boolean baseUnit = false;
    private boolean soundPos = false;
    private boolean noBarcode = false;
    private boolean splitByFlag = false;
    private boolean scanPosPick = false;
    private boolean mustCollectArea = false;
    private boolean wholeCaseScan = false;
    private boolean boxAllowRepeat = true;
    private boolean showBatchExpire = false;
    private boolean showDouble = false;
    private String udiType = "";
    private boolean allowChangePosition = false;
    /**
     * Unfinished tasks from the cache; null or empty means there is nothing to resume.
     */
    private List<Task> tasks;
    private List<PositionGroup> positionGroups = new ArrayList<>();
    private List<FlagInfo> flagList = new ArrayList<>();

    public PickPresenter2(TaskFlagView view) {
        super(view);
    }

    /**
     * Builds the PickList for batch mode. owner_id and order_type must be integer strings, or
     * parsing throws.
     */
    private void startPickFromList(AdjustResponse response) {
        PickList pickList = new PickList();
        pickList.pick_order_no = response.pick_no;
        pickList.picklist_no = response.order_no;
        pickList.picklist_id = response.order_id;
        pickList.pick_id = response.pick_id;
        pickList.collect_area = response.collect_area;
        pickList.owner_id = Integer.valueOf(response.owner_id);
        pickList.pick_type = Integer.parseInt(response.order_type);
        pickList.goods_list = new ArrayList<>();
        pickList.goods_list.addAll(response.details);
        pickList.order_list = response.order_array;

        // Each goods needs a distribution. On the first empty one, a message is shown and nothing
        // navigates, although goods handled before it already have rebuilt lists.
        for (Goods goods : pickList.goods_list) {
            goods.picklist_seq_list = new ArrayList<>();
            if (StringUtil.isEmpty(goods.distribution)) {
                view.showMessage(translateText("当前订单不能使用边拣边分"));
                return;
            }

            // Distribution is a bracketed, comma-separated list of seq x quantity pairs:
            // "[1x2,3x1.5]" becomes boxes (seq 1, 2.0) and (seq 3, 1.5). Each pair needs an x, or
            // newSeq[1] is out of range.
            goods.distribution = goods.distribution.replace("[", "");
            goods.distribution = goods.distribution.replace("]", "");
            String[] seqArr = goods.distribution.split(",");
            for (String seq : seqArr) {
                String newSeq[] = seq.split("x");
                PickListBox pickListBox = new PickListBox();
                pickListBox.picklist_seq = Integer.parseInt(newSeq[0]);
                pickListBox.spec_num = Double.parseDouble(newSeq[1]);
                goods.picklist_seq_list.add(pickListBox);
            }
        }

        // Unlike startPick, this bundle sets secondpick false and an empty car, and carries no
        // splitType or show_double.
        Bundle bundle = new Bundle();
        bundle.putString("scan_position_type", scanPositionType);
        bundle.putString("scan_position_function", scanPositionFunction);
        bundle.putBoolean("secondpick", false);
        bundle.putParcelable("result", pickList);
        bundle.putBoolean("scanOnce", scanOnce);
        bundle.putBoolean("soundPos", soundPos);
        bundle.putBoolean("skipTip", skipTip);
        bundle.putBoolean("baseUnit", baseUnit);
        bundle.putBoolean("noBarcode", noBarcode);
        bundle.putBoolean("scanPosPick", scanPosPick);
        bundle.putString("car", "");
        bundle.putBoolean("mBoxAllowRepeat", boxAllowRepeat);
        bundle.putBoolean("mWholeCaseScan", wholeCaseScan);
        bundle.putBoolean("show_batch_expire", showBatchExpire);
        bundle.putBoolean("allow_change_position", allowChangePosition);
        bundle.putString("mOpenIdentifyUDIType", udiType);

        view.setInputText(1, "");
        // Fragment 3 is also where onRangeChanged sends cached tasks of other types.
        view.goFragment(3, bundle);
    }

    /**
     * Loads goods flags for the filter list. A failure closes the screen.
     */
    private void loadFlags() {
        RequestPromise promise = networkApi.queryFlags("2");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            view.showMessage(response.message);
            view.endSelf();
        });
        promise.addDoneCallback((DoneCallback<List>) response -> {
            view.hideLoading2();
            flagList.clear();
            // The two inserts at index 0 leave the list as [all (-1), none (0), server flags...],
            // so index 0 means all.
            FlagInfo flag2 = new FlagInfo();
            flag2.flag_id = -1;
            flag2.flag_name = translate("全部");
            FlagInfo ldx = new FlagInfo();
            ldx.flag_id = 0;
            ldx.flag_name = translate("无");

            flagList.addAll(response);
            flagList.add(0, ldx);
            flagList.add(0, flag2);

            // Restores the last flag used, which showItem stores as the flag id text. An empty
            // setting selects all.
            String ldxstr = settings.getString("Ldx", "");
            if (!StringUtil.isEmpty(ldxstr)) {
                for (int i = 0; i < flagList.size(); ++i) {
                    if (ldxstr.equals("" + flagList.get(i).flag_id)) {
                        selectedIndex = i;
                        break;
                    }
                }
            } else {
                selectedIndex = 0;
            }

            view.showFlags(flagList, selectedIndex);
            // Batch mode is restored from "Lcc" here, once the filter list is ready.
            batchMode = settings.getBoolean("Lcc", false);
            view.updateAllPickCount(2, batchMode);
        });
    }

    /**
     * First request of the setup chain. Its success callback leaves the loading view up; the flags
     * or position-groups callback started by loadPickMode hides it.
     */
    private void loadSettings() {
        view.showLoadingView(false);
        RequestPromise promise = networkApi.querySysSetting(warehouse.getwarehouseId(),
                owner.getownerId(),
                "barcode,sales_pick,stockin,quick_up,stock_select");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            view.showMessage(response.message);
            view.endSelf();
        });
        promise.addDoneCallback((DoneCallback<List>) response -> {
            for (int i = 0; i < response.size(); ++i) {
                SysSetting sysSetting = (SysSetting) response.get(i);
                // Keys not listed are ignored. A key missing from the response leaves its field at
                // the default or previous value.
                switch (sysSetting.key) {
                    case "stockout_pick_must_collect_area":
                        mustCollectArea = sysSetting.shouldDo();
                        break;

                    case "pda_pick_scan_position":
                        scanPositionFunction = sysSetting.getValue();
                        break;

                    case "pda_pick_scan_position_model":
                        scanPositionType = sysSetting.getValue();
                        break;

                    case "pda_pick_scan_goods_once":
                        scanOnce = sysSetting.shouldDo();
                        break;

                    case "pda_pick_skip_tips":
                        skipTip = sysSetting.shouldDo();
                        break;

                    case "pda_pick_point_goods_base_unit":
                        baseUnit = sysSetting.shouldDo();
                        break;

                    case "pda_sales_video_position":
                        soundPos = sysSetting.shouldDo();
                        break;

                    case "pda_pick_skip_not_scan_barcode":
                        noBarcode = sysSetting.shouldDo();
                        break;

                    case "stockout_pick_split_type":
                        splitByFlag = sysSetting.shouldDo();
                        break;

                    case "pda_up_pick_only_scan_position":
                        scanPosPick = sysSetting.shouldDo();
                        break;

                    case "pda_stock_zone_whole_case_management":
                        wholeCaseScan = sysSetting.shouldDo();
                        break;

                    case "boxcode_allow_repeat":
                        boxAllowRepeat = sysSetting.shouldDo();
                        break;

                    // Passed to the inherited setSkipHint instead of a field here.
                    case "allow_one_barcode_many_goods":
                        setSkipHint(sysSetting.shouldDo());
                        break;

                    case "pda_sales_show_expire_batch":
                        showBatchExpire = sysSetting.shouldDo();
                        break;

                    // Inverted: when the integer-count setting is on, show_double is false.
                    case "gbl_goods_int_count":
                        showDouble = !sysSetting.shouldDo();
                        break;

                    case "open_identify_UDI_type":
                        udiType = sysSetting.getStringValue();
                        break;

                    case "pda_big_order_pick_allow_change_position":
                        allowChangePosition = sysSetting.shouldDo();
                        break;
                }
            }

            // Stores the collect-area requirement under "Lfl"; this class does not read it back.
            settings.putBoolean("Lfl", mustCollectArea);

            loadPickMode();
        });
    }

    /**
     * On the non-batch path, distribution lists are built only for orders whose
     * unsales_stockout_id is "0", and an empty distribution there shows a message and stops. The
     * response and all setting flags go to fragment 0.
     */
    private void startPick(AdjustResponse response) {
        if (!batchMode) {
            if ("0".equals(response.unsales_stockout_id)) {
                for (Goods goods : response.details) {
                    goods.picklist_seq_list = new ArrayList<>();
                    if (StringUtil.isEmpty(goods.distribution)) {
                        view.showMessage(translateText("订单分布有问题，不能使用跳过推荐其它货位功能"));
                        return;
                    }

                    goods.distribution = goods.distribution.replace("[", "");
                    goods.distribution = goods.distribution.replace("]", "");
                    String[] seqArr = goods.distribution.split(",");
                    for (String seq : seqArr) {
                        String newSeq[] = seq.split("x");
                        PickListBox pickListBox = new PickListBox();
                        pickListBox.picklist_seq = Integer.parseInt(newSeq[0]);
                        pickListBox.spec_num = Double.parseDouble(newSeq[1]);
                        goods.picklist_seq_list.add(pickListBox);
                    }
                }
            }

            Bundle bundle = new Bundle();
            bundle.putParcelable("adjustResponse", response);
            bundle.putString("scan_position_type", scanPositionType);
            bundle.putString("scan_position_function", scanPositionFunction);
            bundle.putBoolean("scanOnce", scanOnce);
            bundle.putBoolean("skipTip", skipTip);
            bundle.putBoolean("baseUnit", baseUnit);
            bundle.putBoolean("soundPos", soundPos);
            bundle.putBoolean("noBarcode", noBarcode);
            bundle.putBoolean("splitType", splitByFlag);
            bundle.putBoolean("scanPosPick", scanPosPick);
            bundle.putBoolean("mBoxAllowRepeat", boxAllowRepeat);
            bundle.putBoolean("mWholeCaseScan", wholeCaseScan);
            bundle.putBoolean("show_batch_expire", showBatchExpire);
            bundle.putBoolean("show_double", showDouble);
            bundle.putBoolean("allow_change_position", allowChangePosition);
            bundle.putString("mOpenIdentifyUDIType", udiType);

            view.setInputText(1, "");
            view.goFragment(0, bundle);
        } else {
            startPickFromList(response);
        }
    }

    /**
     * splitByFlag (stockout_pick_split_type) decides whether the filter is a goods flag or a
     * position group. It must be loaded before showItem, which reads the same choice.
     */
    private void loadPickMode() {
        if (splitByFlag) {
            view.showTaskRemind(translateWithColon("货品标记"));
            loadFlags();
        } else {
            view.showTaskRemind(translateWithColon("货位分组"));
            loadPositionGroups();
        }
    }

    private void loadPositionGroups() {
        // Position groups of the current warehouse. A failure closes the screen.
        RequestPromise promise = networkApi.queryPositionGroups(warehouse.getwarehouseId(), "0");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            view.showMessage(response.message);
            view.endSelf();
        });
        promise.addDoneCallback((DoneCallback<List>) response -> {
            view.hideLoading2();
            positionGroups.clear();
            PositionGroup positionGroup2 = new PositionGroup();
            // Group id "-1" is the "all" entry, inserted at index 0 ahead of the server groups.
            positionGroup2.group_id = "-1";
            positionGroup2.name = translate("全部");
            positionGroups.addAll(response);
            positionGroups.add(0, positionGroup2);

            // Restores the last group id stored by showItem. An empty setting selects all.
            String apstr = settings.getString("Lap", "");

            if (!StringUtil.isEmpty(apstr)) {
                for (int i = 0; i < positionGroups.size(); ++i) {
                    if (apstr.equals(positionGroups.get(i).group_id)) {
                        selectedIndex = i;
                        break;
                    }
                }
            } else {
                selectedIndex = 0;
            }

            view.showPositionGroups(positionGroups, selectedIndex);
            batchMode = settings.getBoolean("Lcc", false);
            view.updateAllPickCount(2, batchMode);
        });
    }

    /**
     * Toggling batch mode persists it immediately, so loadFlags and loadPositionGroups restore it.
     */
    @Override
    public void setSortEnabled(boolean enable) {
        batchMode = enable;

        settings.putBoolean("Lcc", enable);
    }

    @Override
    public void onStart2() {
        // Cached tasks are offered first. Settings and filters are loaded only when there is
        // nothing to resume.
        tasks = cacheManager.getTask("大单拣货");
        view.setInputText(1, "");
        if (tasks != null && tasks.size() != 0) {
            view.showTasks(tasks);
        } else {
            loadSettings();
        }
    }

    /**
     * Discards the cached task at index, saves the shorter list and starts the normal setup chain.
     * tasks must be non-null and index in range.
     */
    @Override
    public void setSortIndex(int index) {
        tasks.remove(index);
        cacheManager.putTast("大单拣货", tasks);

        loadSettings();
    }

    /**
     * Submits the entered order code (type 1). The filter list must already be loaded, since the
     * flag or group at selectedIndex is sent. The last argument sends batch mode as "1" or "0".
     */
    @Override
    public void showItem(int type, String text) {
        if (type != 1) {
            return;
        }
        view.showLoadingView(false);

        String ldx = "";
        String areaId = "";
        if (splitByFlag) {
            ldx = "" + flagList.get(selectedIndex).flag_id;
        } else {
            areaId = positionGroups.get(selectedIndex).group_id;
        }

        RequestPromise promise = networkApi.startStockoutPickOrder(warehouse.getwarehouseId(),
                owner.getownerId(),
                areaId,
                text,
                ldx,
                batchMode ? "1" : "0");
        // A failed start keeps the screen open for another attempt.
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            view.showMessage(response.message);
        });
        promise.addDoneCallback((DoneCallback<AdjustResponse>) response -> {
            // The filter choice is saved only after the server accepts the order.
            if (splitByFlag) {
                settings.putString("Ldx", "" + flagList.get(selectedIndex).flag_id);
            } else {
                settings.putString("Lap", positionGroups.get(selectedIndex).group_id);
            }

            // Only goods with is_not_need_pick "0" are kept. If none remain, the order is not
            // started.
            ArrayList<Goods> filterGoods = new ArrayList<>();
            for (Goods goods : response.details) {
                if ("0".equals(goods.is_not_need_pick)) {
                    filterGoods.add(goods);
                }
            }
            if (filterGoods.size() == 0) {
                view.hideLoading2();
                view.showMessage(translateText("拣货单内没有需要拣货的货品"));
                return;
            }
            response.details = filterGoods;

            // Orders from another owner use that owner's settings. Only the keys below are
            // re-read, and their new values stay in the fields for later orders until loadSettings
            // runs again. Other flags keep the current owner's values.
            if (!response.owner_id.equals(owner.getownerId())) {
                RequestPromise promise2 = networkApi.querySysSetting(warehouse.getwarehouseId(),
                        response.owner_id,
                        "sales_pick,quick_up,stock_select");
                promise2.addFailCallback((FailCallback<Response>) response1 -> {
                    view.hideLoading2();
                    view.showMessage(response1.message);
                });
                promise2.addDoneCallback((DoneCallback<List>) response1 -> {
                    view.hideLoading2();
                    for (Object item : response1) {
                        SysSetting sysSetting = (SysSetting) item;
                        switch (sysSetting.key) {
                            case "pda_stock_zone_whole_case_management":
                                wholeCaseScan = sysSetting.shouldDo();
                                break;

                            case "pda_pick_scan_position":
                                scanPositionFunction = sysSetting.getValue();
                                break;

                            case "pda_pick_scan_position_model":
                                scanPositionType = sysSetting.getValue();
                                break;

                            case "pda_pick_skip_not_scan_barcode":
                                noBarcode = sysSetting.shouldDo();
                                break;

                            case "pda_pick_scan_goods_once":
                                scanOnce = sysSetting.shouldDo();
                                break;

                            case "pda_sales_show_expire_batch":
                                showBatchExpire = sysSetting.shouldDo();
                                break;

                            case "gbl_goods_int_count":
                                showDouble = !sysSetting.shouldDo();
                                break;

                            case "open_identify_UDI_type":
                                udiType = sysSetting.getStringValue();
                                break;

                            case "pda_big_order_pick_allow_change_position":
                                allowChangePosition = sysSetting.shouldDo();
                                break;
                        }
                    }

                    startPick(response);
                });
            } else {
                view.hideLoading2();
                startPick(response);
            }
        });
    }

    /**
     * Type 2 resumes the cached task at index, passed as JSON. Large-order tasks go to fragment 0
     * and others to fragment 3 with secondpick set. Type 3 forwards the index to the view.
     */
    @Override
    public void onRangeChanged(int type, int index) {
        if (type == 2) {
            Task task = tasks.get(index);
            Bundle bundle = new Bundle();
            bundle.putString("task", toJson(task));
            if ("大单拣货".equals(task.type)) {
                view.goFragment(0, bundle);
            } else {
                bundle.putBoolean("secondpick", true);
                view.goFragment(3, bundle);
            }
        } else if (type == 3) {
            view.updateIndex(index);
        }
    }

    @Override
    public void clearList() {
        view.endSelf();
    }

    /**
     * Scanned text only fills the input; submitting goes through showItem.
     */
    @Override
    public void showToast(String text) {
        if (StringUtil.isEmpty(text)) {
            return;
        }

        view.setInputText(1, text);
    }

    /**
     * Sets the filter index, which applies to whichever list loadPickMode chose.
     */
    @Override
    public void setSortOrder(int order) {
        selectedIndex = order;
    }

}
