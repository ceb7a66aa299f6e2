/*
 * Drives a putaway screen where the operator scans a position and then goods, box or pallet codes.
 * Each scan adds to a goods item's adjust_num, up to that item's remaining num. An item that fills
 * up while a position is set is submitted on its own; otherwise the operator submits every item
 * with a nonzero count. restorePrinter must run first, because it fills goodsList, adjustResponse
 * and the counters from either a fresh order or a cached task, and clearSelection writes that same
 * state back to the cache. A nonempty oldMd5 marks a failed submission and blocks barcode scans,
 * position changes, quantity edits and reordering until it is resubmitted.
 */
package app.putaway;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.GoodsSyncView;
import com.telvodor.wms.presenter.PrinterView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class PutawayPresenter3 extends ShowSettingPresenter<GoodsSyncView> implements PrinterView {

    /**
     * Pending plus already submitted quantity: success resets adjust_num but leaves this total
     * alone, while scanGoods and showPrintCode adjust it by pending amounts only.
     */
    private double scannedNum = 0;
    private double totalNum = 0;
    /**
     * Empty means no position yet, so showToast takes the next scanned code as the position; a
     * partial successful submit empties it again.
     */
    private String positionNo = "";
    private AdjustResponse adjustResponse;
    //本地任务
    private Task task;
    //是否允许重复扫描同一箱码或托盘码
    private boolean scanMoreBox = true;
    //扫描箱码或托盘码后是否只能扫描增加数量
    private boolean scanAddNumOnly = false;
    //出错md5
    private String oldMd5 = "";
    //商品数据
    private ArrayList<Goods> goodsList = new ArrayList<>();
    /**
     * Per-code counts for box and pallet codes; onGoodsSelected checks them to refuse a repeat
     * code when scanMoreBox is false, and they are cached and restored with the task.
     */
    private Map<String, Integer> scannedCodes = new HashMap<>();

    public PutawayPresenter3(GoodsSyncView view) {
        super(view);
    }

    /**
     * Only the first item with a matching spec_id is used. A scan that would push adjust_num past
     * num is refused, e.g. num 10, adjust_num 8, scan 3 gives 11 > 10; num 0 gets its own message.
     */
    private void scanGoods(Goods goods, double num, String box) {
        Goods temp = null;
        int index = -1;
        for (int i = 0, size = goodsList.size(); i < size; i++) {
            Goods item = goodsList.get(i);
            if (item.spec_id.equals(goods.spec_id)) {
                temp = item;
                temp.scanned = true;
                if (temp.adjust_num + num > temp.num) {
                    if (temp.num == 0) {
                        view.showMessage(translateText("此货品已上架完"));
                    } else {
                        view.showMessage(translateText("上架数量大于剩余数量"));
                    }
                    view.refreshList();
                    return;
                }
                temp.adjust_num += num;
                scannedNum += num;
                index = i;
                break;
            }
        }
        if (temp != null) {
            // Box data is recorded only for a matched and accepted scan.
            addBoxCount(goods.scan_type, box,
                    temp, scannedCodes, num, "", "");
            //数量扫满后自动提交该货品
            if (temp.adjust_num == temp.num && !StringUtil.isEmpty(positionNo)) {
                submitOne(temp);
            } else {
                // The item moves to the front because showPrintCode always edits goodsList.get(0),
                // so manual quantity entry applies to the last scanned item; index 0 is already in
                // place.
                if (index > 0) {
                    temp = goodsList.remove(index);
                    goodsList.add(0, temp);
                }
                view.refreshList();
            }
        } else {
            view.showMessage(translateText("请扫描移位单内的货品"));
        }
        view.showCounts(NumberFormatUtil.formatInteger(totalNum), NumberFormatUtil.formatInteger(scannedNum));
    }

    /**
     * Flattens every item's box_list into one JSON list, one entry per box, all tagged with the
     * current positionNo; items without boxes add nothing and box entries with scan_type 5 are
     * left out.
     */
    private String buildBoxJson(List<Goods> data) {
        List<Map> boxList = new ArrayList<>();
        for (Goods goods : data) {
            if (goods.box_list == null) {
                continue;
            }
            for (Box box : goods.box_list) {
                if (box.scan_type == 5) {
                    continue;
                }
                Map<String, Object> map = new HashMap<>(4);
                map.put("spec_id", goods.spec_id);
                map.put("boxcode", box.boxcode);
                map.put("to_position_no", positionNo);
                map.put("scan_type", box.scan_type);
                map.put("scan_num", formatNumber(box.scan_num));
                boxList.add(map);
            }
            // box_list is kept until the request succeeds, so a resubmission sends the same box entries.
        }
        return toJson(boxList);
    }

    /**
     * One entry per item, where up_num is the pending adjust_num and to_position_no comes from the
     * item, set by submitOne or submitAll just before; expire_date is always sent as the same
     * fixed value.
     */
    private String buildGoodsJson(List<Goods> data) {
        List<Map<String, Object>> goodsList = new ArrayList<>();
        for (Goods goods : data) {
            Map<String, Object> map = new HashMap<>();
            map.put("spec_id", goods.spec_id);
            map.put("to_position_no", goods.to_position_no);
            map.put("from_position_no", goods.from_position_no);
            map.put("defect", goods.getDefect());
            map.put("batch_no", goods.batch_no);
            map.put("expire_date", "0000-00-00 00:00:00");
            map.put("up_num", formatNumber(goods.adjust_num));
            goodsList.add(map);
        }
        return toJson(goodsList);
    }

    /**
     * Returns true when the edit must be refused, checking in order a pending failure, a missing
     * position, an unscanned item and the add-only rule for items with boxes; only the first
     * failing check's message is shown.
     */
    private boolean checkSubmit(Goods temp) {
        if (!StringUtil.isEmpty(oldMd5)) {
            view.showMessage(translateText("有提交失败的货品，请点击提交"));
            view.refreshList();
            return true;
        }
        if (StringUtil.isEmpty(positionNo)) {
            view.showMessage(translateText("请扫描货位"));
            view.refreshList();
            return true;
        }
        if (!temp.scanned) {
            view.showMessage(translateText("请扫描货品"));
            view.refreshList();
            return true;
        }
        if (scanAddNumOnly && temp.box_list != null) {
            view.showMessage(translateText("扫描箱码或托盘码后只能扫描增加数量"));
            view.refreshList();
            return true;
        }
        return false;
    }

    private void submitPutaway(final List<Goods> data) {
        view.showLoadingView(false);
        // Reusing a pending oldMd5 makes a resubmission carry the same key as the failed request;
        // a new key is generated only when none is pending.
        if (StringUtil.isEmpty(oldMd5)) {
            oldMd5 = generateUniqueNo("");
        }
        // details.get(0) must exist, since the adjust id is taken from the first detail of the
        // order.
        RequestPromise requestPromise = networkApi.updatePositionAdjustGoods("拣货上架", adjustResponse.details.get(0).adjust_id,
                warehouse.getwarehouseId(), owner.getownerId(), buildGoodsJson(data), oldMd5, buildBoxJson(data));

        requestPromise.fail((FailCallback<Response>) response -> {
            view.hideLoading2();
            view.showMessage(response.message);
            // Only code 7777 keeps the key pending; any other failure clears it, which also lifts
            // the block on scanning and the next submit gets a new key.
            if (response.code != 7777) {
                oldMd5 = "";
            }
            if (response.code == 16) {
                view.showTipDialog(response.message);
            }
            view.refreshList();
        });

        requestPromise.done((DoneCallback<String>) result -> {
            view.hideLoading2();
            oldMd5 = "";
            //成功后，已完成的货品移到列表末尾
            double num;
            // Example: num 10 and adjust_num 4 leaves num 6 pending more work; a later submit of 6
            // brings num to 0, marks the item finished and moves it to the end of the list.
            for (Goods goods : data) {
                goods.num -= goods.adjust_num;
                goods.adjust_num = 0;
                goods.box_list = null;
                num = goods.num;
                if (num == 0) {
                    goods.check_finshed = 1;
                    goodsList.remove(goods);
                    goodsList.add(goodsList.size(), goods);
                }
            }
            //全部上架成功，删除缓存任务
            if ("货品全部上架成功!".equals(result)) {
                if (task != null) {
                    List<Task> list = cacheManager.getTask("拣货区补货");
                    Task taskTemp = StreamSupport.stream(list)
                            .filter(item -> item.picklist_no.equals(task.picklist_no))
                            .findFirst()
                            .orElse(null);
                    if (taskTemp != null) {
                        list.remove(taskTemp);
                    }
                    cacheManager.putTast("拣货区补货", list);
                }
                view.showMessage(translateText("货品全部上架成功"));
                postTask("156");
                view.endSelf();
            } else {
                // After a partial success the position is cleared, so the next scan in showToast
                // selects a new position.
                positionNo = "";
                view.showFieldValue(2, "");
                view.showFieldValue(1, "");
                view.refreshList();
                view.showMessage(translateText("上架成功"));
            }
        });
    }

    /**
     * Rejects an empty count before the position is copied onto the item.
     */
    private void submitOne(Goods goods) {
        if (goods.adjust_num == 0) {
            view.showMessage(translateText("请添加货品数量"));
            return;
        }
        goods.to_position_no = positionNo;
        List<Goods> list = new ArrayList<>();
        list.add(goods);
        submitPutaway(list);
    }

    private void submitAll() {
        List<Goods> list = StreamSupport.stream(goodsList)
                .filter(goods -> {
                    goods.to_position_no = positionNo;
                    return goods.adjust_num != 0;
                })
                .collect(Collectors.toList());
        if (list.size() == 0) {
            view.showMessage(translateText("请添加货品数量"));
            return;
        }
        submitPutaway(list);
    }

    /**
     * Saves the full screen state into the cached task list, first removing any entry with the
     * same picklist_no so each order has at most one entry; a missing task is created from the
     * order's adjust_no. restorePrinter reads back the same map keys and fields.
     */
    @Override
    public void clearSelection() {
        List<Task> temp = cacheManager.getTask("拣货区补货");
        if (task == null) {
            task = new Task();
            task.picklist_no = adjustResponse.adjust_no;
        }
        Task taskTemp = StreamSupport.stream(temp).filter(item -> item.picklist_no.equals(task.picklist_no))
                .findFirst()
                .orElse(null);
        if (taskTemp != null) {
            temp.remove(taskTemp);
        }

        HashMap<String, String> data = new HashMap<>();
        data.put("Lac", toJson(goodsList));
        data.put("Laj", positionNo);
        data.put("Lw", toJson(adjustResponse));
        // The counters are stored as decimal strings and read back with Double.parseDouble.
        data.put("Lbx", totalNum + "");
        data.put("Lby", scannedNum + "");
        data.put("Lcr", toJson(scannedCodes));
        task.data = data;
        task.type = "上架";
        task.mOldMd5 = oldMd5;
        task.scanMoreBox = scanMoreBox;
        task.mScanAddNum = scanAddNumOnly;
        task.app_version = getIdentity();
        task.user = settings.getString("Lb", "");

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        task.date = format.format(new Date(System.currentTimeMillis()));
        temp.add(task);
        cacheManager.putTast("拣货区补货", temp);
    }

    @Override
    public void onTabSelected(int position) {
        // The positions match the dialog ids used in showItem (0, submit all) and clearList (3,
        // save and close).
        switch (position) {
            case 0:
                submitAll();
                break;
            case 3:
                clearSelection();
                view.endSelf();
                break;
        }
    }

    @Override
    public void onGoodsSelected(Goods goods, int type, String code) {
        // Types 1 and 3 are box and pallet codes, which can be refused as repeats; for any other
        // type except 5 the code is dropped, so no box entry is recorded. The quantity is the
        // scanned item's goods_num.
        if (type == 1 || type == 3) {
            Integer value = scannedCodes.get(code);
            if (!scanMoreBox && value != null) {
                String typeName = translate(type == 1 ? "箱码" : "托盘码");
                view.showMessage(typeName + translateWithLeadingSpace("已扫描，不能再扫描"));
                return;
            }
            scanGoods(goods, goods.goods_num, code);
        } else {
            if (type != 5) {
                code = "";
            }
            scanGoods(goods, goods.goods_num, code);
        }
    }

    /**
     * Edits the front item's pending count: an empty code resets it to zero, and a number replaces
     * it. Example: num 10, adjust_num 4, scannedNum 4, input 7 gives scannedNum 7; input 10 also
     * submits the item. An unparsable number shows an input error, and an unchanged value returns
     * before any checks.
     */
    @Override
    public void showPrintCode(String code) {
        Goods goods = goodsList.get(0);
        if (StringUtil.isEmpty(code)) {
            if (checkSubmit(goods)) {
                return;
            }
            scannedNum -= goods.adjust_num;
            goods.adjust_num = 0;
            view.showCounts(NumberFormatUtil.formatInteger(totalNum), NumberFormatUtil.formatInteger(scannedNum));
        } else {
            try {
                double newNum = Double.parseDouble(code);
                if (newNum == goods.adjust_num) {
                    return;
                }
                if (checkSubmit(goods)) {
                    return;
                }
                if (goods.num >= newNum) {
                    scannedNum -= goods.adjust_num;
                    goods.adjust_num = newNum;
                    scannedNum += newNum;
                } else {
                    view.showMessage(translateText("不能超过剩余量"));
                    view.refreshList();
                    return;
                }

                if (newNum == goods.num) {
                    submitOne(goods);
                }
                view.showCounts(NumberFormatUtil.formatInteger(totalNum), NumberFormatUtil.formatInteger(scannedNum));
            } catch (Exception e) {
                view.showMessage(translateText("输入错误"));
                view.refreshList();
            }
        }
    }

    /**
     * While a failure is pending, a different position is refused and the field is restored, so
     * the resubmission goes to the position the failed request used.
     */
    @Override
    public void showPrintError(String code) {
        if (!StringUtil.isEmpty(oldMd5) && !positionNo.equals(code)) {
            view.showMessage(translateText("有提交失败的货品，请点击提交"));
            view.showFieldValue(1, positionNo);
            return;
        }
        positionNo = code;
        if (StringUtil.isEmpty(code)) {
            view.showFieldValue(2, "");
        }
    }

    @Override
    public String noGoodsMessage() {
        return translateText("货品不在订单内或者货品已完成");
    }

    @Override
    public void hideLoading() {
        boolean[] show = {false, false, true, false, false, false};
        view.showErrorFlags(show, "");
    }

    /**
     * With a pending failure the submit runs at once without asking for confirmation; otherwise
     * the confirm dialog with id 0 leads to onTabSelected(0).
     */
    @Override
    public void showItem(int action, String code) {
        if (action == 0) {
            if (StringUtil.isEmpty(positionNo)) {
                view.showMessage(translateText("请扫描货位"));
                return;
            }
            if (!StringUtil.isEmpty(oldMd5)) {
                onTabSelected(0);
            } else {
                view.showConfirmDialog(0, translateText("是否提交"));
            }
        }
    }

    /**
     * Moves a tapped unfinished item to the front so it becomes the item showPrintCode edits;
     * finished items stay at the end.
     */
    @Override
    public void onRangeChanged(int type, int position) {
        if (type == 1) {
            if (!StringUtil.isEmpty(oldMd5)) {
                view.showMessage(translateText("有提交失败的货品，请点击提交"));
                return;
            }
            Goods goods = goodsList.get(position);
            if (goods.check_finshed != 1) {
                goods = goodsList.remove(position);
                goodsList.add(0, goods);
                view.refreshList();
            }
        }
    }

    @Override
    public void clearList() {
        view.showConfirmDialog(3, translateText("是否退出"));
    }

    /**
     * The first scan without a position becomes the position. Later scans are goods barcodes: a
     * local match adds quantity 1 to the first match, and a miss passes the unfinished items with
     * the code to submitGoodsByCode.
     */
    @Override
    public void showToast(String code) {
        if (!StringUtil.isEmpty(oldMd5)) {
            view.showMessage(translateText("有提交失败的货品，请点击提交"));
            return;
        }
        if (StringUtil.isEmpty(positionNo)) {
            positionNo = code;
            view.showFieldValue(1, code);
            return;
        }
        view.showFieldValue(2, code);
        List<Goods> list = filterGoodsByBarcode(code, goodsList);
        if (list.size() == 0) {
            for (Goods goods : goodsList) {
                if (goods.check_finshed == 1) {
                    continue;
                }
                list.add(goods);
            }
            submitGoodsByCode(owner.getownerId(), code, list);
        } else {
            scanGoods(list.get(0), 1, "");
        }
    }

    /**
     * A bundle without a task string starts from the order: details with the same spec_id and
     * position_no merge into one item. For example, two details of one spec at one position with 3
     * and 4 become one item with num 7, and totalNum becomes 7. Otherwise all state comes from the
     * cached task written by clearSelection.
     */
    @Override
    public void restorePrinter(Bundle result) {
        String taskStr = result.getString("task", "");
        if (StringUtil.isEmpty(taskStr)) {
            adjustResponse = result.getParcelable("order");
            scanMoreBox = result.getBoolean("scanMoreBox");
            scanAddNumOnly = result.getBoolean("mScanBoxOnlyAddNum");
            for (Goods temp : adjustResponse.details) {
                totalNum += temp.num;
                Goods find = StreamSupport.stream(goodsList)
                        .filter(goods -> goods.spec_id.equals(temp.spec_id) && goods.position_no.equals(temp.position_no))
                        .findFirst()
                        .orElse(null);
                if (find != null) {
                    find.num += temp.num;
                } else {
                    goodsList.add(temp);
                }
            }
            view.initGoodsList(goodsList, enabledTypes);
            view.showCounts(NumberFormatUtil.formatInteger(totalNum), "0");
        } else {
            task = parseObject(taskStr, Task.class);
            adjustResponse = parseObject(task.data.get("Lw"), AdjustResponse.class);
            goodsList.addAll(parseArray(task.data.get("Lac"), Goods.class));
            scannedCodes = parseObject(task.data.get("Lcr"), HashMap.class);
            positionNo = task.data.get("Laj");
            if (!StringUtil.isEmpty(positionNo)) {
                view.showFieldValue(1, positionNo);
            }
            scanMoreBox = task.scanMoreBox;
            scanAddNumOnly = task.mScanAddNum;
            oldMd5 = task.mOldMd5;

            totalNum = Double.parseDouble(task.data.get("Lbx"));
            scannedNum = Double.parseDouble(task.data.get("Lby"));
            view.initGoodsList(goodsList, enabledTypes);
            view.showCounts(NumberFormatUtil.formatInteger(totalNum), NumberFormatUtil.formatInteger(scannedNum));
        }
        logError("scanMoreBox", scanMoreBox ? "1" : "0");
    }

}
