/*
 * Runs a scan-driven picking screen in which the head of goodsList is always the item being
 * picked, and each finished or stocked-out entry is moved to the tail. Scans, typed quantities and
 * tab or dialog actions raise the head's pd_num; once it reaches num, commitGoodsDownNum records a
 * DownGood, posts it, and advanceToNextGoods rotates the item away and makes the next one current.
 * Skips and zone switches go through markStockoutAndContinue, which may query other positions,
 * splice split entries into the unfinished part of the list and build SkipGood records. When the
 * head itself is finished, the whole list is done: submitPickUpdate re-posts every DownGood and
 * then submitPickList updates the pick status. totalNum, pickedNum, finished and scannedPosition
 * are shared by almost every handler, and clearSelection writes the state to the local repository.
 */
package app.picking2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telvodor.wms.aninterface.view.GoodsInputView;
import com.telvodor.wms.presenter.CheckView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.ConnectPosition;
import com.telvodor.wms.base.bean.DownGood;
import com.telvodor.wms.base.bean.DownGoodBox;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PickSetting;
import com.telvodor.wms.base.bean.SkipGood;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.FailCallback;

import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.base.bean.PickReponse;
import app.picking.PickScanPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.StreamSupport;

public class OneGoodsOrderPresenter extends PickScanPresenter<GoodsInputView> implements CheckView {
    /**
     * Counters shown by refreshTotals. pickedNum must change whenever a pd_num changes: subtract
     * the old pd_num and add the new one, as showCheckCode and the re-pick tab do, or the total
     * drifts.
     */
    private double totalNum = 0, pickedNum = 0;

    /**
     * finished is set once the head of the list is a finished entry. firstLoad makes onSaveState
     * load data only on its first call. submitted turns true only after updatePickStatus succeeds,
     * and it is saved through PickSetting.
     */
    private boolean finished = false, firstLoad = true, submitted = false, isLms = false;

    /**
     * The position confirmed by a scan in mode 1. An empty value means the next scan in showToast
     * must be a position, not a goods barcode.
     */
    private String scannedPosition;

    public OneGoodsOrderPresenter(GoodsInputView view) {
        super(view);
    }

    @Override
    protected void showNoGoods() {
        view.showTip(translateText("请扫描当前货品"));
    }

    /**
     * Persists the session. sort_id is renumbered from the current list order so a reload keeps
     * that order. insertPickCacheType1 returns a new pickListSeq, and it must be assigned before
     * the other inserts because each of them is keyed on it.
     */
    @Override
    public void clearSelection() {
        clearPickRecord();
        PickSetting pickSetting = new PickSetting();
        saveSettingTo(pickSetting);
        if (isMode1Enabled()) {
            pickSetting.position = scannedPosition;
        }
        pickSetting.submitOrder = submitted;
        // For example, a list [A, B, C] gets sort_id values 1, 2 and 3 in that order.
        int index = 1;
        for (Goods goods : goodsList) {
            goods.sort_id = index++;
        }
        pickListSeq = dataRepo.insertPickCacheType1(pickList, pickTask.model, pickTask.user, pickTask.custom_num, pickTask.car, toJson(pickSetting), getIdentity());
        dataRepo.insertPickList(pickListSeq, pickList);
        dataRepo.insertGoodInfos(pickListSeq, pickList.goods_list);
        dataRepo.insertOrders(pickListSeq, pickList.order_list);
        dataRepo.insertGoods(pickListSeq, goodsList);
        dataRepo.insertDownGoods(pickListSeq, downGoods);
        dataRepo.insertSkipGoods(pickListSeq, skipGoods);
    }

    @Override
    public void onTabSelected(int tabId) {
        // Every case works on goodsList.get(0), so the list must not be empty when a tab is
        // chosen.
        switch (tabId) {
        case 1://跳货
            // Skip: the head is committed with updateLogo true and an empty skipTip. If it has a
            // picked amount, the DownGood is recorded first; either way nextGoodsOrFinish then
            // sends it to markStockoutAndContinue("") and marks it stocked out.
            commitGoodsDownNum(goodsList.get(0), !wholeCaseScan, true, "");
            break;
        case 4://退出
            clearSelection();
            view.finishPage();
            break;
        case 5:
            printDefault(pickList, 5);
            break;
        case 6:
            clearPickRecord();
            view.hideLoading2();
            break;
        case 9://拣完
            pickAllRemaining();
            break;
        case 11://切换货区
            if (wholeCaseScan) {
                view.showTip(translateText("开启箱码管理，不能使用此功能"));
                return;
            }
            if (finished) {
                view.showTip(translateText("拣货完成不能切换货区"));
                return;
            }
            // Zone switch passes "2" when the head's zone_type is 3 and "3" otherwise. A non-empty
            // skipTip means the item is not marked stocked out up front, and the position query
            // always runs.
            markStockoutAndContinue(goodsList.get(0).zone_type == 3 ? "2" : "3");
            break;
        case 12://数量
            if (finished) {
                view.showTip(translateText("拣货完成，不能修改数量"));
                return;
            }
            if (wholeCaseScan) {
                view.showTip(translateText("开启箱码管理，不能使用此功能"));
                return;
            }
            // With lastScanOnce, the quantity dialog is refused until at least one scan has set a
            // non-zero pd_num.
            if (lastScanOnce && 0 == goodsList.get(0).pd_num) {
                view.showTip(translateText("开启至少扫一次，请扫描货品"));
                return;
            }

            view.showChangeNumDialog(goodsList.get(0).pd_num);
            break;
        case 13://延迟拣货
            postponeCurrent();
            break;
        case 17://重拣
            // Re-pick: the head's counted amount is taken out of pickedNum before pd_num is
            // zeroed. Reversing these steps would leave the old amount in the total.
            pickedNum -= goodsList.get(0).pd_num;
            goodsList.get(0).ishave = 1;
            goodsList.get(0).pd_num = 0;
            goodsList.get(0).adjust_num = 0;
            goodsList.get(0).check_finshed = 0;
            finished = false;
            if (goodsList.get(0).box_list != null) {
                for (Box box : goodsList.get(0).box_list) {
                    // Box codes are removed in lower case, which is the key form recordBoxMap is
                    // expected to use, so the same boxes can be scanned again.
                    recordBoxMap.remove(box.boxcode.toLowerCase());
                }
                goodsList.get(0).box_list.clear();
            }
            // If a DownGood was already recorded for this head (md5logo set), it is dropped from
            // downGoods so the final batch leaves it out. Clearing md5logo makes the next commit
            // generate a fresh hash and append a new record.
            if (!StringUtil.isEmpty(goodsList.get(0).md5logo)) {
                DownGood good = StreamSupport.stream(downGoods).filter(g -> g.unique_hash.equals(goodsList.get(0).md5logo)).findFirst().orElse(null);
                downGoods.remove(good);
                goodsList.get(0).md5logo = "";
            }

            view.setVisibilityByType(3, false);
            view.setVisibilityByType(5, false);
            view.refresh();

            refreshTotals();
            break;
        default:
            break;
        }
    }

    @Override
    public void showGoodsDetail(final Goods goods, String barcode) {
        // Ignores both arguments and commits the current head with updateDownNum false, so it
        // advances only after the server accepts the count.
        commitGoodsDownNum(goodsList.get(0), false, false, "");
    }

    @Override
    public void onGoodsSelected(final Goods goods, int ownerId, String barcode) {
        // Dispatches on handleBoxScan's result. 0 stops here. 3 adds the scanned goods_num to
        // adjust_num and pickedNum. 2 adds pd_num minus adjust_num to pickedNum. Any other value
        // falls through to normal piece counting.
        int result = handleBoxScan(goods, goodsList.get(0));
        if (result == 0)
            return;
        if (result == 3) {
            goodsList.get(0).adjust_num += goods.goods_num;
            pickedNum += goods.goods_num;
            refreshTotals();
            view.refresh();
            return;
        }
        if (result == 2) {
            // For example, with pd_num 10 and adjust_num 4, pickedNum grows by 6.
            pickedNum += goodsList.get(0).pd_num - goodsList.get(0).adjust_num;
            return;
        }
        // With scanOnce, a single scan picks the whole remaining quantity. Otherwise each scan
        // adds the scanned goods_num.
        if (scanOnce) {
            pickAllRemaining();
        } else {
            addPickedNum(goods.goods_num);
        }
    }

    @Override
    protected void onNoMatch(String barcode) {
        Goods goods = goodsList.get(0);
        // The barcode is compared case-insensitively with the head only. A match counts one piece,
        // or everything that remains when scanOnce is on; anything else goes to the submitGoods
        // lookup.
        if (barcode.equalsIgnoreCase(goods.barcode)) {
            if (scanOnce) {
                pickAllRemaining();
            } else {
                addPickedNum(1);
            }
            return;
        }
        submitGoods(goods.getownerId(), barcode, goods);
    }

    @Override
    protected void onSnGoodsReady(Goods goods, String s) {
        if (scanOnce) {
            pickAllRemaining();
        } else {
            addPickedNum(1);
        }
    }

    @Override
    public void showCheckError(String position) {
        // Stores the given string as the confirmed position without comparing it. showToast checks
        // it against the head's position before it counts goods.
        scannedPosition = position;
    }

    /**
     * Replaces the head's pd_num with a typed quantity. Text that does not parse is refused, and
     * so is a value above num; a value equal to num commits the item. Example: num 5, pd_num 2,
     * typed 4 gives pickedNum -2 +4, a net +2, and no commit.
     */
    @Override
    public void showCheckCode(String num) {
        double d;
        try {
            d = Double.parseDouble(num);
        } catch(Exception e) {
            view.showTip(translateText("输入错误"));
            return;
        }

        // Button 5 is hidden once the first change of the session is about to happen, which keeps
        // it in step with refreshButtons, where it shows only when nothing is picked or skipped,
        // or when the list is finished.
        if (pickedNum == 0 && skipGoods.size() == 0)
            view.setVisibilityByType(5, false);

        Goods goods = goodsList.get(0);
        if (d > goods.num) {
            view.showTip(translateText("数量过多"));
            return;
        }
        pickedNum -= goods.pd_num;
        goods.pd_num = d;

        pickedNum += goods.pd_num;
        if (d == goods.num) {
            commitGoodsDownNum(goods, !wholeCaseScan, false, "");
            return;
        }

        view.refresh();
        refreshTotals();
    }

    @Override
    public void onSaveState(Bundle savedInstanceState) {
        // The first call reads the lms flag, loads the first type-1 task, its pick list and the
        // data. It needs a non-null bundle and at least one cached task. Later calls only redraw
        // the current state.
        if (firstLoad) {
            firstLoad = false;
            isLms = settings.getBoolean("lms", false);
            view.showLoadingView(false);
            settingFromServer = savedInstanceState.getBoolean("sale_task", false);
            // Only index 0 of the task list is used; an empty result would throw here.
            pickTask = dataRepo.queryType1Tasks().get(0);
            pickListSeq = pickTask.id;
            pickList = dataRepo.queryPickList(pickListSeq);
            reloadData();
        } else {
            view.showSortGoodsList(goodsList, enabledTypes, pickList.picklist_no, settings.getBoolean("Lde", true), isLms);
            refreshTotals();
            refreshButtons();
        }
    }

    @Override
    public String noGoodsMessage() {
        return translateText("请扫描当前货品");
    }

    @Override
    public void showCheckResult(String text) {
        // Text is added to the remark after a space, or becomes the remark when none exists. Empty
        // text is ignored.
        if (StringUtil.isEmpty(text))
            return;
        pickList.remark = StringUtil.isEmpty(pickList.remark) ? text : pickList.remark + " " + text;
    }

    @Override
    public void hideLoading() {
        // The position of each flag in this array is fixed; showErrorFlags reads them by index.
        // The label joins setting "Lb" with the warehouse name in parentheses.
        boolean[] vars = new boolean[]{true, false, true, switchCargoArea, noBarcode, true, delayPick, wholeCaseScan};
        view.showErrorFlags(vars, settings.getString("Lb", "") + "(" + pickList.getOrderWarehouseName() + ")");
    }

    /**
     * Restores the confirmed position and the submitted flag from the saved setting. pickedNum
     * adds up every pd_num, but totalNum counts only entries with addgoods_type 0, so split
     * entries (given type 1 or 2 by the insert methods) do not raise the total. The view work is
     * posted to the main looper.
     */
    @Override
    protected void onLoadedFromServer() {
        if (isMode1Enabled()) {
            scannedPosition = pickSetting.position;
        }
        submitted = pickSetting.submitOrder;
        for (Goods goods : goodsList) {
            pickedNum += goods.pd_num;
            if (goods.addgoods_type == 0)
                totalNum += goods.num;
        }
        new Handler(Looper.getMainLooper()).post(()->{
            view.showLoading3();
            view.showSortGoodsList(goodsList, enabledTypes, pickList.picklist_no, settings.getBoolean("Lde", true), isLms);
            refreshTotals();

            // Finished entries sit at the tail, so a finished or stocked-out head means the whole
            // restored list is done.
            if (goodsList.get(0).check_finshed == 1 || goodsList.get(0).sign_stockout) {
                view.showTip(translateText("拣货完成"));
                finished = true;
            }

            refreshButtons();
            hideLoading();
        });
    }

    @Override
    protected void onLoadedLocal() {
        // Sorts by pick_seq, ascending when sortType is set and descending otherwise. The head is
        // then flagged ishave 1 as the current item, and every num counts toward totalNum.
        if (sortType) {//先小后大
            Collections.sort(goodsList, (g1, g2) -> g1.pick_seq.compareTo(g2.pick_seq));
        } else {//先大后小
            Collections.sort(goodsList, (g1, g2) -> g2.pick_seq.compareTo(g1.pick_seq));
        }
        goodsList.get(0).ishave = 1;
        for (Goods goods : goodsList)
            totalNum += goods.num;
        new Handler(Looper.getMainLooper()).post(()->{
            view.showLoading3();
            if (soundPos)
                view.showTip(translateText("开始拣货") + "," + goodsList.get(0).position_no);
            else if (videoTip)
                view.showTip(translateText("开始拣货"));

            view.showSortGoodsList(goodsList, enabledTypes, pickList.picklist_no, settings.getBoolean("Lde", true), isLms);
            refreshTotals();
            refreshButtons();
            hideLoading();
        });
    }

    /**
     * Refuses any amount that would push pd_num above num; nothing is partly applied. Example: num
     * 3, pd_num 2; adding 1 reaches 3 and commits, while adding 2 is refused.
     */
    private void addPickedNum(double num) {
        if (pickedNum == 0 && skipGoods.size() == 0)
            view.setVisibilityByType(5, false);

        Goods goods = goodsList.get(0);
        if (goods.pd_num + num > goods.num) {
            view.showTip(translateText("数量过多"));
            return ;
        }
        view.showTip(NumberFormatUtil.formatInteger(num) + (baseUnit ? goods.getbaseunit() : translateText("个")));

        goods.pd_num += num;
        pickedNum += num;
        if (goods.pd_num == goods.num) {
            commitGoodsDownNum(goods, !wholeCaseScan, false, "");
            return ;
        }
        view.refresh();
        refreshTotals();
    }

    /**
     * When updateLogo is false, the item is marked finished and moved to the tail here. When it is
     * true, the callers shown here have already done that through markGoodsFinished. The new head
     * then either becomes current or ends the list.
     */
    private void advanceToNextGoods(Goods goods, boolean updateLogo) {
        if (!updateLogo) {
            goods.check_finshed = 1;
            goodsList.remove(goods);
            goodsList.add(goods);
            goods.ishave = 0;
            if (isMode1Enabled()) {
                scannedPosition = "";
                view.updateTextByType(1, "");
            }
            view.updateTextByType(2, "");
            view.refresh();
            refreshTotals();
        }

        // Finished and stocked-out entries gather at the tail, so a finished head means nothing is
        // left to pick.
        if (goodsList.get(0).check_finshed != 1 && !goodsList.get(0).sign_stockout) {
            // The tip says "next goods" when the new head is at the same position, and otherwise
            // names the new position when soundPos is set.
            if (goodsList.get(0).position_no.equals(goods.position_no)) {
                view.showTip(translateText("下一货品"));
            } else {
                if (soundPos)
                    view.showTip(goodsList.get(0).position_no);
                else
                    view.showTip(translateText("下一货位"));
            }

            goodsList.get(0).ishave = 1;
            view.refresh();
            return;
        }
        view.showTip(translateText("拣货完成"));
        finished = true;
        view.setVisibilityByType(3, true);
        view.setVisibilityByType(5, settings.getBoolean("Lan", false));

        // Submit type 0 makes submitPickList show the confirm dialog instead of leaving the page.
        submitPickUpdate(0);
    }

    /**
     * Moves the head to just before the first finished entry, or to the end if there is none, and
     * makes the new head current. Example: [A, B, C, F] with F finished becomes [B, C, A, F].
     * Needs at least two entries, which showItem checks first.
     */
    private void postponeCurrent() {
        Goods goods = goodsList.get(0);
        goodsList.remove(goods);

        int index = -1;
        for (int i = 0; i < goodsList.size(); ++i) {
            if (goodsList.get(i).check_finshed == 1) {
                index = i;
                break;
            }
        }

        goods.ishave = 0;
        goodsList.get(0).ishave = 1;

        if (index != -1)
            goodsList.add(index, goods);
        else
            goodsList.add(goods);

        view.refresh();
    }

    /**
     * Posts every recorded DownGood at once. Success, or code 3 after it is reported, goes on to
     * submitPickList. Codes 17 and 13 open error dialogs; any other failure only shows the
     * message. submittype is passed on as showDefault.
     */
    private void submitPickUpdate(final int submittype) {
        view.showLoadingView(false);
        RequestPromise promise = networkApi.updateStockoutDownNum(pickList.getOrderWarehouseId(), pickList.getownerId(),
                pickList.picklist_no, "2", "0", toJson(downGoods),"1");
        promise.addFailCallback((FailCallback<Response>)response ->{
            int code = response.code;
            if (code == 17) {
                view.showLoading3();
                view.showErrorDialog(17, response.message + "," + translateText("需重新扫描该货位上的散件 或 扫描货位上的箱码拣货"), false);
            } else if (code == 13) {
                view.showLoading3();
                logError("updateDownNum", response.message);
                logResponse(response);
                view.showErrorDialog(6, response.message, false);
            } else if (code == 3) {
                logResponse(response);
                submitPickList(submittype);
            } else {
                view.showLoading3();
                view.showTip(response.message);
            }
        });
        promise.addDoneCallback((DoneCallback<String>) result -> submitPickList(submittype));
    }

    private void logResponse(Response response) {
        // Sends the class name, the pick list number and the server message as one error report.
        networkApi.reportErrorInfo("OneGoodsOrderPresenter\npicklist_no:" + pickList.picklist_no + "\n" + response.message);
    }

    private void submitPickList(int showDefault) {
        // md5 is generated only while it is empty, so a retry after a failed submit sends the same
        // value again.
        if (StringUtil.isEmpty(md5))
            md5 = generateUniqueNo("stock_pick_update_status");

        RequestPromise promise = networkApi.updatePickStatus(pickList.getOrderWarehouseId(), pickList.getownerId(),
                pickList.picklist_no, "1", "", toJson(skipGoods), "",
                pickList.remark, md5, "一单一货", pickList.examine_work_group_id, 5);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showTip(response.message);
            view.showConfirmCancelDialog(0, translateText("提交失败，请点击结束按钮继续提交"));
        });
        // On success, the response is kept so dialog 0 can open the collect area later without
        // submitting again. showDefault 1 leaves at once, opening the collect area page when a
        // workbench number came back; 0 asks the user to press the end button.
        promise.addDoneCallback((DoneCallback<PickReponse>) pickResponse -> {
            view.showLoading3();
            postTask("99");
            submitted = true;
            this.pickResponse = pickResponse;
            if (showDefault == 1) {
                clearPickRecord();
                if (!StringUtil.isEmpty(this.pickResponse.workbench_no)) {
                    showCollectArea(this.pickResponse.workbench_no);
                } else
                    view.hideLoading2();
            } else {
                view.showConfirmCancelDialog(0, translateText("订单已拣完，点击结束按钮完成拣货"));
            }
        });
    }

    private void showCollectArea(String workbenchNumber) {
        // Opens page 6 with type 1, must_scan true and the workbench number as collect_area.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putBoolean("must_scan", true);
        bundle.putString("collect_area", workbenchNumber);
        view.openPage(6, bundle);
    }

    // Inserts a split goods entry whose pick_seq is after the current one, before the finished entries.
    private void insertGoodsSorted(Goods goods, Goods stockout) {
        // One pass finds three indexes: finish_index is the first finished or stocked-out entry;
        // depcode_index (ascending order only) is the first unfinished entry of addgoods_type 2;
        // index is where the order puts stockout. In ascending order that is the first unfinished
        // entry with a greater pick_seq; in descending order, only unfinished type-2 entries with
        // a smaller pick_seq count.
        int index = -1, finish_index = -1, depcode_index = -1;
        for (int j = 0; j < goodsList.size(); j++) {
            if (goodsList.get(j).check_finshed == 1
                    || goodsList.get(j).sign_stockout) {
                if (finish_index == -1) {
                    finish_index = j;

                }
            }
            if (sortType)
            {
                if (goodsList.get(j).addgoods_type == 2)
                {
                    if (depcode_index == -1 && goodsList.get(j).check_finshed != 1 && !goodsList.get(j).sign_stockout) {
                        depcode_index = j;
                    }
                }
                if (goodsList.get(j).pick_seq.compareTo(stockout.pick_seq) > 0)
                {
                    if (goodsList.get(j).check_finshed != 1 && !goodsList.get(j).sign_stockout) {
                        index = j;
                        break;
                    }
                }
            } else if (goodsList.get(j).addgoods_type == 2)
            {

                if (goodsList.get(j).pick_seq.compareTo(stockout.pick_seq) < 0)
                {
                    if (goodsList.get(j).check_finshed != 1 && !goodsList.get(j).sign_stockout) {
                        index = j;
                        break;
                    }
                }
            }
        }
        // The split entry is tagged addgoods_type 1 in ascending order and 2 in descending order.
        // Either tag keeps it out of totalNum on a later server load.
        if (index != -1) {
            if (sortType)
            {
                stockout.addgoods_type = 1;
            }
            else
            {
                stockout.addgoods_type = 2;
            }
            goodsList.add(index, stockout);
        } else {
            // With no place found, the entry goes before the first unfinished type-2 entry when
            // the source is not type 2, and otherwise before the first finished entry.
            if (depcode_index != -1 && goods.addgoods_type != 2)
            {
                stockout.addgoods_type = 1;
                goodsList.add(depcode_index, stockout);
            } else {
                if (sortType)
                {
                    stockout.addgoods_type = 1;
                }
                else
                {
                    stockout.addgoods_type = 2;
                }
                // When reached from stockoutAndSplitPositions, the source goods has already been
                // marked finished and moved to the tail, so finish_index points at a real entry.
                goodsList.add(finish_index, stockout);
            }
        }
    }

    // Inserts a split goods entry whose pick_seq is not after the current one, before the finished entries.
    private void insertGoodsSortedReverse(Goods goods, Goods stockout) {
        // Mirrors insertGoodsSorted for a split entry whose pick_seq is not greater than the
        // source's. In ascending order, only unfinished type-2 entries with a greater pick_seq can
        // take it. In descending order, any unfinished entry with a smaller pick_seq can.
        // depcode_index is tracked only in descending order.
        int index = -1, finish_index = -1, depcode_index = -1;
        for (int j = 0; j < goodsList.size(); j++) {
            if (goodsList.get(j).check_finshed == 1
                    || goodsList.get(j).sign_stockout) {
                if (finish_index == -1)
                    finish_index = j;

            }
            if (sortType)
            {
                if (goodsList.get(j).addgoods_type == 2 && goodsList.get(j).pick_seq.compareTo(stockout.pick_seq) > 0) {
                    if (goodsList.get(j).check_finshed != 1 && !goodsList.get(j).sign_stockout) {
                        index = j;
                        break;
                    }
                }
            } else if (goodsList.get(j).pick_seq.compareTo(stockout.pick_seq) < 0)
            {
                if (goodsList.get(j).check_finshed != 1 && !goodsList.get(j).sign_stockout)
                {
                    index = j;
                    break;
                }
            }
            // This check runs after the placement test in the same pass, so it only sees entries
            // up to the point where a placement was found.
            if (!sortType && goodsList.get(j).addgoods_type == 2 && depcode_index == -1) {

                if (goodsList.get(j).check_finshed != 1 && !goodsList.get(j).sign_stockout) {
                    depcode_index = j;

                }
            }
        }
        // The tags are the reverse of insertGoodsSorted: 2 in ascending order and 1 in descending
        // order.
        if (index != -1) {
            if (sortType) {
                stockout.addgoods_type = 2;
            } else {
                stockout.addgoods_type = 1;
            }
            goodsList.add(index, stockout);
        } else {
            if (depcode_index != -1 && goods.addgoods_type != 2)
            {
                stockout.addgoods_type = 1;
                goodsList.add(depcode_index, stockout);
            } else {
                if (sortType) {
                    stockout.addgoods_type = 2;
                } else {
                    stockout.addgoods_type = 1;
                }
                goodsList.add(finish_index, stockout);
            }
        }
    }

    /**
     * Records and posts the picked amount of goods; a zero pd_num skips the request. updateDownNum
     * true advances at once and leaves the request result to the fail callback. False shows
     * loading and advances only on success. Callers pass !wholeCaseScan, so box-code mode waits
     * for the server.
     */
    private void commitGoodsDownNum(final Goods goods, final boolean updateDownNum,
                                    final boolean updateLogo, final String skipTip) {
        if (goods.pd_num != 0) {
            DownGood stockoutDownGood = new DownGood();
            stockoutDownGood.spec_id = goods.spec_id;
            stockoutDownGood.position_no = goods.position_no;
            stockoutDownGood.num = formatNumber(goods.pd_num);
            stockoutDownGood.owner_id = goods.owner_id;
            // The first commit of a goods creates a hash and stores it in md5logo. Later commits
            // reuse that hash, and the new DownGood is not appended, so downGoods holds one record
            // per goods, with the amount from its first commit.
            String md5 = StringUtil.isEmpty(goods.md5logo) ? generateUniqueNo("stockout_update_down_num") : goods.md5logo;
            stockoutDownGood.unique_hash = md5;

            ArrayList<DownGoodBox> boxcode_array = new ArrayList<>();
            if (goods.box_list != null && goods.box_list.size() != 0) {
                for (Box box : goods.box_list) {
                    DownGoodBox downGoodBox = new DownGoodBox();
                    downGoodBox.box_num = formatNumber(box.scan_num);
                    downGoodBox.boxcode = box.boxcode;
                    boxcode_array.add(downGoodBox);
                }
            }
            stockoutDownGood.boxcode_array = boxcode_array;

            if (StringUtil.isEmpty(goods.md5logo)) {
                goods.md5logo = md5;
                downGoods.add(stockoutDownGood);
            }
            List<DownGood> downGoodArrayList = new ArrayList<>();
            // A finished head means the whole list is done. The single-item request is skipped,
            // and advanceToNextGoods starts the batch submit, which includes this record.
            if (goodsList.get(0).check_finshed == 1 || goodsList.get(0).sign_stockout) {
                advanceToNextGoods(goods, updateLogo);
                return;
            }
            downGoodArrayList.add(stockoutDownGood);
            if (!updateDownNum)
                view.showLoadingView(false);
            RequestPromise promise = networkApi.updateStockoutDownNum(pickList.getOrderWarehouseId(),
                    pickList.getownerId(),
                    pickList.picklist_no, "2", "0", toJson(downGoodArrayList),"1");
            // Failures are ignored once the list is finished, since the batch submit sends every
            // recorded DownGood again.
            promise.addFailCallback((FailCallback<Response>) response -> {
                if (finished)
                    return;
                int code = response.code;
                if (code == 17) {
                    view.showLoading3();
                    view.showErrorDialog(17, response.message + "," + translateText("需重新扫描该货位上的散件 或 扫描货位上的箱码拣货"), false);
                } else if (code == 13) {
                    logError("updateDownNum", response.message);
                    logResponse(response);
                    view.showErrorDialog(6, response.message, false);
                    view.showLoading3();
                } else {
                    if (code == 3) {
                        logResponse(response);
                    }
                    if (!updateDownNum) {
                        view.showLoading3();
                        view.showTipDialog(translateText("提交失败，请点击重试，继续提交"));
                    }
                }
            });
            promise.addDoneCallback((DoneCallback<String>) s -> {
                if (!updateDownNum) {
                    view.showLoading3();
                    nextGoodsOrFinish(goods, updateLogo, skipTip);
                }
            });
            // Non-blocking mode moves on before the response arrives.
            if (updateDownNum)
                nextGoodsOrFinish(goods, updateLogo, skipTip);
        } else
            nextGoodsOrFinish(goods, updateLogo, skipTip);
    }

    /**
     * updateLogo with an empty skipTip is the skip path and marks the item stocked out. A
     * non-empty skipTip, or a plain commit, just advances.
     */
    void nextGoodsOrFinish(Goods goods, boolean updateLogo, String skipTip) {
        if (updateLogo && StringUtil.isEmpty(skipTip)) {
            markStockoutAndContinue("");
        } else {
            advanceToNextGoods(goods, updateLogo);
        }
    }

    /**
     * Moves goods to the tail as finished and clears the position text. Unlike advanceToNextGoods,
     * it does not choose a new head or refresh the list view.
     */
    private void markGoodsFinished(Goods goods) {
        goods.ishave = 0;
        goods.check_finshed = 1;
        goodsList.remove(goods);
        goodsList.add(goods);
        if (isMode1Enabled()) {
            scannedPosition = "";
            view.updateTextByType(1, "");
        }
        view.updateTextByType(2, "");
        refreshTotals();
    }

    /**
     * The skipTip parameter hides the field of the same name. An empty parameter means a plain
     * stockout: the head is flagged sign_stockout and moved to the tail before any query, so the
     * list order is already final when split entries are inserted.
     */
    private void markStockoutAndContinue(final String skipTip) {
        final Goods goods = goodsList.get(0);
        if (StringUtil.isEmpty(skipTip)) {
            goods.sign_stockout = true;
            markGoodsFinished(goods);
        }

        // The position query is skipped only for a plain stockout when skip tips are off.
        // A zone switch always queries.
        if (!this.skipTip && StringUtil.isEmpty(skipTip)) {
            handleStockoutResult(goods, skipTip, null);
        } else {
            stockoutAndSplitPositions(skipTip, goods);
        }
    }

    /**
     * Works out what is skipped from the unpicked part. It sorts the boxes in place by
     * picklist_seq and spends pd_num on them in order. Example: pd_num 5 and spec_num values [3,
     * 4, 2]: the first box is covered (5-3=2); the second gives a skip of 4-2=2; the third gives
     * 2. Total skipped is 4, which is 9-5. If pd_num is 0, every box is skipped in full.
     */
    private void buildSkipGoods(Goods goods) {
        double pd_num = goods.pd_num;
        Collections.sort(goods.picklist_seq_list, (o1, o2) -> o1.picklist_seq - o2.picklist_seq);
        for (int i = 0; i < goods.picklist_seq_list.size(); i++) {
            if (pd_num > 0) {
                pd_num = pd_num - goods.picklist_seq_list.get(i).spec_num;
                if (pd_num >= 0)
                    continue;
            }
            if (pd_num < 0)
                pd_num = -pd_num;
            PickListBox box = goods.picklist_seq_list.get(i);
            SkipGood skipGood = new SkipGood();
            skipGood.num = formatNumber(box.spec_num - pd_num);
            skipGood.spec_id = goods.spec_id;
            skipGood.position_id = goods.position_id;
            skipGood.status = 1;
            skipGood.type = 0;
            skipGood.owner_id = goods.owner_id;
            skipGood.stockout_id = box.stockout_id;
            skipGoods.add(skipGood);
            // After the partly covered box, the remainder is reset to 0, so every later box is
            // skipped in full.
            if (pd_num > 0)
                pd_num = 0;
        }
    }

    /**
     * Adds one SkipGood per returned row, with status 0 and the given type: 0 for a plain stockout
     * and 1 for a zone switch.
     */
    private void buildSkipGoodsFromPositions(Goods goods, List<ConnectPosition> positionList, int type) {
        for (ConnectPosition position : positionList) {
            SkipGood skipGood = new SkipGood();
            skipGood.stockout_id = position.stockout_id;
            skipGood.spec_id = goods.spec_id;
            skipGood.position_id = goods.position_id;
            skipGood.status = 0;
            skipGood.type = type;
            skipGood.owner_id = goods.owner_id;
            skipGood.num = formatNumber(position.num);
            skipGoods.add(skipGood);
        }
    }

    /**
     * An empty skipTip builds skips from the server rows, or computes them locally when the query
     * failed (null), then advances with updateLogo true because the item is already at the tail. A
     * zone switch builds type-1 skips and commits whatever was picked before it advances.
     */
    private void handleStockoutResult(Goods goods, String skipTip, List<ConnectPosition> positionList) {
        if (pickedNum == 0 && skipGoods.size() == 0)
            view.setVisibilityByType(5, false);

        if (StringUtil.isEmpty(skipTip)) {
            if (positionList != null)
                buildSkipGoodsFromPositions(goods, positionList, 0);
            else
                buildSkipGoods(goods);
            advanceToNextGoods(goods, true);
        } else {
            buildSkipGoodsFromPositions(goods, positionList, 1);
            commitGoodsDownNum(goods, !wholeCaseScan, true, skipTip);
        }
    }

    @Override
    public void showItem(int dialogType, String text) {
        // Case 0, the submit dialog: once submitted, it only runs the leave flow with the kept
        // response; otherwise it posts the batch with submit type 1.
        switch (dialogType) {
        case 0: {//提交
            if (submitted) {
                clearPickRecord();
                if (!StringUtil.isEmpty(pickResponse.workbench_no)) {
                    showCollectArea(pickResponse.workbench_no);
                } else
                    view.hideLoading2();
            } else
                submitPickUpdate(1);
        }
        break;
        case 1://跳货
        {
            if (finished)
                view.showTip(translateText("拣货完成"));
            else
                view.showConfirmCancelDialog(1, translateText("是否跳过当前货品完成"));
        }
        break;
        case 5:
            onTabSelected(5);
            break;
        case 9://拣完
            if (finished) {
                view.showTip(translateText("拣货完成不能确认扫描"));
                return;
            }
            onTabSelected(9);
            break;
        case 10://备注
            if (submitted) {
                view.showTip(translateText("分拣单已提交，不能添加备注"));
                return;
            }
            view.showRemarkDialog(pickList.remark);
            break;
        case 13://延迟拣货
            if (finished) {
                view.showTip(translateText("已拣货完成不能延迟拣货"));
                return;
            }
            // Postponing is refused when the head is the only entry or the second entry is already
            // finished, because then no unfinished entry follows the head.
            if (goodsList.size() > 1 &&
                    goodsList.get(1).check_finshed == 1 ||
                    goodsList.size() == 1) {
                view.showTip(translateText("当前货位为最后一个货位，不能进行延迟拣货"));
                return;
            }
            // Only an untouched head may be postponed; a non-zero pd_num blocks it.
            if (0 != goodsList.get(0).pd_num) {
                view.showTip(translateText("当前货位已经开始拣货，不能进行延迟拣货"));
                return;
            }
            view.showConfirmCancelDialog(dialogType, translateText("当前货位是否延迟拣货"));
            break;
        default:
            break;
        }
    }

    @Override
    public void clearList() {
        view.showConfirmCancelDialog(4, translateText("是否退出"));
    }

    /**
     * Main scan entry, checked in this order. When finished, it only gives a tip. In mode 1 type
     * 2, a matching position scan picks everything. In mode 1 without a confirmed position, the
     * scan must be the position. In mode 1, the confirmed position must match the head. Only after
     * these checks is the barcode matched as goods.
     */
    @Override
    public void showToast(String barcode) {
        if (finished) {
            view.showTip(translateText("点击结束完成拣货"));
            return;
        }

        Goods goods = goodsList.get(0);
        if (isMode1AndType2()) {
            if (!barcode.equalsIgnoreCase(goods.position_no))
                view.showTip(translateText("货位不正确"));
            else
                pickAllRemaining();
            return;
        }

        if (isMode1Enabled() && StringUtil.isEmpty(scannedPosition)) {
            if (barcode.equalsIgnoreCase(goods.position_no)) {
                view.showTip(translateText("货位正确"));
                scannedPosition = barcode;
                view.updateTextByType(1, barcode);
            } else
                view.showTip(translateText("货位不正确"));
            return;
        }

        view.updateTextByType(2, barcode);
        // The confirmed position may have come from showCheckError without a comparison, so it is
        // checked against the head again here.
        if (isMode1Enabled() && !goods.position_no.equalsIgnoreCase(scannedPosition)) {
            view.showTip(translateText("货位不正确"));
            return;
        }

        // With UDI parsing on, only the head is offered as a candidate for the search.
        if (openIdentifyUDI) {
            List<Goods> batchGoods = new ArrayList<>();
            batchGoods.add(goods);
            searchByGoodsList(barcode, openIdentifyUDIType, goods.getownerId(), batchGoods);
        } else
            onNoMatch(barcode);
    }

    /**
     * Example: num 10 and pd_num 4 adds 6 to pickedNum, sets pd_num to 10, and commits.
     */
    private void pickAllRemaining() {
        if (pickedNum == 0 && skipGoods.size() == 0)
            view.setVisibilityByType(5, false);

        Goods goods = goodsList.get(0);
        pickedNum += goods.num - goods.pd_num;
        goods.pd_num = goods.num;
        view.showTip(NumberFormatUtil.formatInteger(goods.num) + (baseUnit ? goods.getbaseunit() : translateText("个")));
        commitGoodsDownNum(goods, !wholeCaseScan, false, "");
    }

    /**
     * Asks the server where the unpicked quantity (num minus pd_num) can be found, sending the
     * total num and the stockout maps. On failure, a plain stockout falls back to local skip
     * building. A zone switch only shows the message, and the goods stays at the head unmarked.
     */
    void stockoutAndSplitPositions(String skipTip, Goods goods) {
        view.showLoadingView(false);

        List<Map> stockout_array = collectStockoutMaps(goods);

        double stockoutNum = goods.num - goods.pd_num;
        RequestPromise promise = networkApi.querySkipTip(pickList.getOrderWarehouseId(), goods.getownerId(), goods.spec_id, goods.position_no,
                formatNumber(stockoutNum), formatNumber(goods.num), toJson(stockout_array), skipTip, pickList.picklist_id,
                1, -1, "");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showTip(response.message);
            if (StringUtil.isEmpty(skipTip))
                handleStockoutResult(goods, skipTip, null);
        });
        promise.addDoneCallback((DoneCallback<List<ConnectPosition>>) positionList -> {
            view.showLoading3();
            postTask("741");
            // A zone switch marks the source finished only now, after the server answered, so
            // every split entry is inserted with the source already at the tail.
            if (!StringUtil.isEmpty(skipTip))
                markGoodsFinished(goods);
            List<Goods> splitGoods = new ArrayList<>();
            for (ConnectPosition position : positionList) {
                // Rows are grouped by position_no: the first row for a position creates a split
                // entry, and later rows add their num and a box to it.
                Goods found = StreamSupport.stream(splitGoods).filter(g -> g.position_no.equals(position.position_no)).findFirst().orElse(null);
                if (found == null) {
                    Goods splitGood = goods.copySkipGood();
                    splitGood.num = position.num;
                    // Each new split entry takes the current custom_num, and the counter then
                    // advances; for example 7 and then 8.
                    splitGood.custom_id = pickTask.custom_num++;
                    splitGood.zone_type = position.zone_type;
                    splitGood.position_no = position.position_no;
                    splitGood.position_id = position.position_id;
                    splitGood.pick_seq = position.pick_seq;
                    splitGood.stock_num = position.stock_num;
                    splitGood.picklist_seq_list = new ArrayList<>();
                    PickListBox box = new PickListBox();
                    box.spec_num = position.num;
                    box.picklist_seq = position.picklist_seq;
                    box.stockout_id = position.stockout_id;
                    splitGood.picklist_seq_list.add(box);
                    splitGoods.add(splitGood);
                    // The split entry's pick_seq, compared with the source's, decides which insert
                    // method places it.
                    if (splitGood.pick_seq.compareTo(goods.pick_seq) > 0)
                        insertGoodsSorted(goods, splitGood);
                    else
                        insertGoodsSortedReverse(goods, splitGood);
                } else {
                    found.num = found.num + position.num;
                    PickListBox pickListBox = new PickListBox();
                    pickListBox.spec_num = position.num;
                    pickListBox.picklist_seq = position.picklist_seq;
                    pickListBox.stockout_id = position.stockout_id;
                    found.picklist_seq_list.add(pickListBox);
                }
            }
            refreshTotals();
            handleStockoutResult(goods, skipTip, positionList);
        });
    }

    /**
     * Gathers, from every entry with the same spec_id, the boxes whose picklist_seq also appears
     * in the source, and sums num per position_id and stockout_id pair. Example: boxes of 2 and 3
     * with the same pair become one map with num 5.
     */
    private List<Map> collectStockoutMaps(Goods goods) {
        List<Map> list = new ArrayList<>();
        Set<Integer> set = new HashSet<>();
        for (int j = 0; j < goods.picklist_seq_list.size(); j++)
            set.add(goods.picklist_seq_list.get(j).picklist_seq);
        for (int i = 0; i < goodsList.size(); i++) {
            Goods good_info = goodsList.get(i);
            if (good_info.spec_id.equals(goods.spec_id)) {
                for (int j = 0; j < good_info.picklist_seq_list.size(); j++) {
                    PickListBox box = good_info.picklist_seq_list.get(j);
                    if (set.contains(box.picklist_seq)) {
                        Map original = new HashMap();
                        original.put("num", formatNumber(box.spec_num));
                        original.put("position_id", good_info.position_id);
                        original.put("stockout_id", box.stockout_id);
                        Map map = StreamSupport.stream(list).filter(m ->
                                m.get("position_id").equals(good_info.position_id)
                                        && m.get("stockout_id").equals(box.stockout_id)).findFirst().orElse(null);
                        if (map == null)
                            list.add(original);
                        else {
                            double data;
                            Object v = map.get("num");
                            // The stored num is whatever formatNumber returned, so it is read back
                            // as an Integer, a Double or parsed text before being added.
                            if (v instanceof Integer)
                                data = ((Integer) v).doubleValue();
                            else if (v instanceof Double)
                                data = (Double) v;
                            else
                                data = Double.parseDouble(String.valueOf(v));

                            map.put("num", formatNumber(data + box.spec_num));
                        }
                    }
                }
            }
        }
        return list;
    }

    public void refreshTotals() {
        // Both counters are shown formatted as integers.
        view.setCountTexts("" + NumberFormatUtil.formatInteger(totalNum), "" + NumberFormatUtil.formatInteger(pickedNum));
    }

    /**
     * Sets button visibility from state and settings. 5 shows only with setting "Lan" and either
     * nothing picked or skipped, or a finished list. 4 follows setting "Lam". 1 shows in mode 1. 2
     * is hidden in mode 1 type 2. 3 shows when finished.
     */
    public void refreshButtons() {
        view.refresh();
        boolean useCollectArea = settings.getBoolean("Lan", false);
        view.setVisibilityByType(5, useCollectArea && ((skipGoods.size() == 0 && pickedNum == 0) || finished));
        view.setVisibilityByType(4, settings.getBoolean("Lam", false));
        view.setVisibilityByType(1, isMode1Enabled());
        view.setVisibilityByType(2, !isMode1AndType2());
        // Mode 1 shows the confirmed position in text 1; otherwise text 2 is cleared.
        if (isMode1Enabled())
            view.updateTextByType(1, scannedPosition);
        else
            view.updateTextByType(2, "");
        view.setVisibilityByType(3, finished);
    }
}
