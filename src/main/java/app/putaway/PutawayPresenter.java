/*
 * Runs a warehouse put-away screen. It loads goods lines from an adjust order or from a cached
 * task, takes a scanned target position and scanned goods or boxes, and adds the scanned
 * quantities to each line's adjust_num until the line is submitted. Scans arrive through showToast
 * and onGoodsSelected, typed quantities through showReviewCode, and field edits through
 * showReviewError and showReviewTitle; these feed addScannedQty or the quantity checks, which call
 * submitShelf once a line is full. The shared state is goodsList: the line being worked on is
 * moved to index 0, and several handlers treat goodsList.get(0) as the current line. A non-empty
 * pendingMd5 marks a failed submission and blocks further scanning until it is retried.
 * restoreReview must run first, because it fills adjustOrder and goodsList, and clearSelection
 * saves the state that restoreReview can load back.
 */
package app.putaway;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.GoodsInputView2;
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
import com.telvodor.wms.presenter.ReviewView;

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

/**
 * Also receives the view's review callbacks, so view events arrive in the overridden methods
 * below.
 */
public class PutawayPresenter extends ShowSettingPresenter<GoodsInputView2> implements ReviewView {

    /**
     * Key for this screen's saved tasks in cacheManager; it is replaced from the bundle or the
     * saved task, and falls back to the default when the saved value is empty.
     */
    private String taskTag = "拣货上架";

    private Task task;
    /**
     * Sum of num over every raw order line, added up in restoreReview before lines are merged;
     * shown as the header total.
     */
    private double goodsTotal = 0;
    /**
     * Running sum of accepted quantities across lines. It changes only when a quantity is
     * accepted, and refreshSummary shows it next to goodsTotal.
     */
    private double adjustedTotal = 0;
    /**
     * When true, goods are scanned before the position: a goods scan without a position only
     * narrows the lines, and the next code chooses the position among them.
     */
    private boolean firstGoodScan = false;
    /**
     * When false, a box or pallet code already in scannedBoxes is refused in onGoodsSelected.
     */
    private boolean scanMoreBox = true;
    /**
     * Last code typed into the goods field. While it is empty in first-goods mode, showToast
     * treats the next code as a goods code.
     */
    private String lastScanCode = "";

    /**
     * Box codes recorded so far; saved under "Lcr" and restored as a raw HashMap.
     */
    private Map<String, Integer> scannedBoxes;

    /**
     * Request number for position_adjust_goods_update. It is kept after a failure with code 7777
     * so a retry sends the same number, and while it is non-empty, scans and field edits are
     * refused.
     */
    private String pendingMd5 = "";
    /**
     * When true, a line that already has a box_list refuses typed quantity changes in
     * checkBeforeQty.
     */
    private boolean scanAddNumOnly = false;

    /**
     * Lines found by the last goods scan in first-goods mode; matchToPosition picks the target
     * line from these.
     */
    private List<Goods> matchedGoods;

    /**
     * Target position. An empty value means no position has been scanned yet, which decides how
     * showToast reads the next code.
     */
    protected String toPositionNo = "";

    /**
     * Supplies the lines and the adjust_id for submissions; it stays null until restoreReview
     * runs.
     */
    private AdjustResponse adjustOrder;
    protected ArrayList<Goods> goodsList = new ArrayList<>();

    // guards against starting a second submission while one is running
    private boolean submitting = true;

    public PutawayPresenter(GoodsInputView2 view) {
        super(view);
        scannedBoxes = new HashMap<>();
        matchedGoods = new ArrayList<>();
    }

    /**
     * Gathers every line with the same spec_id into matchedGoods and moves them to the top. Going
     * backwards and inserting each at index 0 keeps their order: for matches [A, B], B goes in
     * first, then A, so the list starts A, B.
     */
    private void focusGoodsBySpec(Goods good) {
        List<Goods> goods = StreamSupport.stream(goodsList).filter(good2 -> good2.spec_id.equals(good.spec_id)).collect(Collectors.toList());
        if (goods != null && goods.size() != 0) {
            matchedGoods.clear();
            matchedGoods.addAll(goods);
            for (int i = goods.size() - 1; i >= 0; i--) {
                goodsList.remove(goods.get(i));
                goodsList.add(0, goods.get(i));
            }
            view.refreshList();
        } else {
            view.showMessage(translateText("货品不在列表内"));
            // Clearing the code makes the next showToast try it as a goods code again.
            lastScanCode = "";
        }
    }

    /**
     * Chooses which line gets the quantity. A line whose position_no equals toPositionNo (ignoring
     * case) wins at once; otherwise the last type 1 line seen is used. Example: same-spec lines
     * [type 1 at P2, type 0 at P1] with toPositionNo "p1": i=0 sets index 0, then i=1 matches and
     * breaks, so the P1 line is chosen.
     */
    private void addScannedQty(Goods selectedGoods, double toAdjust, String boxcode) {
        List<Goods> goods = StreamSupport.stream(goodsList).filter(good -> good.spec_id.equals(selectedGoods.spec_id)).collect(Collectors.toList());
        if (goods == null || goods.size() == 0) {
            view.showMessage(translateText("货品不在列表内"));
        } else {
            int index = -1;
            Goods good = null;
            for (int i = 0; i < goods.size(); i++) {
                if (goods.get(i).position_no.equalsIgnoreCase(toPositionNo)) {
                    good = goods.get(i);
                    break;
                }
                if (goods.get(i).to_position_type == 1) {
                    index = i;
                }
            }
            if (good == null && index == -1) {
                view.showMessage(translateText("货位不正确"));
            } else {
                if (good == null) {
                    good = goods.get(index);
                }
                good.scanned = true;
                // The quantity the line would hold if this scan is accepted; nothing is changed
                // until the limit check passes.
                double willAdjustNum = good.adjust_num + toAdjust;
                // Total adjusted may never go over num by more than the tolerance. For example,
                // num 5 with adjust_num 4 refuses a toAdjust of 2.
                if (willAdjustNum - good.num > 9.999999747378752e-06) {
                    view.showMessage(translateText("数量过多"));
                } else {
                    good.adjust_num = willAdjustNum;
                    adjustedTotal += toAdjust;

                    // boxcode is empty for plain goods scans coming from showToast and for
                    // onGoodsSelected types other than 1, 3 and 5.
                    addBoxCount(selectedGoods.scan_type, boxcode, good, scannedBoxes, toAdjust, "", "");

                    // Moving the line to index 0 makes it the line that showReviewCode and tab 5
                    // act on.
                    if (goodsList.indexOf(good) > 0) {
                        goodsList.remove(good);
                        goodsList.add(0, good);
                    }

                    view.refreshList();

                    refreshSummary();

                    // fully adjusted within float tolerance: submit right away
                    if (Math.abs(good.num - good.adjust_num) < 9.999999747378752e-06) {
                        submitShelf(good, null);
                    }
                }
            }
        }
    }

    /**
     * Sends one line, or the given list when list is not null; currentGoods is then ignored.
     * submitting is set false before the request and back to true in both callbacks, so a call
     * made while a request is running does nothing.
     */
    private void submitShelf(final Goods currentGoods, final List<Goods> list) {
        if (submitting) {
            submitting = false;
            view.showLoadingView(false);
            List<Goods> toAdjust = list;
            if (toAdjust == null) {
                toAdjust = new ArrayList<>();
                toAdjust.add(currentGoods);
            }
            // This local string hides the goodsList field inside this method. Each entry's up_num
            // is the line's adjust_num.
            final String goodsList = buildGoodsParams(toAdjust);
            // A new number is made only when none is pending, so a retry after a failure with code
            // 7777 reuses the same one.
            if (StringUtil.isEmpty(pendingMd5)) {
                pendingMd5 = generateUniqueNo("position_adjust_goods_update");
            }
            // Needs adjustOrder.details to be non-empty. Each line keeps its box_list until the
            // request succeeds, so a retry sends the same boxes.
            RequestPromise promise = networkApi.updatePositionAdjustGoods("拣货上架", adjustOrder.details.get(0).adjust_id, warehouse.getwarehouseId(), owner.getownerId(), goodsList, pendingMd5, buildBoxParams(toAdjust));
            promise.fail((FailCallback<Response>) response -> {
                view.showLoading3();
                view.showMessage(response.message);
                // keep the pending request number so a retry reuses it
                if (response.code != 7777) {
                    pendingMd5 = "";
                }
                // Code 16 also shows its message in a dialog, on top of the plain message above.
                switch (response.code) {
                    case 16: {
                        view.showTipDialog(response.message);
                        break;
                    }
                }
                submitting = true;
            });
            // Copied into a final variable so the done callback can use it; toAdjust is reassigned
            // above, so the lambda cannot capture it.
            final List<Goods> submittedGoods = toAdjust;
            promise.done((DoneCallback<String>) result -> {
                view.showLoading3();
                submitting = true;
                pendingMd5 = "";
                // This exact server string means the whole order is shelved. The task is removed
                // from the cache by picklist_no, "134" is posted, and the screen closes. Any other
                // result is a partial success, and the sent lines are reset instead.
                if ("货品全部上架成功!".equals(result)) {
                    if (task != null) {
                        List<Task> tasks = cacheManager.getTask(taskTag);
                        Task task1 = StreamSupport.stream(tasks)
                                .filter(t -> t.picklist_no.equals(task.picklist_no))
                                .findFirst().orElse(null);
                        if (task1 != null) {
                            tasks.remove(task1);
                        }
                        cacheManager.putTast(taskTag, tasks);
                    }
                    postTask("134");
                    view.showMessage(result);
                    view.endSelf("first");
                } else {
                    view.showMessage("上架成功");
                    for (Goods goods : submittedGoods) {
                        // With box_list set to null, resetGoods skips its clear step, and
                        // checkBeforeQty no longer applies the box-only restriction to this line.
                        goods.box_list = null;
                        resetGoods(goods);
                    }
                    view.refreshList();
                    view.showFieldText(0, "");
                    view.showFieldText(1, "");
                }
            });
        }
    }

    /**
     * Among matchedGoods, a type 0 line whose position_no equals the code wins; otherwise the last
     * type 1 line is used. It always returns true, so showToast stops here. If nothing fits, the
     * position field is cleared and toPositionNo stays empty.
     */
    private boolean matchToPosition(final String newPosittionNo) {
        Goods good = null;
        int index = -1;
        for (int i = 0; i < matchedGoods.size(); i++) {
            if (matchedGoods.get(i).to_position_type == 0 && newPosittionNo.equalsIgnoreCase(matchedGoods.get(i).position_no)) {
                good = matchedGoods.get(i);
                break;
            }
            if (matchedGoods.get(i).to_position_type == 1) {
                index = i;
            }
        }
        if (good == null && index == -1) {
            view.showMessage(translateText("货位不正确"));
            view.showFieldText(0, "");
            return true;
        }
        if (good == null) {
            good = matchedGoods.get(index);
        }
        good.scanned = true;
        goodsList.remove(good);
        goodsList.add(0, good);
        toPositionNo = newPosittionNo;
        view.refreshList();
        view.showFieldText(0, newPosittionNo);
        return true;
    }

    /**
     * Shows the code in the goods field and moves the lines returned by filterGoods to the top,
     * keeping their order. If none match, the code goes to submitGoodsByCode. It returns true in
     * both cases.
     */
    private boolean matchByCode(final String code) {
        view.showFieldText(1, code);
        List<Goods> result = filterGoods(code, goodsList);
        if (result != null && result.size() != 0) {
            matchedGoods.clear();
            matchedGoods.addAll(result);
            for (int i = result.size() - 1; i >= 0; i--) {
                goodsList.remove(result.get(i));
                goodsList.add(0, result.get(i));
            }
            view.refreshList();
            return true;
        }
        submitGoodsByCode(owner.getownerId(), code, goodsList);
        return true;
    }

    /**
     * Builds one JSON entry per box in each line's box_list, skipping boxes with scan_type 5.
     * Every entry uses the shared toPositionNo rather than a position of its own.
     */
    private String buildBoxParams(final List<Goods> list) {
        List<Map<String, Object>> params = new ArrayList<>();
        for (Goods goods : list) {
            if (goods.box_list != null) {
                for (Box box : goods.box_list) {
                    if (box.scan_type != 5) {
                        Map<String, Object> boxe = new HashMap<>(4);
                        boxe.put("spec_id", goods.spec_id);
                        boxe.put("boxcode", box.boxcode);
                        boxe.put("to_position_no", toPositionNo);
                        boxe.put("scan_type", box.scan_type);
                        boxe.put("scan_num", formatNumber(box.scan_num));
                        params.add(boxe);
                    }
                }
            }
        }
        return toJson(params);
    }

    /**
     * Builds one entry per line. up_num is adjust_num rather than num, so a partly counted line
     * sends only what was counted; expire_date is always the fixed zero date.
     */
    private String buildGoodsParams(final List<Goods> list) {
        List<Map<String, Object>> params = new ArrayList<>();
        for (Goods goods : list) {
            final double goodsNum = goods.adjust_num;
            Map<String, Object> boxe = new HashMap<>();
            boxe.put("spec_id", goods.spec_id);
            boxe.put("to_position_no", toPositionNo);
            boxe.put("from_position_no", goods.from_position_no);
            boxe.put("defect", goods.getDefect());
            boxe.put("batch_no", goods.batch_no);
            boxe.put("expire_date", "0000-00-00 00:00:00");
            boxe.put("up_num", formatNumber(goodsNum));
            params.add(boxe);
        }
        return toJson(params);
    }

    /**
     * Returns true to reject a typed quantity. The checks run in this order: a pending failed
     * submission, then the position match, then whether the line was scanned, then the box-only
     * rule. Example: toPositionNo "A1" against a line at "a1" passes the position check, because
     * the match ignores case.
     */
    private boolean checkBeforeQty(Goods goods) {
        if (!StringUtil.isEmpty(pendingMd5)) {
            view.showMessage(translateText("有提交失败的货品，请点击提交"));
            view.refreshList();
            return true;
        }
        // It also passes when the top line has no position_no, as with lines whose target position
        // type is not 0 after restoreReview.
        if (!StringUtil.isEmpty(toPositionNo) && (StringUtil.isEmpty(goodsList.get(0).position_no) || toPositionNo.equalsIgnoreCase(goods.position_no))) {
            if (!goods.scanned) {
                view.showMessage(translateText("请扫描货品"));
                view.refreshList();
                return true;
            }
            if (scanAddNumOnly && goods.box_list != null) {
                view.showMessage(translateText("扫描箱码或托盘码后只能扫描增加数量"));
                view.refreshList();
                return true;
            }
            return false;
        }
        view.refreshList();
        view.showMessage(translateText("货位不正确"));
        return true;
    }

    private void refreshSummary() {
        view.showHeader(NumberFormatUtil.formatInteger(goodsTotal), NumberFormatUtil.formatInteger(adjustedTotal));
    }

    /**
     * Runs after a partial submit and removes the submitted amount from num. Example: num 10 with
     * adjust_num 4 leaves num 6 and the line moves to the end. A line left at 0 is dropped from
     * goodsList.
     */
    private void resetGoods(Goods good) {
        good.num -= good.adjust_num;
        good.adjust_num = 0;
        good.scanned = false;
        goodsList.remove(good);
        if (good.num != 0) {
            if (good.box_list != null) {
                good.box_list.clear();
            }
            // The remainder of a type 0 line keeps its position. For other types it is added to an
            // existing same-spec line with no position, or the line becomes that line with its
            // position cleared.
            if (good.to_position_type == 0) {
                goodsList.add(good);
            } else {
                Goods good1 = StreamSupport.stream(goodsList)
                        .filter(goods -> goods.spec_id.equals(good.spec_id)
                                && StringUtil.isEmpty(goods.position_no))
                        .findFirst().orElse(null);
                if (good1 != null) {
                    good1.num += good.num;
                } else {
                    good.position_no = "";
                    goodsList.add(good);
                }
            }
        }
    }

    @Override
    public void showResponse(Response response) {
        view.showMessage(response.message);
        if (firstGoodScan && StringUtil.isEmpty(toPositionNo)) {
            lastScanCode = "";
        }
    }

    @Override
    public void clearSelection() {
        List<Task> tasks = cacheManager.getTask(taskTag);
        if (task == null) {
            task = new Task();
            task.picklist_no = adjustOrder.adjust_no;
        }
        Task task1 = StreamSupport.stream(tasks)
                .filter(task2 -> task2.picklist_no.equals(task.picklist_no))
                .findFirst().orElse(null);
        if (task1 != null) {
            tasks.remove(task1);
        }

        HashMap<String, String> data = new HashMap<>();
        data.put("Lac", toJson(goodsList));
        data.put("Laj", toPositionNo);
        data.put("Lw", toJson(adjustOrder));
        data.put("Lbx", String.valueOf(goodsTotal));
        data.put("Lby", String.valueOf(adjustedTotal));
        data.put("Lcr", toJson(scannedBoxes));
        data.put("mTagTask", taskTag);

        task.data = data;
        task.mOldMd5 = pendingMd5;
        task.mScanAddNum = scanAddNumOnly;
        task.scanFristGood = firstGoodScan;
        task.scanMoreBox = scanMoreBox;
        task.type = "上架";
        task.app_version = getIdentity();
        task.user = settings.getString("Lb", "");
        SimpleDateFormat formator = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        task.date = formator.format(new Date(System.currentTimeMillis()));
        tasks.add(task);
        cacheManager.putTast(taskTag, tasks);
    }

    @Override
    public void showReviewTitle(String title) {
        if (!StringUtil.isEmpty(pendingMd5) && !lastScanCode.equals(title)) {
            view.showMessage(translateText("有提交失败的货品，请点击提交"));
            view.showFieldText(1, lastScanCode);
        } else {
            lastScanCode = title;
            if (StringUtil.isEmpty(title)) {
                view.showFieldText(0, "");
            }
        }

    }

    @Override
    public void onTabSelected(int position) {
        switch (position) {
            case 1: {
                if (StringUtil.isEmpty(toPositionNo)) {
                    view.showMessage(translateText("货位不能为空"));
                    return;
                }
                List<Goods> newGoodsList = new ArrayList<>();
                for (Goods good : goodsList) {
                    if (good.adjust_num == 0) {
                        continue;
                    }
                    if (good.position_no.equalsIgnoreCase(toPositionNo)) {
                        newGoodsList.add(good);
                    } else if (good.to_position_type == 1) {
                        newGoodsList.add(good);
                    }
                }
                if (newGoodsList.size() == 0) {
                    view.showMessage(translateText("指定货位和当前货位不匹配"));
                } else if (newGoodsList.size() == 1) {
                    submitShelf(newGoodsList.get(0), null);
                } else {
                    submitShelf(newGoodsList.get(0), newGoodsList);
                }
                break;
            }
            case 4: {
                clearSelection();
                view.endSelf("first");
                break;
            }
            case 5: {
                goodsList.get(0).scanned = true;
                view.showMessage(translateText("确认货品成功"));
                break;
            }
        }
    }

    @Override
    public void onGoodsSelected(Goods goods, int type, String boxcode) {
        if (type == 1 || type == 3) {
            Integer put = scannedBoxes.get(boxcode);
            if (!scanMoreBox && put != null) {
                String prefix = translate(type == 1 ? "箱码" : "托盘码");
                view.showMessage(prefix + translateWithLeadingSpace("已扫描，不能再扫描"));
                return;
            }
            if (firstGoodScan && StringUtil.isEmpty(toPositionNo)) {
                focusGoodsBySpec(goods);
            } else {
                addScannedQty(goods, goods.goods_num, boxcode);
            }
        } else {
            if (firstGoodScan && StringUtil.isEmpty(toPositionNo)) {
                focusGoodsBySpec(goods);
            } else {
                addScannedQty(goods, goods.goods_num, type == 5 ? boxcode : "");
            }
        }
    }

    @Override
    public void showReviewCode(final String numS) {
        Goods goods = goodsList.get(0);
        try {
            if (StringUtil.isEmpty(numS)) {
                if (checkBeforeQty(goods)) {
                    return;
                }
                // Empty input clears the line's count and takes it back out of the running total.
                adjustedTotal -= goods.adjust_num;
                goods.adjust_num = 0;
                refreshSummary();
            } else {
                double num = Double.parseDouble(numS);
                // An unchanged value returns before any check, so it shows no message.
                if (num == goods.adjust_num) {
                    return;
                }
                if (checkBeforeQty(goods)) {
                    return;
                }
                if (num - goods.num > 9.999999747378752e-06) {
                    view.showMessage(translateText("数量过多"));
                    view.refreshList();
                    return;
                }
                adjustedTotal -= goods.adjust_num;
                goods.adjust_num = num;
                adjustedTotal += num;
                refreshSummary();

                if (Math.abs(num - goods.num) < 9.999999747378752e-06) {
                    submitShelf(goods, null);
                }
            }
        } catch (Exception ex) {
            view.showMessage(translateText("输入错误"));
            view.refreshList();
        }
    }

    @Override
    public void showReviewError(String error) {
        if (!StringUtil.isEmpty(pendingMd5) && !toPositionNo.equals(error)) {
            view.showMessage(translateText("有提交失败的货品，请点击提交"));
            view.showFieldText(0, toPositionNo);
        } else {
            toPositionNo = error;
            if (firstGoodScan) {
                return;
            }
            if (StringUtil.isEmpty(error)) {
                view.showFieldText(1, "");
            }
        }
    }

    @Override
    public String noGoodsMessage() {
        return translateText("货品不在订单内或者货品已完成");
    }

    @Override
    public void restoreReview(Bundle bundle) {
        String tTask = bundle.getString("task", "");
        if (StringUtil.isEmpty(tTask)) {
            adjustOrder = bundle.getParcelable("order");
            goodsList.addAll(adjustOrder.details);

            scanMoreBox = bundle.getBoolean("scanMoreBox");
            scanAddNumOnly = bundle.getBoolean("mScanBoxOnlyAddNum");
            firstGoodScan = bundle.getBoolean("firstGood");
            taskTag = bundle.getString("mTagTask");

            List<Goods> specGoods = new ArrayList<>();
            List<Goods> batchGoods = new ArrayList<>();

            // merge lines of the same spec and target, goods without a target position go last
            int size = goodsList.size();
            // Lines are merged by spec_id and by to_position_no for type 0, or by to_position_type
            // otherwise. Example: two type 0 lines of one spec, both to P1, with num 3 and 2
            // become one line with num 5 and position_no P1. Lines with no to_position_no are
            // never merged with each other.
            for (int i = 0; i < size; i++) {
                Goods needGoods = goodsList.get(i);
                Goods matchedGoods1 = StreamSupport.stream(specGoods).filter(goods -> {
                    if (!goods.spec_id.equals(needGoods.spec_id)) {
                        return false;
                    }
                    if (needGoods.to_position_type == 0) {
                        return goods.to_position_no.equals(needGoods.to_position_no);
                    }
                    return goods.to_position_type == needGoods.to_position_type;
                }).findFirst().orElse(null);
                goodsTotal += needGoods.num;
                if (matchedGoods1 == null) {
                    needGoods.adjust_num = 0;
                    needGoods.position_no = "";
                    if (StringUtil.isEmpty(needGoods.to_position_no)) {
                        needGoods.pick_seq = "";
                        batchGoods.add(needGoods);
                    } else {
                        if (needGoods.to_position_type == 0) {
                            needGoods.position_no = needGoods.to_position_no;
                        }
                        specGoods.add(needGoods);
                    }
                } else {
                    matchedGoods1.num += needGoods.num;
                }
            }
            goodsList.clear();
            goodsList.addAll(specGoods);
            specGoods.clear();
            // Only lines that have a target position are sorted by pick_seq; lines without one are
            // added afterwards, unsorted.
            Collections.sort(goodsList, (goods, t1) -> goods.pick_seq.compareTo(t1.pick_seq));

            goodsList.addAll(batchGoods);

        } else {
            task = parseObject(tTask, Task.class);
            adjustOrder = parseObject(task.data.get("Lw"), AdjustResponse.class);
            // Read back as a raw HashMap from the "Lcr" JSON.
            scannedBoxes = parseObject(task.data.get("Lcr"), HashMap.class);
            goodsList.addAll(parseArray(task.data.get("Lac"), Goods.class));

            toPositionNo = task.data.get("Laj");
            taskTag = task.data.get("mTagTask");
            if (StringUtil.isEmpty(taskTag)) {
                taskTag = "拣货上架";
            }
            if (!StringUtil.isEmpty(toPositionNo)) {
                view.showFieldText(0, toPositionNo);
            }

            firstGoodScan = task.scanFristGood;
            scanAddNumOnly = task.mScanAddNum;
            pendingMd5 = task.mOldMd5;
            scanMoreBox = task.scanMoreBox;

            // The totals were saved with String.valueOf, so parseDouble reads them back exactly.
            goodsTotal = Double.parseDouble(task.data.get("Lbx"));
            adjustedTotal = Double.parseDouble(task.data.get("Lby"));
        }
        view.showGoods(goodsList, enabledTypes, firstGoodScan);

        refreshSummary();

        if (firstGoodScan) {
            view.showFieldText(2, translate("货品"));
            view.showFieldText(3, translate("货位"));
        }
    }

    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();
        boolean[] menuFlags = {
                false, false, true,
                settings.getBoolean("Lhj", false), false, false};
        view.showErrorFlags(menuFlags, "");
    }

    @Override
    public void showItem(int position, String roomNo) {
        switch (position) {
            case 1: {
                if (StringUtil.isEmpty(toPositionNo)) {
                    view.showMessage(translateText("请扫描货位"));
                } else if (!StringUtil.isEmpty(pendingMd5)) {
                    onTabSelected(1);
                } else {
                    List<Goods> result = StreamSupport.stream(goodsList).filter(goods -> goods.adjust_num != 0).collect(Collectors.toList());
                    if (result == null || result.size() == 0) {
                        view.showMessage(translateText("请添加货品数量"));
                    } else {
                        view.showSomethingInfo(1, translateText("是否提交"));
                    }
                }
                break;
            }
        }
    }

    @Override
    public void clearList() {
        // Dialog id 4 is the id that onTabSelected handles by saving and closing.
        view.showSomethingInfo(4, translateText("是否退出"));
    }

    @Override
    public void showToast(final String newPositionNo) {
        if (!StringUtil.isEmpty(pendingMd5)) {
            view.showMessage(translateText("有提交失败的货品，请点击提交"));
        } else {
            if (firstGoodScan) {
                if (StringUtil.isEmpty(lastScanCode)) {
                    if (matchByCode(newPositionNo)) {
                        return;
                    }
                }
                if (StringUtil.isEmpty(toPositionNo)) {
                    if (matchToPosition(newPositionNo)) {
                        return;
                    }
                }
            }
            if (StringUtil.isEmpty(toPositionNo)) {
                toPositionNo = newPositionNo;
                view.showFieldText(0, newPositionNo);
            } else {
                view.showFieldText(1, newPositionNo);
                List<Goods> goods = filterGoods(newPositionNo, goodsList);
                if (goods.size() == 0) {
                    submitGoodsByCode(owner.getownerId(), newPositionNo, goodsList);
                } else {
                    addScannedQty(goods.get(0), 1, "");
                }
            }
        }
    }
}
