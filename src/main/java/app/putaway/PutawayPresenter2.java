/*
 * Drives a scan-based putaway screen: the user scans a target position and goods barcodes, each
 * scan adds to a row's adjust_num, and counted rows are posted through updatePositionAdjustGoods.
 * restoreMerge must run first; it either builds goodsList from a bundled AdjustResponse, merging
 * duplicate rows, or reloads a cached Task, and clearSelection writes the same state back to that
 * cache under tagTask. The row being worked on is always moved to index 0 of goodsList, and
 * several checks read only that head row. oldMd5 holds the request key of a pending or failed
 * submission, and while it is set new scans and edits are refused until the user resubmits. With
 * firstGood set, goods are scanned before the position.
 */
package app.putaway;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.GoodsQueryView;
import com.telvodor.wms.presenter.MergeView;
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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class PutawayPresenter2 extends ShowSettingPresenter<GoodsQueryView> implements MergeView {
    /**
     * Target position for the next submission; while empty, the next plain scan is taken as the
     * position.
     */
    protected String positionNo = "";
    /**
     * totalNum is summed from every detail row in restoreMerge; putAwayNum is the running total of
     * quantities entered, and both appear in the header.
     */
    private double putAwayNum = 0, totalNum = 0;
    private AdjustResponse adjustResponse;
    /**
     * canSubmit lets only one submit request be in flight and is reset by both callbacks; when
     * scanMoreBox is false, a box or pallet code already in scannedCodes is refused.
     */
    private boolean canSubmit = true, scanMoreBox = true, firstGood = false;
    /**
     * oldMd5 is reused on retry so a resubmission sends the same key, and it is cleared on success
     * or on most failures.
     */
    private String searchText = "", oldMd5 = "";
    /**
     * When true, rows with a box_list cannot have their quantity typed in by hand (see
     * checkBeforeScan).
     */
    private boolean scanAddNum = false;
    /**
     * Cache key for saved tasks, and it is also stored inside the task data under "mTagTask".
     */
    private String tagTask = "拣货上架";
    private Task task;
    protected ArrayList<Goods> goodsList = new ArrayList<>();
    /**
     * Scanned codes, filled through addBoxCount and checked in onGoodsSelected for duplicates.
     */
    private Map<String, Integer> scannedCodes = new HashMap<>();
    /**
     * Rows that matched the last goods scan in goods-first mode; scanPosition picks its row from
     * these.
     */
    private List<Goods> matchedGoods = new ArrayList<>();

    public PutawayPresenter2(GoodsQueryView view) {
        super(view);
    }

    @Override
    public void showResponse(Response response) {
        // In goods-first mode with no position yet, clearing searchText makes the next scan a
        // goods search again.
        view.toast(response.message);
        if (firstGood && StringUtil.isEmpty(positionNo)) {
            searchText = "";
        }
    }

    @Override
    public void showToast(String data) {
        // While a failed submission is pending, every scan is refused.
        if (!StringUtil.isEmpty(oldMd5)) {
            view.toast(translateText("有提交失败的货品，请点击提交"));
            return;
        }
        if (firstGood) {
            //初次上架，先判断是否扫描的商品
            if (StringUtil.isEmpty(searchText)) {
                // searchGoods and scanPosition both return true on every path, so in goods-first
                // mode a scan that reaches either one ends here.
                if (searchGoods(data)) return;
            }
            if (StringUtil.isEmpty(positionNo)) {
                if (scanPosition(data)) return;
            }
        }
        //未扫描货位时，扫描内容作为货位
        if (StringUtil.isEmpty(positionNo)) {
            // Plain flow: the first scan sets the position, and later scans are treated as goods
            // barcodes.
            positionNo = data;
            view.showFieldText(0, data);
            return;
        }

        view.showFieldText(1, data);
        // The first matching row gets one unit; with no local match, submitGoodsByCode is called
        // with the owner id and the current list.
        List<Goods> goods = filterGoodsByBarcode(data, goodsList);
        if (goods.size() != 0) {
            addAdjustNum(goods.get(0), 1, "");
        } else {
            //如果没有查询到，重新拉取货品
            submitGoodsByCode(owner.getownerId(), data, goodsList);
        }
    }

    @Override
    public String noGoodsMessage() {
        return translateText("货品不在订单内或者货品已完成");
    }

    @Override
    public void clearList() {
        view.showConfirmDialog(4, translateText("是否退出"));
    }

    @Override
    public void clearSelection() {
        // Saves the screen state: it reuses the loaded task, or builds a new one keyed by
        // adjust_no, then replaces any cached entry with the same picklist_no.
        List<Task> tasks = cacheManager.getTask(tagTask);
        if (task == null) {
            task = new Task();
            task.picklist_no = adjustResponse.adjust_no;
        }
        Task finalTask = task;
        Task t = StreamSupport.stream(tasks).filter(t1 -> t1.picklist_no.equals(finalTask.picklist_no)).findFirst().orElse(null);
        if (t != null)
            tasks.remove(t);
        // These keys must match the ones restoreMerge reads back; the totals are stored as strings
        // and parsed with Double.parseDouble.
        HashMap map = new HashMap();
        map.put("Lac", toJson(goodsList));
        map.put("Laj", positionNo);
        map.put("Lw", toJson(adjustResponse));
        map.put("Lbx", "" + totalNum);
        map.put("Lby", "" + putAwayNum);
        map.put("Lcr", toJson(scannedCodes));
        map.put("mTagTask", tagTask);
        task.data = map;
        task.mOldMd5 = oldMd5;
        task.mScanAddNum = scanAddNum;
        task.scanFristGood = firstGood;
        task.scanMoreBox = scanMoreBox;
        task.type = "上架";
        task.app_version = getIdentity();
        task.user = settings.getString("Lb", "");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        task.date = dateFormat.format(new Date(System.currentTimeMillis()));
        tasks.add(task);
        cacheManager.putTast(tagTask, tasks);
    }

    @Override
    public void showMergeTitle(String data) {
        if (!StringUtil.isEmpty(oldMd5) && !searchText.equals(data)) {
            view.toast(translateText("有提交失败的货品，请点击提交"));
            view.showFieldText(1, searchText);
            return;
        }
        searchText = data;
        if (StringUtil.isEmpty(data)) {
            view.showFieldText(0, "");
        }
    }

    @Override
    public void onTabSelected(int index) {
        // Code 4 comes from clearList's exit dialog, code 1 from onButtonClick's submit dialog or
        // its retry path, and code 5 confirms the head row.
        switch (index) {
            case 4:
                clearSelection();
                view.endSelf("first");
                break;
            case 5:
                goodsList.get(0).scanned = true;
                view.toast(translateText("确认货品成功"));
                break;
            case 1:
                if (StringUtil.isEmpty(positionNo)) {
                    view.toast(translateText("货位不能为空"));
                    return;
                }
                // A counted row goes out if its position_no equals positionNo, ignoring case, or
                // if it is dynamic (to_position_type 1). Example: with position A1 and rows (A1,
                // 2), (fixed B2, 3) and (dynamic, 1), the first and third are sent together.
                List<Goods> selectedGoods = new ArrayList<>();
                for (Goods goods : goodsList) {
                    if (goods.adjust_num == 0) continue;
                    if (goods.position_no.equalsIgnoreCase(positionNo)) {
                        selectedGoods.add(goods);
                    } else if (goods.to_position_type == 1) {
                        selectedGoods.add(goods);
                    }
                }
                if (selectedGoods.size() == 0) {
                    view.toast(translateText("指定货位和当前货位不匹配"));
                    return;
                }
                // A single row passes null so that submitPutaway wraps it in a list; otherwise the
                // whole list goes, with its first row as the selected one.
                if (selectedGoods.size() == 1) {
                    submitPutaway(selectedGoods.get(0), null);
                    return;
                }
                submitPutaway(selectedGoods.get(0), selectedGoods);
                break;
        }

    }

    private boolean scanPosition(String position) {
        // A fixed row (type 0) whose position equals the scan wins at once; otherwise the last
        // dynamic row seen is used.
        Goods selection = null;
        int dynamicSlot = -1;
        for (int i = 0; i < matchedGoods.size(); i++) {
            Goods goods = matchedGoods.get(i);
            if (goods.to_position_type == 0 && position.equalsIgnoreCase(goods.position_no)) {
                selection = goods;
                break;
            }
            if (goods.to_position_type == 1) {
                dynamicSlot = i;
            }
        }
        // No fixed match and no dynamic row: the position field is cleared and positionNo stays
        // empty.
        if (selection == null && dynamicSlot == -1) {
            view.toast(translateText("货位不正确"));
            view.showFieldText(0, "");
            return true;
        } else {
            if (selection == null) selection = matchedGoods.get(dynamicSlot);
            // The chosen row is marked scanned and moved to the front, which checkBeforeScan and
            // showMergeCode rely on.
            selection.scanned = true;
            goodsList.remove(selection);
            goodsList.add(0, selection);
            positionNo = position;
            view.refreshList();
            view.showFieldText(0, position);
            return true;
        }
    }

    private boolean searchGoods(String data) {
        view.showFieldText(1, data);
        List<Goods> searchedGoods = filterGoodsByBarcode(data, goodsList);
        if (searchedGoods == null || searchedGoods.size() == 0) {
            submitGoodsByCode(owner.getownerId(), data, goodsList);
            return true;
        } else {
            matchedGoods.clear();
            matchedGoods.addAll(searchedGoods);
            // Going backwards and inserting each match at index 0 keeps the matches in their
            // original order at the head. Example: matches [X, Y] insert Y, then X, so the list
            // starts X, Y.
            for (int i = searchedGoods.size() - 1; i >= 0; i--) {
                goodsList.remove(searchedGoods.get(i));
                goodsList.add(0, searchedGoods.get(i));
            }
            view.refreshList();
            return true;
        }
    }

    @Override
    public void restoreMerge(Bundle bundle) {
        String task = bundle.getString("task", "");
        if (StringUtil.isEmpty(task)) {
            adjustResponse = bundle.getParcelable("order");
            // Fresh start: detail rows are merged and ordered before they are shown.
            goodsList.addAll(adjustResponse.details);
            scanMoreBox = bundle.getBoolean("scanMoreBox");
            scanAddNum = bundle.getBoolean("mScanBoxOnlyAddNum");
            firstGood = bundle.getBoolean("firstGood");
            tagTask = bundle.getString("mTagTask");
            List<Goods> spu = new ArrayList<>();
            List<Goods> empty = new ArrayList<>();
            int size = goodsList.size();
            for (int i = 0; i < size; i++) {
                Goods goods = goodsList.get(i);
                // An earlier kept row matches if it has the same spec_id and either the same
                // to_position_no (fixed rows) or the same to_position_type (other rows).
                Goods select = StreamSupport.stream(spu)
                        .filter(goods1 -> {
                            if (!goods1.spec_id.equals(goods.spec_id))
                                return false;
                            if (goods.to_position_type == 0)
                                return goods1.to_position_no.equals(goods.to_position_no);
                            return goods1.to_position_type == goods.to_position_type;
                        }).findFirst()
                        .orElse(null);
                // totalNum counts every detail row, merged ones included. Example: two fixed rows
                // of one spec for A1 with num 2 and 3 become one row with num 5, and totalNum
                // rises by 5.
                totalNum += goods.num;
                if (select == null) {
                    goods.adjust_num = 0;
                    goods.position_no = "";
                    // Rows with no to_position_no go to a separate list and are never looked up
                    // for merging, so each stays its own row.
                    if (StringUtil.isEmpty(goods.to_position_no)) {
                        goods.pick_seq = "";
                        empty.add(goods);
                    } else {
                        // Only fixed rows get position_no preset; dynamic rows keep it empty until
                        // a position is scanned.
                        if (goods.to_position_type == 0) {
                            goods.position_no = goods.to_position_no;
                        }
                        spu.add(goods);
                    }
                } else {
                    select.num += goods.num;
                }

            }
            goodsList.clear();
            goodsList.addAll(spu);
            spu.clear();
            // Kept rows are sorted by pick_seq as strings, and rows with no position are appended
            // after them.
            Collections.sort(goodsList, (o1, o2) -> o1.pick_seq.compareTo(o2.pick_seq));
            goodsList.addAll(empty);
        } else {
            // Cached task: the whole state is read back from the keys written by clearSelection.
            this.task = parseObject(task, Task.class);
            adjustResponse = parseObject(this.task.data.get("Lw"), AdjustResponse.class);
            scannedCodes = parseObject(this.task.data.get("Lcr"), HashMap.class);
            goodsList.addAll(parseArray(this.task.data.get("Lac"), Goods.class));
            positionNo = this.task.data.get("Laj");
            tagTask = this.task.data.get("mTagTask");
            if (StringUtil.isEmpty(tagTask))
                tagTask = "拣货上架";

            if (!StringUtil.isEmpty(positionNo))
                view.showFieldText(0, positionNo);

            firstGood = this.task.scanFristGood;
            scanAddNum = this.task.mScanAddNum;
            // A restored oldMd5 keeps blocking input until the earlier failed submission is sent
            // again.
            oldMd5 = this.task.mOldMd5;

            scanMoreBox = this.task.scanMoreBox;
            totalNum = Double.parseDouble(this.task.data.get("Lbx"));
            putAwayNum = Double.parseDouble(this.task.data.get("Lby"));
        }
        view.showGoods(goodsList, enabledTypes, firstGood);
        refreshCounts();
        // Goods-first mode relabels fields 2 and 3 as goods and position.
        if (firstGood) {
            view.showFieldText(2, translateWithColon("货品"));
            view.showFieldText(3, translateWithColon("货位"));
        }
    }

    @Override
    public void hideLoading() {
        // Sets warehouse, which submitPutaway later reads for the warehouse id.
        warehouse = settings.getCurrentWarehouse();
        boolean[] bools = new boolean[]{true, false, true,
                settings.getBoolean("Lhj", false), false, false};
        view.showErrorFlags(bools,
                settings.getString("Lb", "") + "(" + warehouse.name + ")");
    }

    @Override
    public void onButtonClick(int index, String data) {
        if (index == 1) {
            if (StringUtil.isEmpty(positionNo)) {
                view.toast(translateText("请扫描货位"));
                return;
            }
            //有提交失败的货品时直接重新提交
            if (!StringUtil.isEmpty(oldMd5)) {
                onTabSelected(1);
                return;
            }
            // The confirm dialog appears only if some row has a nonzero adjust_num.
            List<Goods> adjustedGoods = StreamSupport.stream(goodsList)
                    .filter(goods -> goods.adjust_num != 0)
                    .collect(Collectors.toList());
            if (adjustedGoods != null && adjustedGoods.size() != 0) {
                view.showConfirmDialog(1, translateText("是否提交"));
            } else {
                view.toast(translateText("请添加货品数量"));
            }
        }
    }

    @Override
    public void showMergeError(String code) {
        // While a failed submission is pending, changing the position is refused and the old value
        // is shown again.
        if (!StringUtil.isEmpty(oldMd5) && !positionNo.equals(code)) {
            view.toast(translateText("有提交失败的货品，请点击提交"));
            view.showFieldText(0, positionNo);
            return;
        }
        positionNo = code;
        // In goods-first mode only positionNo is stored; the goods field is left as it is.
        if (firstGood) {
            return;
        }
        if (StringUtil.isEmpty(code)) {
            view.showFieldText(1, "");
        }
    }

    @Override
    public void showMergeCode(String data) {
        // A typed quantity always applies to the head row.
        final Goods selected = goodsList.get(0);
        try {
            // Empty input clears the row's count and takes it back out of putAwayNum.
            if (StringUtil.isEmpty(data)) {
                if (checkBeforeScan(selected)) return;
                putAwayNum -= selected.adjust_num;
                selected.adjust_num = 0;
                refreshCounts();
                return;
            }
            // A non-numeric value makes parseDouble throw, and the catch below reports an input
            // error; typing the current value returns before any checks.
            final double upNum = Double.parseDouble(data);
            if (upNum == selected.adjust_num)
                return;
            if (checkBeforeScan(selected)) return;

            // The 0.00001 tolerance absorbs floating rounding. Example: with num 5, typing 6 is
            // refused, while typing 5 is stored and, being equal to num, submitted at once.
            if (upNum - selected.num > 0.00001f) {
                view.toast(translateText("数量过多"));
                view.refreshList();
                return;
            }

            putAwayNum -= selected.adjust_num;
            selected.adjust_num = upNum;
            putAwayNum += upNum;
            refreshCounts();
            if (Math.abs(upNum - selected.num) < 0.00001f) {
                submitPutaway(selected, null);
            }
        } catch (Exception e) {
            view.toast(translateText("输入错误"));
            view.refreshList();
        }
    }

    /**
     * Returns true when the edit must be blocked; each refusal also redraws the list to undo the
     * typed value.
     */
    private boolean checkBeforeScan(Goods selected) {
        if (!StringUtil.isEmpty(oldMd5)) {
            view.toast(translateText("有提交失败的货品，请点击提交"));
            view.refreshList();
            return true;
        }
        // Blocks when no position is set, or when the head row has its own position_no that
        // differs from positionNo; dynamic rows with an empty position pass.
        if (StringUtil.isEmpty(positionNo) ||
                (!StringUtil.isEmpty(goodsList.get(0).position_no) && !positionNo.equalsIgnoreCase(selected.position_no))) {
            view.refreshList();
            view.toast(translateText("货位不正确"));
            return true;
        }

        if (!selected.scanned) {
            view.toast(translateText("请扫描货品"));
            view.refreshList();
            return true;
        } else if (scanAddNum && selected.box_list != null) {
            view.toast(translateText("扫描箱码或托盘码后只能扫描增加数量"));
            view.refreshList();
            return true;
        }
        return false;
    }

    private void submitPutaway(Goods selected, List<Goods> moreGoods) {
        // A second call while a request is outstanding is ignored.
        if (!canSubmit) return;
        canSubmit = false;
        view.showLoadingView(false);
        if (moreGoods == null) {
            moreGoods = new ArrayList<>();
            moreGoods.add(selected);
        }
        String params = buildGoodsParams(moreGoods);
        // A new key is made only when none is pending, so retries send the same oldMd5.
        if (StringUtil.isEmpty(oldMd5))
            oldMd5 = generateUniqueNo("position_adjust_goods_update");
        // The adjust id is taken from the first detail row of adjustResponse.
        RequestPromise promise = networkApi.updatePositionAdjustGoods("拣货上架", adjustResponse.details.get(0).adjust_id, warehouse.getwarehouseId(),
                owner.getownerId(), params, oldMd5, buildBoxParams(moreGoods));
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.toast(response.message);
            // With code 7777 the key is kept, so input stays blocked and the next submit reuses
            // it; any other failure clears it.
            if (response.code != 7777) {
                oldMd5 = "";
            }
            if (response.code == 16) {
                view.showTipDialog(response.message);
            }
            canSubmit = true;
        });
        List<Goods> finalMoreGoods = moreGoods;
        promise.addDoneCallback((DoneCallback<String>) msg -> {
            view.showLoading3();
            canSubmit = true;
            oldMd5 = "";
            // Only this exact message counts as full completion: the cached task is dropped and
            // the screen closes.
            if ("货品全部上架成功!".equals(msg)) {
                if (task != null) {
                    List<Task> list = cacheManager.getTask(tagTask);
                    Task temp = StreamSupport.stream(list).filter(t -> t.picklist_no.equals(task.picklist_no)).findFirst()
                            .orElse(null);
                    if (temp != null)
                        list.remove(temp);
                    cacheManager.putTast(tagTask, list);
                }
                postTask("134");
                view.toast(msg);
                view.endSelf("first");
                return;
            }

            view.toast(translateText("上架成功"));
            // Partial success: each submitted row loses its boxes and is reduced through
            // restoreGoods.
            for (Goods goods : finalMoreGoods) {
                //清空已提交的箱码
                goods.box_list = null;
                restoreGoods(goods);
            }
            view.refreshList();
            view.showFieldText(0, "");
            view.showFieldText(1, "");
        });

    }

    private void restoreGoods(Goods selected) {
        // Takes the submitted amount off the row and unlinks it; a row with nothing left is
        // dropped.
        selected.num -= selected.adjust_num;
        selected.adjust_num = 0;
        selected.scanned = false;
        goodsList.remove(selected);
        if (selected.num == 0) return;
        if (selected.box_list != null) {
            selected.box_list.clear();
        }
        //指定货位的货品放回列表末尾
        if (selected.to_position_type == 0) {
            goodsList.add(selected);
            return;
        }
        //未指定的余量就要增加到剩余数量（没有货位）
        Goods leftGoods = StreamSupport.stream(goodsList)
                .filter(goods -> goods.spec_id.equals(selected.spec_id) && StringUtil.isEmpty(goods.position_no))
                .findFirst()
                .orElse(null);
        if (leftGoods != null) {

            leftGoods.num += selected.num;
        } else {
            selected.position_no = "";
            goodsList.add(selected);
        }
    }

    /**
     * The parameter shadows the field and holds only the rows being submitted; every entry uses
     * the current positionNo as its target.
     */
    private String buildGoodsParams(List<Goods> goodsList) {
        List<Map> list = new ArrayList<>();
        for (Goods selected : goodsList) {
            Map stringMap = new HashMap();
            stringMap.put("spec_id", selected.spec_id);
            stringMap.put("to_position_no", positionNo);
            String sourcePosNo = selected.from_position_no;
            stringMap.put("from_position_no", sourcePosNo);
            stringMap.put("defect", selected.getDefect());
            stringMap.put("batch_no", selected.batch_no);
            String expiredate = "0000-00-00 00:00:00";
            stringMap.put("expire_date", expiredate);
            stringMap.put("up_num", formatNumber(selected.adjust_num));
            list.add(stringMap);
        }
        return toJson(list);
    }

    //多个箱码或者托盘码分别上架
    private String buildBoxParams(List<Goods> goodsList) {
        // One entry per scanned box or pallet of each submitted row; boxes with scan_type 5 are
        // skipped.
        List<Map> list = new ArrayList<>();
        for (Goods selected : goodsList) {
            if (selected.box_list == null) continue;
            for (Box box : selected.box_list) {
                if (box.scan_type == 5) continue;
                Map stringMap = new HashMap(4);
                stringMap.put("spec_id", selected.spec_id);
                stringMap.put("boxcode", box.boxcode);
                stringMap.put("to_position_no", positionNo);
                stringMap.put("scan_type", box.scan_type);
                stringMap.put("scan_num", formatNumber(box.scan_num));
                list.add(stringMap);
            }
        }

        return toJson(list);
    }

    private void refreshCounts() {
        view.showHeader(translateWithColon("总上架量") + NumberFormatUtil.formatInteger(totalNum),
                translateWithColon("已上架量") + NumberFormatUtil.formatInteger(putAwayNum));
    }

    @Override
    public void onGoodsSelected(Goods goods, int index, String extra) {
        if (!StringUtil.isEmpty(oldMd5)) {
            view.toast(translateText("有提交失败的货品，请点击提交"));
            return;
        }
        // Index 1 is a box code and index 3 a pallet code; a repeat is refused unless scanMoreBox
        // is set.
        if (index == 1 || index == 3) {
            Integer integer = scannedCodes.get(extra);
            //如果码重复，且不能重复扫描
            if (!scanMoreBox && null != integer) {
                String codeName = index == 1 ? translate("箱码") : translate(
                        "托盘码");
                view.toast(codeName + translateWithLeadingSpace("已扫描，不能再扫描"));
                return;
            }
        }

        // In goods-first mode before a position is set, the pick only moves matching rows to the
        // front.
        if (firstGood && StringUtil.isEmpty(positionNo)) {
            selectGoods(goods);
        } else {
            // The extra text is kept as a scan code only for indexes 1, 3 and 5.
            if (index != 1 && index != 3 && index != 5) {
                extra = "";
            }
            addAdjustNum(goods, goods.goods_num, extra);
        }
    }

    private void selectGoods(Goods selected) {
        // Same reordering as searchGoods, but matched by spec_id; no match clears searchText.
        List<Goods> goods = StreamSupport.stream(goodsList)
                .filter(goods1 -> goods1.spec_id.equals(selected.spec_id))
                .collect(Collectors.toList());
        if (goods == null || goods.size() == 0) {
            view.toast(translateText("货品不在列表内"));
            searchText = "";
            return;
        }
        matchedGoods.clear();
        matchedGoods.addAll(goods);
        for (int i = goods.size() - 1; i >= 0; i--) {
            goodsList.remove(goods.get(i));
            goodsList.add(0, goods.get(i));
        }
        view.refreshList();
    }

    private void addAdjustNum(Goods selected, double num, String scanCode) {
        // Candidate rows share the spec_id; the one whose position_no equals positionNo wins, else
        // the last dynamic row.
        List<Goods> goods = StreamSupport.stream(goodsList)
                .filter(goods1 -> goods1.spec_id.equals(selected.spec_id))
                .collect(Collectors.toList());
        if (goods == null || goods.size() == 0) {
            view.toast(translateText("货品不在列表内"));
            return;
        }
        Goods selectGoods = null;
        int dynamicPositoion = -1;
        for (int i = 0; i < goods.size(); i++) {
            Goods goods1 = goods.get(i);
            if (goods1.position_no.equalsIgnoreCase(positionNo)) {
                selectGoods = goods1;
                break;
            } else if (goods1.to_position_type == 1) {
                dynamicPositoion = i;
            }
        }
        if (selectGoods == null && dynamicPositoion == -1) {
            view.toast(translateText("货位不正确"));
            return;
        }
        if (selectGoods == null)
            selectGoods = goods.get(dynamicPositoion);
        // The row is marked scanned before the quantity check, so a refused amount still leaves it
        // scanned.
        selectGoods.scanned = true;
        // No tolerance here. Example: num 10 with adjust_num 8 refuses adding 3 but accepts 2.
        if (selectGoods.adjust_num + num > selectGoods.num) {
            view.toast(translateText("数量过多"));
            return;
        }
        selectGoods.adjust_num += num;
        putAwayNum += num;

        // Records the scan code and amount against the chosen row, using the scan_type of the
        // picked goods.
        addBoxCount(selected.scan_type, scanCode, selectGoods, scannedCodes, num, "", "");

        if (goodsList.indexOf(selectGoods) > 0) {
            goodsList.remove(selectGoods);
            goodsList.add(0, selectGoods);
        }
        view.refreshList();
        refreshCounts();

        // Once a row's count reaches its num, it is submitted without waiting for the submit
        // button.
        if (Math.abs(selectGoods.num - selectGoods.adjust_num) < 0.00001f) {
            submitPutaway(selectGoods, null);
        }
    }

}
