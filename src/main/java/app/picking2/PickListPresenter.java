/*
 * Presenter for a pick-list screen that fetches the chosen pick list, loads its system settings,
 * writes it into the local pick cache and then opens the matching picking page. On the first
 * onSaveState call it takes the pick list and car number from the bundle and decides whether a car
 * number is needed. resetSplit checks that car number, maps pick_type to a label and a page code
 * `which`, and requests the list. The request then runs through loadSettings, checkPickStatus and
 * submitPick in that order. carNo, pickList and the inherited `settings` are shared across these
 * calls, so onSaveState must run before resetSplit or showToast read pickList.
 */
package app.picking2;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.telvodor.wms.aninterface.view.PickListView2;
import com.telvodor.wms.presenter.SplitView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListBinder;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.fastin.storage.PickCacheDao;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class PickListPresenter extends ShowSettingPresenter<PickListView2> implements SplitView {

    /**
     * Car number sent with the request; it is emptied in onSaveState when the pick type needs no
     * car.
     */
    private String carNo = "";
    /**
     * Comma-separated pick types that need a car; isCarRequired tests it with contains, a
     * substring check.
     */
    private String allowedPickTypes = "1,2";
    private boolean skipCarCheck = false;
    private String pickZone = "";
    private PickList pickList;
    private PickCacheDao pickRequest;

    public PickListPresenter(PickListView2 view) {
        super(view);
        // The cache DAO is bound to the warehouse and owner ids held by the base presenter, so
        // every insert and delete goes to that pair.
        pickRequest = new PickCacheDao(this.view.getContext2(), warehouse.warehouse_id, owner.owner_id);
    }

    /**
     * Guards onSaveState so the bundle is read only once; later calls only hide the loading view.
     */
    private boolean firstLoad = true;

    /**
     * Overwrites the descriptive spec fields of an order detail line with those from the
     * goods_list entry that has the same spec_id; quantities and ids on `goods` are left as they
     * were.
     */
    private void copyGoodsSpec(Goods goods, Goods goods_tmp) {
        goods.spec_no = goods_tmp.spec_no;
        goods.spec_name = goods_tmp.spec_name;
        goods.spec_code = goods_tmp.spec_code;
        goods.short_name = goods_tmp.short_name;
        goods.goods_name = goods_tmp.goods_name;
        goods.goods_no = goods_tmp.goods_no;
        goods.is_sn_enable = goods_tmp.is_sn_enable;
        goods.barcode = goods_tmp.barcode;
        goods.base_unit = goods_tmp.base_unit;
        goods.unit_ratio = goods_tmp.unit_ratio;
        goods.img_url = goods_tmp.img_url;
    }

    /**
     * Fetches system settings for the list's warehouse and owner, and stores the keys it knows
     * into `settings` under short keys; keys it does not handle are ignored. The pick goes on
     * (checkPickStatus) only from the done callback, so a failed request stops here after hiding
     * the loading view.
     */
    private void loadSettings(final int which, final PickList pickList) {
        RequestPromise promise = networkApi.querySysSetting(pickList.getOrderWarehouseId(), pickList.getownerId(),
                "barcode,quick_up,sales_pick");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(translateText("网络请求失败"));
        });
        promise.addDoneCallback((DoneCallback<List<SysSetting>>) result -> {
            for (SysSetting setting : result) {
                switch (setting.key) {
                    case "pda_stock_zone_whole_case_management":
                        settings.putBoolean("Lfq", setting.shouldDo());
                        break;
                    case "pda_pick_scan_position_model":
                        settings.putString("Llh", setting.getValue());
                        break;
                    case "pda_pick_scan_position":
                        settings.putString("Llg", setting.getValue());
                        break;
                    case "allow_one_barcode_many_goods":
                        setSkipHint(setting.shouldDo());
                        break;
                    case "pda_pick_skip_not_scan_barcode":
                        settings.putBoolean("Lfy", setting.shouldDo());
                        break;
                    case "pda_pick_scan_goods_once":
                        settings.putBoolean("Lfu", setting.shouldDo());
                        // One setting fills two flags: Lfu from shouldDo, and Lif only when the
                        // raw value is exactly "2".
                        settings.putBoolean("Lif", "2".equals(setting.value));
                        break;
                    case "pda_sales_show_expire_batch":
                        settings.putBoolean("Ljb", setting.shouldDo());
                        break;
                    case "pda_sales_while_pick_finish_auto_examine":
                        settings.putBoolean("Ljs", setting.shouldContains("1"));
                        break;
                    case "same_goods_picklist_auto_consign_after_pick":
                        settings.putBoolean("Llw", setting.shouldDo());
                        break;
                    case "pda_examined_must_scan_warn_order":
                        settings.putString("Lma", setting.getStringValue());
                        break;
                    // UDI识别码
                    case "open_identify_UDI_type":
                        // Llx is true whenever any value is configured, and Lly keeps the raw
                        // string.
                        settings.putBoolean("Llx", !setting.getStringValue().isEmpty());
                        settings.putString("Lly", setting.getStringValue());
                        break;
                    default:
                        break;
                }
            }
            checkPickStatus(which, pickList);
        });
    }

    /**
     * Maps a pick-type label to a page code in two steps: label to a base code 0–3, then base code
     * to page code using stored scheme settings. Example: the pick_type 3 label gives 0, and with
     * Lbc at its default "searchSparate" the result is 3. An unknown label stays -1, passes the
     * second switch unchanged, and later gets an empty mode label from pickModeLabel.
     */
    private int resolvePickMode(String pickWhich) {
        int which = -1;
        switch (pickWhich) {
            case "一单一货":
                which = 1;
                break;
            case "一单多货":
                which = 0;
                break;
            case "相同货品":
                which = 2;
                break;
            case "二次分拣":
                which = 3;
                break;
        }
        switch (which) {
            case 0:
                String scheme = settings.getString("Lbc", "searchSparate");
                if ("searchSparate".equals(scheme)) {
                    // 搜索画面分拣
                    which = 3;
                } else if ("pickOnly".equals(scheme)) {
                    which = 4;
                } else {
                    // Only "electron" gives page 2; "pickOnly" and any other scheme give 4.
                    if ("electron".equals(scheme)) {
                        which = 2;
                    } else {
                        which = 4;
                    }
                }
                break;
            case 1:
                which = 6;
                break;
            case 2:
                // Example: the pick_type 1 label gives base 2; with lmz at its default "pickOnly"
                // the result is 5, and only "searchSparate" gives 8.
                if ("searchSparate".equals(settings.getString("lmz", "pickOnly"))) {
                    which = 8;
                } else {
                    which = 5;
                }
                break;
            case 3:
                which = 7;
                break;
        }

        return which;
    }

    private void submitPick(final int which, final PickList pickList) {
        // Index goods_list by spec_id so that each order detail line can take its spec fields from
        // it.
        pickList.good_map = new HashMap<>();
        for (Goods goods : pickList.goods_list) {
            pickList.good_map.put(goods.spec_id, goods);
        }
        for (Goods goods : pickList.order_detail_list) {
            Goods goods_tmp = pickList.good_map.get(goods.spec_id);
            copyGoodsSpec(goods, goods_tmp);
        }
        // Numbers detail lines from 1. After the loop custom_id is one past the last id, e.g.
        // three lines get 1, 2 and 3, and 4 is passed to insertPickCacheType1.
        int custom_id = 1;
        for (Goods goods : pickList.order_detail_list) {
            goods.custom_id = custom_id++;
        }
        Bundle extras = new Bundle();
        // Only pages 3 and 8 get a "type" extra and box grouping. Other pages open without the
        // key, and their box_seq_list is left unset.
        if (which == 3) {
            extras.putInt("type", 0);
            groupBoxesPerSeq(pickList);
        } else if (which == 8) {
            extras.putInt("type", 1);
            groupBoxesByOrder(pickList);
        }

        extras.putBoolean("sale_task", false);

        int picklist_id = 0;
        // The cache rows are written before the page opens, keyed by the id the first insert
        // returns. If any step throws, that id's cache is deleted; if the first insert itself
        // throws, picklist_id is still 0 when it is passed to deleteCache.
        try {
            picklist_id = pickRequest.insertPickCacheType1(pickList, pickModeLabel(which), getAppName(), custom_id,
                    carNo, "", getIdentity());

            pickRequest.insertPickList(picklist_id, pickList);
            pickRequest.insertGoodInfos(picklist_id, pickList.goods_list);
            pickRequest.insertGoodsWithBoxes(picklist_id, pickList.order_detail_list, which == 3);
            pickRequest.insertOrders(picklist_id, pickList.order_list);
            view.openPage(which, extras);
        } catch (Exception e) {
            JournalLogger.log(e.toString());
            view.showMessage(translateText("页面跳转失败，请联系售后"));
            pickRequest.deleteCache(picklist_id);

        }
    }

    /***
     *
     * @param isOnceList 是否是一次拣货
     */
    private boolean isCarRequired(boolean isOnceList) {
        if (skipCarCheck) {
            return true;
        }
        if (isOnceList && allowedPickTypes.contains("1")) {
            return true;
        }
        if (!isOnceList && allowedPickTypes.contains("2")) {
            return true;
        }
        return false;
    }

    /**
     * Hides the loading view first. A list flagged as handled by another device stops at a confirm
     * dialog that receives the same which and pickList; otherwise it goes straight to submitPick.
     */
    private void checkPickStatus(int which, PickList pickList) {
        view.showLoading3();
        //已改派
        if (pickList.is_other_dervice == 1) {
            view.showConfirmDialog(translateText("分拣单已被其它pda操作，是否继续"), which, pickList);
            return;
        }
        submitPick(which, pickList);
    }

    /***
     * 同一编号中分配到不同大箱号
     */
    private void groupBoxesPerSeq(PickList list) {
        for (Goods goods : list.order_detail_list) {
            goods.box_seq_list = new ArrayList<>();
            for (PickListBox order : goods.picklist_seq_list) {
                PickListBox boxSeq = new PickListBox();
                boxSeq.box_seq = order.picklist_seq;
                boxSeq.box_num = order.spec_num;
                boxSeq.details = new ArrayList<>();

                boxSeq.details.add(order);
                goods.box_seq_list.add(boxSeq);
            }
        }
    }

    /***
     * 同一编号中，同一个订单的货品放到一个大箱中
     */
    private void groupBoxesByOrder(PickList list) {
        // Orders are sorted by picklist_seq, then a box number is handed out for each run of
        // consecutive orders with the same goods_hash. Hashes A, A, B, A give boxes 1, 1, 2, 3, so
        // a hash that comes back after another one starts a new box.
        Collections.sort(list.order_list, (lhs, rhs) -> lhs.picklist_seq - rhs.picklist_seq);
        Map<String, Integer> stockoutSeqMap = new HashMap<>(list.order_list.size());
        int boxSeq = 0;
        String hash = "";
        for (PickListOrder order : list.order_list) {
            if (!hash.equals(order.goods_hash)) {
                hash = order.goods_hash;
                stockoutSeqMap.put(order.stockout_id, ++boxSeq);
            } else {
                stockoutSeqMap.put(order.stockout_id, boxSeq);
            }
        }

        // For each goods item, entries whose orders map to the same box are merged: spec_num is
        // added to box_num and the entry is appended to details. For example, two entries of 2 and
        // 3 in box 1 become one box with box_num 5.
        for (Goods goods : list.order_detail_list) {
            goods.box_seq_list = new ArrayList<>();
            for (PickListBox order : goods.picklist_seq_list) {
                final int seq = stockoutSeqMap.get(order.stockout_id);
                PickListBox boxSeq2 = StreamSupport.stream(goods.box_seq_list).filter(b -> b.box_seq == seq)
                        .findFirst().orElse(null);
                if (boxSeq2 != null) {
                    boxSeq2.box_num += order.spec_num;
                    boxSeq2.details.add(order);
                } else {
                    boxSeq2 = new PickListBox();
                    boxSeq2.box_seq = seq;
                    boxSeq2.box_num = order.spec_num;
                    boxSeq2.details = new ArrayList<>();

                    boxSeq2.details.add(order);
                    goods.box_seq_list.add(boxSeq2);
                }
            }
        }
    }

    @Override
    public void showSplitList(final int which, final PickList pickList) {
        // Marks the list's device state as "1" on the server first, and only calls submitPick
        // after that succeeds; a failure shows the server message and stops.
        view.showLoadingView(false);
        RequestPromise promise = networkApi.updateOrderDerviceState(pickList.picklist_id, "1");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
        });
        promise.addDoneCallback((DoneCallback<String>) result -> {
            view.showLoading3();
            // 分拣单跳转
            submitPick(which, pickList);
        });
    }

    @Override
    public void resetSplit() {
        // Stops before any request when this pick type needs a car number and none has been
        // entered or scanned.
        if (isCarRequired(pickList.pick_type == 1) && StringUtil.isEmpty(carNo)) {
            view.showMessage(translateText("请输入扫描小车编号"));
            return;
        }

        String pickType = "";
        if (pickList.pick_type == 1) {
            pickType = "相同货品";
        } else if (pickList.pick_type == 2) {
            pickType = "一单一货";
        } else if (pickList.pick_type == 3) {
            pickType = "一单多货";
        } else if (pickList.pick_type == 4) {
            pickType = "二次分拣";
        }

        // The label feeds both the page code and the mode label sent to getPickList, so both must
        // come from the same pick_type mapping.
        final int which = resolvePickMode(pickType);
        view.showLoadingView(false);
        RequestPromise promise = networkApi.getPickList(warehouse.getwarehouseId(), owner.getownerId(),
                isCarRequired(pickList.pick_type == 1) ? carNo : "", pickType,
                pickList.picklist_no, settings.getString("Lbf", "0"), pickZone,
                "1", pickModeLabel(which));
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
        });
        promise.addDoneCallback((DoneCallback<PickList>) result -> {
            // A list with pick_status 30 is not opened; the user gets a message instead.
            if (result.pick_status == 30) {
                view.showLoading3();
                view.showMessage(translateText("请去播种"));
                return;
            }
            postTask("101");
            logError("which", which + "");
            // The returned list takes the current warehouse name and number before settings are
            // loaded for it.
            result.setOrderWarehouseName(warehouse.name);
            result.setOrderWarehouseNo(warehouse.warehouse_no);
            loadSettings(which, result);
        });
    }

    @Override
    public void onSaveState(Bundle bundle) {
        // The first call reads the car settings, the pick list and the car number from the bundle,
        // binds the list, and shows the car input only when it is needed.
        if (firstLoad) {
            logError("first", "1");
            firstLoad = false;
            allowedPickTypes = settings.getString("Lli", "1,2");
            skipCarCheck = settings.getBoolean("Lgr", false);
            // From API 18 the list comes through a binder, which Bundle.getBinder requires; older
            // versions read it as a Parcelable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                PickListBinder binder = (PickListBinder) bundle.getBinder("result");
                pickList = binder.getPickList();
            } else {
                pickList = bundle.getParcelable("result");
            }
            carNo = bundle.getString("car");
            pickZone = bundle.getString("pick_zone", "");
            logError("scanCar", allowedPickTypes);
            view.bindPickList(pickList);
            view.setCartVisible(0, isCarRequired(pickList.pick_type == 1));
            // Clears a car number carried in from the bundle when this list needs none, so
            // resetSplit neither checks nor sends it.
            carNo = isCarRequired(pickList.pick_type == 1) ? carNo : "";
            view.setInputText(0, carNo);
        } else {
            // A Handler made without a Looper posts to the current thread's queue, so hideLoading2
            // runs after the current message is handled.
            new Handler().post(() -> view.hideLoading2());

        }
    }

    @Override
    public void showSplitTip(String opCode) {
        // The scanned code becomes the car number that resetSplit checks and sends.
        carNo = opCode;
    }

    @Override
    public void clearList() {
        view.hideLoading2();
    }

    @Override
    public void showToast(String text) {
        // Empty input is ignored. Otherwise the text is shown in input 0 only when the pick list
        // has no cart_no, so a cart already bound to the list is not overwritten on screen.
        if (StringUtil.isEmpty(text)) {
            return;
        }
        if (StringUtil.isEmpty(pickList.cart_no)) {
            view.setInputText(0, text);
        }

    }

    /**
     * Gives the mode label for a page code; it is stored in the cache and sent to getPickList.
     * Codes with no label, including -1, give an empty string.
     */
    private String pickModeLabel(int which) {
        switch (which) {
            case 4:
                return "先拣后分";
            case 2:
                return "电子分拣单";
            case 3:
                return "边拣边分";
            case 8:
                return "逐笼拣货";
            case 5:
                return "相同货品";
            case 7:
                return "二次分拣";
            case 6:
                return "一单一货";
            default:
                return "";
        }
    }
}
