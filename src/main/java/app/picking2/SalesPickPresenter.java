/*
 * Runs a pick-and-sort pass over one cached pick list. onSaveState loads the first cached task
 * with its goods and box details, onLoadedLocal sorts them into walking order, and scans from
 * showToast or onGoodsSelected fill the current goods' boxes one after another. When the last box
 * fills, updateCurrentGood sends that goods' down number and finishCurrentGoods moves goodsIndex
 * and curGoods on together. Skips and cargo-area switches go through markGoodsInfo, which may
 * insert server-offered rows after the current one. After the last goods, submit sends the
 * collected down numbers and updatePickStatus closes the list; pickstate and submitOrder then gate
 * the buttons.
 */
package app.picking2;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.picking.PickScanPresenter;

import com.telvodor.wms.aninterface.view.PickListView;
import com.telvodor.wms.base.bean.ConnectPosition;
import com.telvodor.wms.base.bean.DownGood;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PickReponse;
import com.telvodor.wms.base.bean.SkipGood;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;
import com.telvodor.wms.presenter.ValidateView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.StreamSupport;

/**
 * 销售拣货 边拣边分 (modes 3 and 24): the pick list comes from the device pick cache; each goods is
 * picked box by box, its down number sent, and the list ended after the last goods.
 */
public class SalesPickPresenter extends PickScanPresenter<PickListView> implements ValidateView {
    /**
     * Sent as the pick type when the list is closed, and it chooses the closing word: "0" says 分拣
     * and any other value says 拣货. onSaveState sets it from the bundle's int "type".
     */
    private String pickType = "0";
    /**
     * Holds the position the user scanned or typed. In position mode, empty means the next scan is
     * taken as a position rather than as goods.
     */
    private String currentPosition = "";
    /**
     * Index in goodsList of curGoods. Rows added by insertAfterCurrent go after it, so it keeps
     * pointing at the same row.
     */
    private int goodsIndex = 0;
    private Goods curGoods;
    /**
     * onSaveState loads only on its first call; later calls just redraw from the state already
     * held.
     */
    private boolean firstLoad = true;
    /**
     * Set once the last goods is finished. From then on scans only answer with a message, and the
     * skip, zone and quantity actions refuse.
     */
    private boolean pickstate = false;
    /**
     * Set when updatePickStatus succeeds. After that, button 0 leaves instead of submitting again,
     * and remarks are refused.
     */
    private boolean submitOrder = false;
    /**
     * False right after nextGoods, while the box panel still shows the previous goods in red; the
     * next scan action calls showCurrentGoodList to switch back. Code that reads goodsIndex - 1
     * relies on this being false only after an advance.
     */
    private boolean isCurrentGoodsList = true;
    /**
     * Distinct position numbers in walking order. Its size is shown on screen, and it grows when
     * the server offers new positions.
     */
    private List<String> positionList = new ArrayList<>();
    /**
     * Box numbers whose goods were reported short; outSalesBox lists them after the list is
     * closed.
     */
    private Set<Integer> boxSet = new HashSet<>();

    public SalesPickPresenter(PickListView view) {
        super(view);
    }

    @Override
    public void onSaveState(Bundle bundle) {
        // On the first call, the first type-1 task from the cache becomes the pick task, so at
        // least one must be cached; its list is loaded and reloadData fills the goods.
        if (firstLoad) {
            firstLoad = false;
            view.showLoadingView(false);
            settingFromServer = bundle.getBoolean("sale_task", false);
            pickType = String.valueOf(bundle.getInt("type", 0));
            pickTask = dataRepo.queryType1Tasks().get(0);
            pickListSeq = pickTask.id;
            pickList = dataRepo.queryPickList(pickListSeq);
            reloadData();
        } else {
            showCurrent();
        }
    }

    @Override
    protected void reloadData() {
        threadTotal = 8;
        // Box details are read on a separate thread while loadData runs. onLoadedLocal looks them
        // up in boxesByKey, so that query has to be finished before it runs.
        new Thread(() -> {
            boxesByKey = dataRepo.queryBoxDetails(pickListSeq);
            onThreadDone();
        }).start();
        loadData(true);
    }

    @Override
    protected void onLoadedFromServer() {
        // Data from the server is handled exactly like the cached data.
        onLoadedLocal();
    }

    /**
     * The cached boxes (box_seq, box_num) become each goods' box_seq_list with their details;
     * goods and positions are sorted in the walking order.
     */
    @Override
    protected void onLoadedLocal() {
        for (Goods goods : goodsList) {
            // A null picklist_seq_list becomes an empty box list, so the loops below never meet
            // null.
            goods.box_seq_list = goods.picklist_seq_list == null ? new ArrayList<>() : goods.picklist_seq_list;
            for (PickListBox box : goods.box_seq_list) {
                // Details are keyed by custom id and box number joined with an underscore; for
                // example, "C7_3" is box 3 of custom id C7.
                box.details = (ArrayList<PickListBox>) boxesByKey.get(goods.custom_id + "_" + box.box_seq);
            }
            // Boxes are walked in ascending box number, and cur_box_position indexes this sorted
            // order.
            Collections.sort(goods.box_seq_list, (h1, h2) -> h1.box_seq - h2.box_seq);
            if (!positionList.contains(goods.position_no)) {
                positionList.add(goods.position_no);
            }
        }
        // sortType picks the walking direction: true walks pick_seq and positions ascending, false
        // walks them descending. insertAfterCurrent assumes the same direction.
        if (sortType) {
            Collections.sort(goodsList, (lhs, rhs) -> lhs.pick_seq.compareTo(rhs.pick_seq));
            Collections.sort(positionList);
        } else {
            Collections.sort(goodsList, (lhs, rhs) -> rhs.pick_seq.compareTo(lhs.pick_seq));
            Collections.sort(positionList, (lhs, rhs) -> rhs.compareTo(lhs));
        }
        // goodsIndex is 0 on the first load, so an empty goods list throws here.
        curGoods = goodsList.get(goodsIndex);
        // The screen updates are posted to the main looper, so they run on the UI thread whichever
        // thread finished loading.
        new Handler(Looper.getMainLooper()).post(() -> {
            view.showLoading3();
            hideLoading();
            showCurrent();
        });
    }

    private void showCurrent() {
        // Redraws the whole screen from fields alone, which is why onSaveState can call it on a
        // later return without reloading.
        view.showPickGoods(curGoods, enabledTypes, isMode1Enabled(), true, showBatchExpire, true, settings.getBoolean("Lde", true));
        view.updateCount(0, isMode1Enabled());
        view.showItem(0, currentPosition);
        view.showItem(4, "" + positionList.size());
        remainPositionNum();
        boolean showPrint = settings.getBoolean("Lan", false);
        // Flag 6 shows only when setting "Lan" is on and either nothing of the first goods is
        // picked yet or the list is finished.
        view.updateCount(6, showPrint && ((goodsIndex == 0 && curGoods.pd_num == 0) || pickstate));
        view.updateCount(8, settings.getBoolean("Lam", false));
        // Once the list is finished, item 7 shows 结束 and flag 8 stays hidden whatever the settings
        // say.
        if (pickstate) {
            view.updateCount(7, true);
            view.updateCount(8, false);
            view.showItem(7, translateText("结束"));
        }
        // goodsIndex - 1 is in range in the else branch because isCurrentGoodsList only turns
        // false in nextGoods, after goodsIndex has grown.
        if (isCurrentGoodsList) {
            showBoxes(curGoods);
            view.showGoodsProgress(11, Color.parseColor("#666666"));
        } else {
            showBoxes(goodsList.get(goodsIndex - 1));
            view.showItem(11, translateText("上一货位货品分布") + "[" + goodsList.get(goodsIndex - 1).position_no + "]");
            view.showGoodsProgress(11, Color.RED);
        }
        view.showItem(10, translateText("分拣单号：") + pickList.picklist_no);
    }

    private void showBoxes(Goods goods) {
        // The box panel's options come from settings "lmt", "lmu" (default 5) and "lmv" (default
        // 100), plus the number of orders in the list.
        view.showPickBoxes(goods.box_seq_list, settings.getBoolean("lmt", false), settings.getInt("lmu", 5), settings.getInt("lmv", 100), pickList.order_list.size());
        // The count passed is the box index divided by three; for example, box position 7 gives 2.
        view.updatePickCount(goods.cur_box_position / 3, settings.getBoolean("lmt", false));
        view.showItem(3, NumberFormatUtil.formatInteger(goods.num));
        view.showItem(2, NumberFormatUtil.formatInteger(goods.pd_num));
    }

    /**
     * Distinct positions other than the current one that still have unfinished goods.
     */
    private void remainPositionNum() {
        // Example: with unfinished goods at A, B, B and C and the current goods at A, the count is
        // 2 (B and C).
        Set<String> set = new HashSet<>();
        for (Goods goods : goodsList) {
            if (goods.check_finshed == 0 && !goods.position_no.equals(curGoods.position_no)) {
                set.add(goods.position_no);
            }
        }
        view.showItem(5, "" + set.size());
    }

    @Override
    public void hideLoading() {
        // There are eight flags. All are fixed on except the sixth and seventh, which follow
        // noBarcode and switchCargoArea; the title is setting "Lb" with the warehouse name in
        // brackets.
        boolean[] shows = {true, true, true, true, true, noBarcode, switchCargoArea, true};
        view.showErrorFlags(shows, settings.getString("Lb", "") + "(" + pickList.getOrderWarehouseName() + ")");
    }

    /** A scan: the position first (when it must be scanned), then the goods. */
    @Override
    public void showToast(String code) {
        // If there are no goods yet, or the current goods is already finished, the scan is dropped
        // without a message.
        if (curGoods == null || curGoods.check_finshed == 1) {
            return;
        }
        if (pickstate) {
            view.showMessage(translateText("点击结束完成拣货"));
        } else if (isMode1Enabled() && StringUtil.isEmpty(currentPosition)) {
            // In position mode with no position yet, the scan is compared with the goods' position
            // ignoring case. A mismatch clears it, so the next scan is again taken as a position.
            view.showItem(0, code);
            if (!code.equalsIgnoreCase(curGoods.position_no)) {
                view.showMessage(translateText("货位不正确"));
                currentPosition = "";
            } else {
                view.showMessage(translateText("货位正确"));
                currentPosition = code;
                showCurrentGoodList();
            }
        } else if (isMode1Enabled() && !currentPosition.equalsIgnoreCase(curGoods.position_no)) {
            // A stored position that does not match, such as one typed through showValidateError,
            // blocks goods scans while it stays set.
            view.showMessage(translateText("货位不正确"));
        } else {
            view.showItem(1, code);
            // The goods' own barcode counts as one unit, or as the whole current box when scanOnce
            // is set. With whole-case management on for zone type 3 and scanMoreBox off, a box
            // code is demanded instead.
            if (code.equalsIgnoreCase(curGoods.barcode)) {
                if (wholeCaseScan && !scanMoreBox && curGoods.zone_type == 3) {
                    view.showMessage(translateText("开启备货区整箱管理，请扫描箱码"));
                } else if (scanOnce) {
                    scanonce(false);
                } else {
                    checkGoods(1);
                }
            } else {
                // Any other code goes to submitGoods together with the goods' owner.
                submitGoods(curGoods.getownerId(), code, curGoods);
            }
        }
    }

    /** A barcode other than the goods' own, as the server resolved it. */
    @Override
    public void onGoodsSelected(Goods goods, int index, String count) {
        // handleBoxScan decides the case: 0 ends here, 3 spreads goods_num over the boxes, 2
        // completes every remaining box, and any other value counts goods_num like a normal scan.
        int result = handleBoxScan(goods, curGoods);
        if (result == 0) {
            return;
        }
        if (result == 3) {
            showCurrentGoodList();
            double num = goods.goods_num;
            // Worked example: boxes of 4 and 6, adjust_num 1, goods_num 5. Box one takes 3
            // (announced as 3), is finished, and num drops to 2; box two then gets adjust_num 2
            // and num reaches 0.
            while (num != 0) {
                PickListBox box = curGoods.box_seq_list.get(curGoods.cur_box_position);
                if (num + curGoods.adjust_num >= box.box_num) {
                    view.speakNoToast(box.box_seq + translateText("号") + NumberFormatUtil.formatInteger(box.box_num - curGoods.adjust_num) + unit());
                    box.checkfinsh = 1;
                    num = num - (box.box_num - curGoods.adjust_num);
                    curGoods.adjust_num = 0;
                    curGoods.cur_box_position++;
                } else {
                    view.speakNoToast(box.box_seq + translateText("号") + NumberFormatUtil.formatInteger(num) + unit());
                    curGoods.adjust_num = curGoods.adjust_num + num;
                    num = 0;
                }
            }
            view.showItem(2, NumberFormatUtil.formatInteger(curGoods.pd_num));
            view.updatePickCount(curGoods.cur_box_position / 3, settings.getBoolean("lmt", false));
        } else if (result == 2) {
            showCurrentGoodList();
            // Every box from the current one on is finished and its remainder announced. The
            // position is then pulled back to the last box so later lookups stay in range.
            while (curGoods.cur_box_position < curGoods.box_seq_list.size()) {
                PickListBox box = curGoods.box_seq_list.get(curGoods.cur_box_position);
                view.speakNoToast(box.box_seq + translateText("号") + NumberFormatUtil.formatInteger(box.box_num - curGoods.adjust_num) + unit());
                curGoods.adjust_num = 0;
                box.checkfinsh = 1;
                curGoods.cur_box_position++;
            }
            view.showItem(2, NumberFormatUtil.formatInteger(curGoods.pd_num));
            curGoods.cur_box_position = curGoods.box_seq_list.size() - 1;
            view.updatePickCount((curGoods.box_seq_list.size() - 1) / 3, settings.getBoolean("lmt", false));
            updateCurrentGood(true, false);
        } else if (scanOnce) {
            scanonce(false);
        } else {
            checkGoods(goods.goods_num);
        }
    }

    private String unit() {
        // The announced unit is the goods' base unit when baseUnit is set, and 个 otherwise.
        return baseUnit ? curGoods.getbaseunit() : translateText("个");
    }

    private void checkGoods(double num) {
        // Picking the first goods hides flag 6 and recounts the remaining positions; scanonce does
        // the same.
        if (goodsIndex == 0) {
            view.updateCount(6, false);
            remainPositionNum();
        }
        showCurrentGoodList();
        // In showAllBasket mode the scanned number is ignored and the whole goods is completed.
        if (showAllBasket) {
            showAllBasketFunction();
        } else if (curGoods.adjust_num + num > curGoods.box_seq_list.get(curGoods.cur_box_position).box_num) {
            // A count that would overfill the current box is refused: with box_num 5 and
            // adjust_num 4, 2 is refused but 1 is accepted. When num exceeds 1, the last box_list
            // entry is also removed.
            if (curGoods.box_list != null && curGoods.box_list.size() != 0 && num > 1) {
                curGoods.box_list.remove(curGoods.box_list.size() - 1);
            }
            view.showMessage(translateText("数量过多"));
        } else {
            curGoods.adjust_num = curGoods.adjust_num + num;
            curGoods.pd_num = curGoods.pd_num + num;
            view.showItem(2, NumberFormatUtil.formatInteger(curGoods.pd_num));
            // An exactly full box moves on through showCurrentBox; a partial box waits for more
            // scans.
            if (curGoods.adjust_num == curGoods.box_seq_list.get(curGoods.cur_box_position).box_num) {
                showCurrentBox(false);
            }
        }
    }

    private void showCurrentGoodList() {
        // Acts only after an advance. It recounts positions only when the new goods lies at a
        // different position from the previous one.
        if (!isCurrentGoodsList) {
            isCurrentGoodsList = true;
            if (!curGoods.position_no.equals(goodsList.get(goodsIndex - 1).position_no)) {
                remainPositionNum();
            }
            showBoxes(curGoods);
            view.showItem(11, translateText("当前货位货品分布"));
            view.showGoodsProgress(11, Color.parseColor("#666666"));
        }
    }

    /** 一筐一扫: the whole box at once. */
    private void scanonce(boolean surescan) {
        if (goodsIndex == 0) {
            view.updateCount(6, false);
            remainPositionNum();
        }
        showCurrentGoodList();
        if (showAllBasket) {
            showAllBasketFunction();
            return;
        }
        // The current box is filled to box_num at once; for example, box_num 6 with adjust_num 2
        // adds 4 to pd_num.
        PickListBox box = curGoods.box_seq_list.get(curGoods.cur_box_position);
        curGoods.pd_num = curGoods.pd_num + (box.box_num - curGoods.adjust_num);
        curGoods.adjust_num = box.box_num;
        view.showItem(2, NumberFormatUtil.formatInteger(curGoods.pd_num));
        // The spoken count is the full box_num, not the remainder just added. With videoTip set,
        // only sound 3 plays.
        if (!videoTip) {
            view.speakNoToast(box.box_seq + translateText("号") + NumberFormatUtil.formatInteger(box.box_num) + unit());
        } else {
            view.playSound(3);
        }
        // surescan is true only when this comes from the confirm action, onTabSelected case 9.
        showCurrentBox(surescan);
    }

    private void showCurrentBox(boolean surescan) {
        PickListBox box = curGoods.box_seq_list.get(curGoods.cur_box_position);
        box.checkfinsh = 1;
        view.updatePickCount(curGoods.cur_box_position / 3, settings.getBoolean("lmt", false));
        // The 号筐 announcement is made only for unit-by-unit picking, because scanonce has already
        // spoken the box.
        if (!scanOnce && !surescan) {
            if (videoTip) {
                view.playSound(3);
            }
            view.speakNoToast(box.box_seq + translateText("号筐"));
        }
        // At the last box the goods is done and cur_box_position stays on that box; otherwise the
        // partial count resets for the next box.
        if (curGoods.cur_box_position + 1 >= curGoods.box_seq_list.size()) {
            updateCurrentGood(true, false);
        } else {
            curGoods.adjust_num = 0;
            curGoods.cur_box_position++;
        }
    }

    /** 无篮拣货: every box done and the whole quantity picked. */
    private void showAllBasketFunction() {
        // Every box is finished and pd_num jumps to the goods' full num, whatever was picked
        // before. A single box is announced by its number; several are announced as 货品.
        for (PickListBox box : curGoods.box_seq_list) {
            box.checkfinsh = 1;
        }
        if (videoTip) {
            view.playSound(3);
        }
        if (curGoods.box_seq_list.size() == 1) {
            view.speakNoToast(curGoods.box_seq_list.get(0).box_seq + translateText("号") + NumberFormatUtil.formatInteger(curGoods.num) + unit());
        } else {
            view.speakNoToast(translateText("货品") + NumberFormatUtil.formatInteger(curGoods.num) + unit());
        }
        view.updatePickCount(0, settings.getBoolean("lmt", false));
        curGoods.pd_num = curGoods.num;
        view.showItem(2, NumberFormatUtil.formatInteger(curGoods.pd_num));
        updateCurrentGood(true, false);
    }

    /**
     * Sends the goods' down number (once per goods, resent with the same unique_hash) unless it is
     * the last goods, whose number goes with the whole list in submit.
     */
    private void updateCurrentGood(boolean isSync, boolean isSkip) {
        // If nothing was picked, no down number is sent and the goods is simply finished.
        if (curGoods.pd_num == 0) {
            finishCurrentGoods(isSkip);
            return;
        }
        DownGood downGood = new DownGood();
        downGood.spec_id = curGoods.spec_id;
        downGood.position_no = curGoods.position_no;
        downGood.num = formatNumber(curGoods.pd_num);
        downGood.owner_id = curGoods.owner_id;
        fillDownGood(downGood, curGoods);
        // The first send for a goods creates its unique hash and adds the record to downGoods.
        // Later sends reuse the hash without adding, so downGoods holds one entry per goods.
        if (StringUtil.isEmpty(curGoods.md5logo)) {
            curGoods.md5logo = generateUniqueNo("stockout_update_down_num");
            downGood.unique_hash = curGoods.md5logo;
            downGoods.add(downGood);
        } else {
            downGood.unique_hash = curGoods.md5logo;
        }
        // The last goods is not sent on its own: finishCurrentGoods then calls submit, which sends
        // the whole downGoods list.
        if (goodsIndex >= goodsList.size() - 1) {
            finishCurrentGoods(isSkip);
            return;
        }
        List<DownGood> list = new ArrayList<>();
        list.add(downGood);
        // With isSync true, the goods is finished at once without waiting for the answer, and
        // ordinary failures stay silent. With false, loading is shown, the goods advances only on
        // success, and a failure shows a retry message. In this class, false comes only from
        // recordOutSales under whole-case management for zone type 3.
        if (!isSync) {
            view.showLoadingView(false);
        }
        RequestPromise promise = networkApi.updateStockoutDownNum(pickList.getOrderWarehouseId(), pickList.getownerId(), pickList.picklist_no, "2", "0", toJson(list), "");
        promise.addFailCallback((FailCallback<Response>) response -> {
            // A failure that arrives after the list has finished is ignored. Code 13 is logged and
            // shown as remark 7 whatever isSync is.
            if (pickstate) {
                return;
            }
            if (response.code == 13) {
                logError("updateDownNum", response.message);
                view.showLoading3();
                view.showRemark(response.message, 7);
            } else if (!isSync) {
                view.showLoading3();
                view.showTipDialog(translateText("提交失败，请点击重试，继续提交"));
            }
        });
        promise.addDoneCallback(s -> {
            if (!isSync) {
                view.showLoading3();
                finishCurrentGoods(isSkip);
            }
        });
        if (isSync) {
            finishCurrentGoods(isSkip);
        }
    }

    private void finishCurrentGoods(boolean isSkip) {
        curGoods.check_finshed = 1;
        // After the last row, pickstate is set, the panel switches to the current goods, and
        // submit(0) starts closing the list automatically.
        if (goodsIndex + 1 >= goodsList.size()) {
            pickstate = true;
            isCurrentGoodsList = true;
            view.showItem(11, translateText("当前货位货品分布"));
            view.showGoodsProgress(11, Color.parseColor("#666666"));
            view.updateCount(7, true);
            view.updateCount(8, false);
            view.showItem(7, translateText("结束"));
            view.updateCount(6, settings.getBoolean("Lan", false));
            remainPositionNum();
            submit(0);
        } else {
            nextGoods(isSkip);
        }
    }

    private void nextGoods(boolean isSkip) {
        Goods next = goodsList.get(goodsIndex + 1);
        // If the next goods is at the same position, only 下一货品 is shown. A new position is spoken
        // when soundPos is on, and in position mode the stored position is cleared so it must be
        // scanned again.
        if (next.position_no.equals(curGoods.position_no)) {
            view.showMessage(translateText("下一货品"));
        } else {
            if (soundPos) {
                view.toastsound(next.position_no);
            } else {
                view.showMessage(translateText("下一货位"));
            }
            if (isMode1Enabled()) {
                view.showItem(0, "");
                currentPosition = "";
            }
        }
        view.showItem(1, "");
        goodsIndex++;
        curGoods = next;
        view.showPickGoods(curGoods, enabledTypes, isMode1Enabled(), true, showBatchExpire, true, settings.getBoolean("Lde", true));
        // The panel keeps showing the goods just finished, labelled with its position in red,
        // until the next scan; after a skip, its boxes are redrawn first.
        if (isSkip) {
            showBoxes(goodsList.get(goodsIndex - 1));
        }
        remainPositionNum();
        isCurrentGoodsList = false;
        view.showItem(11, translateText("上一货位货品分布") + "[" + goodsList.get(goodsIndex - 1).position_no + "]");
        view.showGoodsProgress(11, Color.RED);
    }

    /** Sends every down number, then ends the pick list. */
    private void submit(int type) {
        view.showLoadingView(false);
        // A non-empty md5 means updatePickStatus was already tried, so the down numbers are not
        // sent again and only the status update is retried.
        if (!StringUtil.isEmpty(md5)) {
            updatePickStatus(type);
            return;
        }
        RequestPromise promise = networkApi.updateStockoutDownNum(pickList.getOrderWarehouseId(), pickList.getownerId(), pickList.picklist_no, "2", "0", toJson(downGoods), "");
        // Code 3 still leads on to the status update, code 13 shows remark 7, and any other
        // failure stops with the server's message.
        promise.addFailCallback((FailCallback<Response>) response -> {
            if (response.code == 13) {
                view.showLoading3();
                logError("updateDownNum", response.message);
                view.showRemark(response.message, 7);
            } else if (response.code == 3) {
                updatePickStatus(type);
            } else {
                view.showLoading3();
                view.showMessage(response.message);
            }
        });
        promise.addDoneCallback(s -> updatePickStatus(type));
    }

    private void updatePickStatus(int type) {
        // The hash is created once and kept in md5, so every retry of the closing carries the same
        // one.
        if (StringUtil.isEmpty(md5)) {
            md5 = generateUniqueNo("stock_pick_update_status");
        }
        RequestPromise promise = networkApi.updatePickStatus(pickList.getOrderWarehouseId(), pickList.getownerId(), pickList.picklist_no,
                pickType, "", toJson(skipGoods), "", pickList.remark, md5, "边拣边分", 0, 1);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
            view.showMessage(translateText("自动提交失败，请点击结束按钮继续提交"));
        });
        // On success the list is marked submitted. Type 1 (button 0) leaves at once; type 0 lists
        // the short boxes and says whether to finish or go and print.
        promise.addDoneCallback((DoneCallback<PickReponse>) result -> {
            view.showLoading3();
            submitOrder = true;
            pickResponse = result;
            if (type == 1) {
                leave();
                return;
            }
            String outBoxes = outSalesBox();
            if (!StringUtil.isEmpty(outBoxes)) {
                view.showInfo(outBoxes);
            }
            String done = "0".equals(pickType) ? translateText("分拣") : translateText("拣货");
            view.showMessage(done + (printed() ? translateText("完成请点击结束完成拣货") : translateText("完成请前去打印")));
        });
    }

    private boolean printed() {
        // Returns true as soon as one order has both print statuses other than "0"; an empty order
        // list gives false.
        for (PickListOrder order : pickList.order_list) {
            if (!"0".equals(order.logistics_print_status) && !"0".equals(order.sendbill_print_status)) {
                return true;
            }
        }
        return false;
    }

    private String outSalesBox() {
        // Box numbers are sorted ascending; for example, {5, 2} gives 缺货筐号： followed by 2号,5号 on
        // its own line. No short boxes gives an empty string.
        List<Integer> boxes = new ArrayList<>(boxSet);
        Collections.sort(boxes);
        StringBuilder sb = new StringBuilder();
        for (Integer box : boxes) {
            sb.append(sb.length() == 0 ? "" : ",").append(box).append(translateText("号"));
        }
        return sb.length() == 0 ? "" : translateText("缺货筐号：") + "\n" + sb + "\n";
    }

    /** The list is done: on to the collect area the server named, else back. */
    private void leave() {
        // A non-empty workbench_no opens fragment 12 with type 1, must_scan and that collect area;
        // otherwise the screen ends.
        if (!StringUtil.isEmpty(pickResponse.workbench_no)) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putBoolean("must_scan", true);
            bundle.putString("collect_area", pickResponse.workbench_no);
            view.goFragment(12, bundle);
        } else {
            view.endSelf();
        }
    }

    /** The screen's buttons and menu, by the ids the fragment sends. */
    @Override
    public void showItem(int which, String data) {
        switch (which) {
            // Before the list is submitted, case 0 closes it with type 1 so that success leaves;
            // after submission it just leaves.
            case 0:
                if (submitOrder) {
                    leave();
                } else {
                    submit(1);
                }
                break;
            // The short-marking dialog uses id 2; the marking itself is done in onTabSelected case
            // 2.
            case 2:
                if (pickstate) {
                    view.showMessage(translateText("订单已完成"));
                } else if ("1".equals(curGoods.remark)) {
                    view.showMessage(translateText("此货品已跳过"));
                } else if (curGoods.check_finshed == 1) {
                    view.showMessage(translateText("货品已拣完"));
                } else {
                    view.popConfirmDialog(2, translateText("确认标记") + curGoods.goods_name + translateText("为缺货？"));
                }
                break;
            case 4:
                view.showScanHistory(positionList);
                break;
            case 5: {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("goods_list", new ArrayList<>(goodsList));
                view.goFragment(5, bundle);
                break;
            }
            // Printing is offered only while no order of the list has been printed.
            case 6:
                if (printed()) {
                    view.showMessage(translateText("分拣单中有订单已打印"));
                } else {
                    printDefault(pickList, 6);
                }
                break;
            // Confirms the whole current box without a scan. It is refused for a finished list,
            // for a skipped or finished goods, or under whole-case management in zone type 3.
            case 9:
                if (pickstate) {
                    view.showMessage(translateText("订单已完成"));
                } else if ("1".equals(curGoods.remark)) {
                    view.showMessage(translateText("货品已跳过不能确认扫描"));
                } else if (curGoods.check_finshed == 1) {
                    view.showMessage(translateText("货品已拣完不能确认扫描"));
                } else if (!scanMoreBox && wholeCaseScan && curGoods.zone_type == 3) {
                    view.showMessage(translateText("开启备货区整箱管理，请扫描箱码"));
                } else {
                    onTabSelected(9);
                }
                break;
            case 10:
                if (submitOrder) {
                    view.showMessage(translateText("分拣单已提交，不能添加备注"));
                } else {
                    view.setBarcodeText(pickList.remark);
                }
                break;
            // Id 14 opens the quantity edit, which is onTabSelected case 12.
            case 14:
                onTabSelected(12);
                break;
            default:
                break;
        }
    }

    /** Confirmations and the menu's own ids. */
    @Override
    public void onTabSelected(int which) {
        switch (which) {
            // Remark "1" marks the goods as skipped, which later actions check, before
            // markGoodsInfo runs the plain skip.
            case 2:
                curGoods.remark = "1";
                markGoodsInfo("");
                break;
            case 7:
                view.endSelf();
                break;
            case 9:
                // A confirm counts as a position scan: the goods' own position is stored and
                // shown.
                if (isMode1Enabled()) {
                    currentPosition = curGoods.position_no;
                    view.showItem(0, currentPosition);
                }
                scanonce(true);
                break;
            // Zone type 3 switches with "2"; any other zone type switches with "3".
            case 11:
                if (pickstate) {
                    view.showMessage(translateText("订单已完成,不能切换货区"));
                } else if ("1".equals(curGoods.remark)) {
                    view.showMessage(translateText("此货品已跳过,不能切换货区"));
                } else if (curGoods.check_finshed == 1) {
                    view.showMessage(translateText("货品已拣完,不能切换货区"));
                } else {
                    markGoodsInfo(curGoods.zone_type == 3 ? "2" : "3");
                }
                break;
            case 12:
                if (pickstate) {
                    view.showMessage(translateText("订单已完成,不能修改数量"));
                } else if ("1".equals(curGoods.remark)) {
                    view.showMessage(translateText("此货品已跳过,不能修改数量"));
                } else if (!scanMoreBox && wholeCaseScan && curGoods.zone_type == 3) {
                    view.showMessage(translateText("开启备货区整箱管理，请扫描箱码"));
                } else if (curGoods.check_finshed == 1) {
                    view.showMessage(translateText("货品已拣完,不能修改数量"));
                } else {
                    // The quantity dialog starts from the amount picked so far.
                    view.showWeight(curGoods.pd_num);
                }
                break;
            case 15:
                view.goFragment(14, new Bundle());
                break;
            default:
                break;
        }
    }

    /**
     * 跳过 with skip tips on, or 切换货区 (zoneType "2"/"3"): the server offers other positions for
     * what is still to pick there; their rows go after the current goods in the walking order.
     */
    private void markGoodsInfo(String zoneType) {
        Goods goods = curGoods;
        List<Map<String, Object>> list = new ArrayList<>();
        Set<Integer> seqs = new HashSet<>();
        HashMap<String, Integer> boxMap = new HashMap<>();
        // boxMap ties each stockout id of the current goods to its box number, so quantities the
        // server offers land in the same box. seqs holds the pick-list seqs those details belong
        // to.
        for (PickListBox box : goods.box_seq_list) {
            for (PickListBox detail : box.details) {
                boxMap.put(detail.stockout_id, box.box_seq);
                seqs.add(detail.picklist_seq);
            }
        }
        // Sums spec_num per position and stockout over every row of the same spec that shares
        // those seqs; for example, details of 2 and 3 for one stockout at one position become one
        // entry of 5.
        for (Goods item : goodsList) {
            if (!item.spec_id.equals(goods.spec_id)) {
                continue;
            }
            for (PickListBox box : item.box_seq_list) {
                for (PickListBox detail : box.details) {
                    if (!seqs.contains(detail.picklist_seq)) {
                        continue;
                    }
                    Map<String, Object> map = StreamSupport.stream(list).filter(m -> m.get("position_id").equals(item.position_id)
                            && m.get("stockout_id").equals(detail.stockout_id)).findFirst().orElse(null);
                    if (map == null) {
                        map = new HashMap<>(4);
                        map.put("num", detail.spec_num);
                        map.put("position_id", item.position_id);
                        map.put("stockout_id", detail.stockout_id);
                        list.add(map);
                    } else {
                        map.put("num", (double) map.get("num") + detail.spec_num);
                    }
                }
            }
        }
        view.updatePickCount(0, settings.getBoolean("lmt", false));
        // A plain skip with skip tips off is reported short at once, without asking the server.
        if (!skipTip && StringUtil.isEmpty(zoneType)) {
            recordOutSales(false, zoneType);
            return;
        }
        view.showLoadingView(false);
        // The quantity asked about is what remains, num minus pd_num; for example, 10 with 4
        // picked gives 6.
        RequestPromise promise = networkApi.querySkipTip(pickList.getOrderWarehouseId(), curGoods.getownerId(), goods.spec_id, goods.position_no,
                formatNumber(goods.num - goods.pd_num), formatNumber(goods.num), toJson(list), zoneType, pickList.picklist_id, 0, getBatchId(goods), "");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
            // A failed plain skip still reports the goods short. A failed zone switch records
            // nothing and leaves the goods current.
            if (StringUtil.isEmpty(zoneType)) {
                recordOutSales(false, zoneType);
            }
        });
        promise.addDoneCallback((DoneCallback<List<ConnectPosition>>) result -> {
            view.showLoading3();
            List<Goods> added = new ArrayList<>();
            // Offers are grouped into one new row per position number, copied from the current
            // goods, with one box per box number. A second offer for the same position adds to
            // that row's num and to the matching box, which is created and the boxes re-sorted if
            // it is missing.
            for (ConnectPosition position : result) {
                Goods item = StreamSupport.stream(added).filter(g -> g.position_no.equals(position.position_no)).findFirst().orElse(null);
                PickListBox detail = new PickListBox();
                detail.stockout_id = position.stockout_id;
                detail.spec_num = position.num;
                detail.picklist_seq = position.picklist_seq;
                int boxSeq = boxMap.get(position.stockout_id);
                if (item == null) {
                    item = goods.copy();
                    item.num = position.num;
                    item.position_no = position.position_no;
                    item.position_id = position.position_id;
                    item.zone_type = position.zone_type;
                    item.stock_num = position.stock_num;
                    item.pick_seq = position.pick_seq;
                    if (!positionList.contains(position.position_no)) {
                        positionList.add(position.position_no);
                    }
                    item.box_seq_list = new ArrayList<>();
                    PickListBox box = new PickListBox();
                    box.box_seq = boxSeq;
                    box.box_num = position.num;
                    box.details = new ArrayList<>();
                    box.details.add(detail);
                    item.box_seq_list.add(box);
                    added.add(item);
                    insertAfterCurrent(goods, item);
                } else {
                    item.num = item.num + position.num;
                    PickListBox box = StreamSupport.stream(item.box_seq_list).filter(b -> b.box_seq == boxSeq).findFirst().orElse(null);
                    if (box == null) {
                        box = new PickListBox();
                        box.box_seq = boxSeq;
                        box.details = new ArrayList<>();
                        item.box_seq_list.add(box);
                        Collections.sort(item.box_seq_list, (h1, h2) -> h1.box_seq - h2.box_seq);
                    }
                    box.box_num = box.box_num + position.num;
                    box.details.add(detail);
                }
            }
            view.showItem(4, "" + positionList.size());
            remainPositionNum();
            // For a plain skip the unpicked boxes are recorded as moved (status 0). A zone switch
            // records none, but the current goods is still finished with what was picked, and the
            // new rows carry the rest.
            recordOutSales(true, zoneType);
        });
    }

    /**
     * A row the server offered goes before the first later row past it in the walking order
     * (addgoods_type tells rows added ahead, 1, from rows added behind, 2), else at the end.
     */
    private void insertAfterCurrent(Goods goods, Goods item) {
        // after is true when the offered row's pick_seq sorts above the current one's, compared as
        // strings. The search starts past goodsIndex, so index 0 can only mean nothing was found.
        boolean after = item.pick_seq.compareTo(goods.pick_seq) > 0;
        int index = 0;
        int addindex = 0;
        for (int i = goodsIndex + 1; i < goodsList.size(); i++) {
            Goods g = goodsList.get(i);
            if (after) {
                if (sortType && g.addgoods_type == 2 && addindex == 0) {
                    addindex = i;
                }
                if (sortType && g.pick_seq.compareTo(item.pick_seq) > 0
                        || !sortType && g.addgoods_type == 2 && g.pick_seq.compareTo(item.pick_seq) < 0) {
                    index = i;
                    break;
                }
            } else {
                if (sortType && g.addgoods_type == 2 && g.pick_seq.compareTo(item.pick_seq) > 0
                        || !sortType && g.pick_seq.compareTo(item.pick_seq) < 0) {
                    index = i;
                    break;
                }
                if (!sortType && g.addgoods_type == 2 && addindex == 0) {
                    addindex = i;
                }
            }
        }
        // Type 1 marks a row still ahead in the walking direction; type 2 marks a row behind it
        // that is walked at the end.
        int type = after == sortType ? 1 : 2;
        // Worked example in ascending order, with no rows of type 2: the current row is "B" and
        // later rows are "C" and "E". An offer "D" goes before "E" as type 1, while an offer "A"
        // finds no place and is appended as type 2.
        if (index != 0) {
            item.addgoods_type = type;
            goodsList.add(index, item);
        } else if (addindex != 0 && goods.addgoods_type != 2) {
            // When nothing matches, an ahead row goes before the first type-2 row so it is walked
            // before the rows at the end, unless the current row is itself of type 2.
            item.addgoods_type = 1;
            goodsList.add(addindex, item);
        } else {
            item.addgoods_type = type;
            goodsList.add(item);
        }
    }

    /** A skipped goods' unpicked boxes are reported with the end of the list: short (1), or moved (0). */
    private void recordOutSales(boolean isSkip, String zoneType) {
        if (StringUtil.isEmpty(zoneType)) {
            // Only a plain skip records anything: each detail of each box from cur_box_position
            // on, with its full spec_num. A short record also adds the box number to boxSet.
            for (int i = curGoods.cur_box_position; i < curGoods.box_seq_list.size(); i++) {
                PickListBox box = curGoods.box_seq_list.get(i);
                for (PickListBox detail : box.details) {
                    SkipGood skip = new SkipGood();
                    skip.stockout_id = detail.stockout_id;
                    skip.num = formatNumber(detail.spec_num);
                    skip.spec_id = curGoods.spec_id;
                    skip.position_id = curGoods.position_id;
                    skip.status = isSkip ? 0 : 1;
                    skip.owner_id = curGoods.owner_id;
                    skipGoods.add(skip);
                    if (!isSkip) {
                        boxSet.add(box.box_seq);
                    }
                }
            }
        }
        // The goods is then finished as a skip. The down number waits for the server only under
        // whole-case management for zone type 3.
        updateCurrentGood(!(!scanMoreBox && wholeCaseScan && curGoods.zone_type == 3), true);
        if (goodsIndex == 0) {
            view.updateCount(6, false);
        }
    }

    /** The typed position (the location field's text). */
    @Override
    public void showValidateError(String position) {
        // Stored without checking; showToast compares it with the goods' position on the next
        // scan.
        currentPosition = position;
    }

    /** 修改已拣数量: the entered total spread over the boxes from the first. */
    @Override
    public void showValidateCode(String value) {
        double num;
        try {
            num = Double.parseDouble(value);
        } catch (Exception e) {
            view.showMessage(translateText("数据格式不正确"));
            return;
        }
        // An unchanged value does nothing and a value above num is refused; any other value is
        // redistributed from box one.
        if (curGoods.pd_num == num) {
            return;
        }
        if (curGoods.num < num) {
            view.showMessage(translateText("数量过多"));
            return;
        }
        showCurrentGoodList();
        int newIndex = 0;
        int oldIndex = curGoods.cur_box_position;
        curGoods.cur_box_position = 0;
        curGoods.pd_num = 0;
        // Worked example, boxes 4 and 6, entered 7: box one is finished (pd_num 4, 3 left), box
        // two gets adjust_num 3, pd_num becomes 7 and cur_box_position is 1. Entering 10 fills
        // both boxes and pushes the position to 2, which is clamped back below.
        for (; newIndex < curGoods.box_seq_list.size(); newIndex++) {
            PickListBox box = curGoods.box_seq_list.get(newIndex);
            box.checkfinsh = 0;
            if (box.box_num <= num) {
                box.checkfinsh = 1;
                curGoods.cur_box_position++;
                curGoods.adjust_num = 0;
                curGoods.pd_num = curGoods.pd_num + box.box_num;
                num = num - box.box_num;
            } else {
                curGoods.adjust_num = num;
                curGoods.pd_num = curGoods.pd_num + num;
                num = 0;
            }
            if (num == 0) {
                break;
            }
        }
        // Boxes after the stopping box, up to the old position, are marked unfinished again, so
        // lowering a count reopens them.
        for (newIndex++; newIndex <= oldIndex && newIndex < curGoods.box_seq_list.size(); newIndex++) {
            curGoods.box_seq_list.get(newIndex).checkfinsh = 0;
        }
        if (curGoods.cur_box_position >= curGoods.box_seq_list.size()) {
            curGoods.cur_box_position = curGoods.box_seq_list.size() - 1;
        }
        view.showItem(2, NumberFormatUtil.formatInteger(curGoods.pd_num));
        view.updatePickCount(curGoods.cur_box_position / 3, settings.getBoolean("lmt", false));
        // Reaching the full num finishes the goods just as normal picking would.
        if (curGoods.pd_num == curGoods.num) {
            updateCurrentGood(true, false);
        }
    }

    /** 添加备注: appended to the list's remark. */
    @Override
    public void showValidateTip(String remark) {
        if (!StringUtil.isEmpty(remark)) {
            // Each remark is joined to the existing one with a space, and empty input is ignored.
            pickList.remark = StringUtil.isEmpty(pickList.remark) ? remark : pickList.remark + " " + remark;
        }
    }

    /** The error dialog's 确定. */
    @Override
    public void showValidateResult(int code, PickReponse pickReponse) {
        // The dialog's code is the onTabSelected action; for example, 2 runs the skip.
        onTabSelected(code);
    }
}
