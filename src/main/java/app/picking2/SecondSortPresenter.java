/*
 * Drives a second-sorting pick session. A sorted goods list is walked one entry at a time through
 * goodsIndex, and each entry's adjust_num is raised by barcode scans, box scans or typed
 * quantities until it reaches num; pickedNum and totalNum feed the counters on the view. When an
 * entry is complete, showHistory gives its spec a sequence number, submitDownNum records or
 * uploads a DownGood and nextGoods moves on. After the last entry, submitPickList uploads the
 * downGoods list and then submitPick updates the pick list status. Skips and zone switches go
 * through finishGoods, switchZone and requestAddGoods, which may insert new position entries into
 * the list and add SkipGood records. clearSelection writes the session to local storage,
 * onLoadedFromServer reads it back, and onLoadedLocal starts a fresh session.
 */
package app.picking2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telvodor.wms.aninterface.view.GoodsWeighView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.ConnectPosition;
import com.telvodor.wms.base.bean.DownGood;
import com.telvodor.wms.base.bean.DownGoodBox;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PickReponse;
import com.telvodor.wms.base.bean.PickSetting;
import com.telvodor.wms.base.bean.SkipGood;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;
import com.telvodor.wms.presenter.ExportView;

import app.picking.PickScanPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.StreamSupport;

/**
 * Extends PickScanPresenter, whose inherited fields (goodsList, downGoods, skipGoods, pickList,
 * settings, dataRepo, networkApi and the scan flags) hold most of the session data. The ExportView
 * callbacks serve here as quantity and position inputs from the view.
 */
public class SecondSortPresenter extends PickScanPresenter<GoodsWeighView> implements ExportView {
    /**
     * Index of the current goods in goodsList. nextGoods can leave it equal to the list size after
     * the last entry, and onLoadedFromServer clamps that back to the last index.
     */
    private int goodsIndex = 0;
    /**
     * The goods being picked. Most handlers read and change it without a null check, so a load
     * must have set it first.
     */
    private Goods goods;
    /**
     * Text for the last completed position and quantity, shown in info slot 5 and saved with the
     * session.
     */
    private String history = "";
    /**
     * Makes the first onSaveState call load the session from the database; later calls only redraw
     * the view.
     */
    private boolean firstLoad = true;
    /**
     * Sum of goods num counted at load time, shown in info slot 2.
     */
    private double totalNum = 0;
    /**
     * Running sum of adjust_num over the goods; the handlers that change an adjust_num shift this
     * by the same difference.
     */
    private double pickedNum = 0;
    /**
     * Position confirmed for the current goods in position mode. An empty value means the next
     * scan is checked as a position; nextGoods clears it when the position changes.
     */
    private String position;
    /**
     * Maps spec_id to the sequence number given on its first completed pick, so later positions of
     * the same spec show the same number.
     */
    private HashMap<String, Integer> specSeqMap;
    /**
     * Set once goodsIndex has passed the last entry. From then on, scans only prompt to submit and
     * failures of single uploads are ignored.
     */
    private boolean allPicked = false;
    /**
     * Next sequence number for a spec not yet in specSeqMap; it starts at 1.
     */
    private int currentSpecSeq = 1;
    /**
     * True after submitPick has succeeded. After that, ending the session only clears the record
     * instead of submitting again, and remarks are refused.
     */
    private boolean submitOrder = false;

    /**
     * Both collections start empty; onLoadedFromServer later replaces specSeqMap with the saved
     * one.
     */
    public SecondSortPresenter(GoodsWeighView view) {
        super(view);
        goodsList = new ArrayList<>();
        specSeqMap = new HashMap<>();
    }

    /**
     * Saves the session to the local database. clearPickRecord runs first, the presenter state
     * goes into a PickSetting serialized as extInfo, and then the pick list, orders, goods,
     * DownGood and SkipGood records are written under the new pickListSeq.
     */
    @Override
    public void clearSelection() {
        clearPickRecord();
        PickSetting pickSetting = new PickSetting();
        saveSettingTo(pickSetting);
        // position is stored only in position mode, matching onLoadedFromServer, which restores it
        // only in that mode.
        if (isMode1Enabled()) {
            pickSetting.position = position;
        }
        pickSetting.submitOrder = submitOrder;
        pickSetting.goodsIndex = goodsIndex;
        pickSetting.history = history;

        pickSetting.currentSpecSeq = currentSpecSeq;

        pickSetting.specSeqMap = specSeqMap;
        // Numbers the goods 1, 2, 3 and so on in their current list order, which includes
        // positions inserted by requestAddGoods, before they are written.
        int sort_id = 1;
        for (Goods goods : goodsList) {
            goods.sort_id = sort_id;
            sort_id++;
        }
        String extInfo = toJson(pickSetting);
        // The returned sequence becomes pickListSeq, so every insert below is keyed to this new
        // cache row.
        pickListSeq = dataRepo.insertPickCacheType1(pickList, pickTask.model, pickTask.user,
                pickTask.custom_num, pickTask.car, extInfo, getIdentity());

        dataRepo.insertPickList(pickListSeq, pickList);
        dataRepo.insertGoodInfos(pickListSeq, pickList.goods_list);
        dataRepo.insertOrders(pickListSeq, pickList.order_list);
        dataRepo.insertGoods(pickListSeq, goodsList);
        dataRepo.insertDownGoods(pickListSeq, downGoods);
        dataRepo.insertSkipGoods(pickListSeq, skipGoods);

    }

    /**
     * Dispatches menu and tab ids from the view. Several ids are refused with a toast when the
     * current goods is skipped (remark "1"), finished (check_finshed 1) or box scanning is on.
     */
    @Override
    public void onTabSelected(int id) {
        switch (id) {
            case 1:
                logDebug("skipGoods!!");
                // Id 1 submits the current goods as a skip: skip is true and num is empty, so
                // finishGoods takes the skip path after any upload.
                submitDownNum(!wholeCaseScan, true, "");
                break;
            case 2:
                // Id 2 saves the session before the page closes, so it can be resumed later.
                clearSelection();
                view.finishPage();
                break;
            case 6:
                printDefault(pickList, 9);
                break;
            case 7:
                // Id 7 clears the stored record instead of saving it, unlike id 2.
                clearPickRecord();
                view.hideLoading2();
                break;
            case 8:
                logDebug("menuSureScan");
                // Id 8 picks the full quantity at once unless the goods is already finished.
                if (goods.check_finshed == 1) {
                    view.toast(translateText("货品已拣完不能确认扫描"));
                    break;
                }
                confirmScan();
                break;
            case 10:
                if (wholeCaseScan) {
                    view.toast(translateText("开启箱码管理，不能使用此功能"));
                    return;
                }
                if ("1".equals(goods.remark)) {
                    view.toast(translateText("货品已跳过不能切换货区"));
                    return;
                }
                if (goods.check_finshed == 1) {
                    view.toast(translateText("拣货完成不能切换货区"));
                    return;
                }
                // Toggles between zone types: a goods with zone_type 3 asks for zone "2" and any
                // other asks for "3". Because the zone id is non-empty, switchZone always queries
                // the server.
                switchZone(goods.zone_type == 3 ? "2" : "3");
                break;
            case 11:
                if ("1".equals(goods.remark)) {
                    view.toast(translateText("此货品已跳过，不能修改数量"));
                    return;
                }
                if (goods.check_finshed == 1) {
                    view.toast(translateText("拣货完成，不能修改数量"));
                    return;
                }
                if (wholeCaseScan) {
                    view.toast(translateText("开启箱码管理，不能使用此功能"));
                    return;
                }
                // With lastScanOnce on, the quantity dialog is offered only after at least one
                // scan has raised adjust_num above 0.
                if (lastScanOnce && goods.adjust_num == 0) {
                    view.toast(translateText("开启至少扫一次，请扫描货品"));
                    return;
                }
                view.showNumDialog(goods.adjust_num);
                break;
            case 17:
                // Id 17 undoes the current goods. goodsIndex is looked up again from the list, its
                // quantity comes back out of pickedNum, and its finished state, upload record and
                // box records are cleared so it can be picked again.
                goodsIndex = goodsList.indexOf(goods);
                pickedNum -= goods.adjust_num;
                allPicked = false;
                goods.pd_num = 0;
                goods.adjust_num = 0;
                goods.check_finshed = 0;
                if (!StringUtil.isEmpty(goods.md5logo)) {
                    // Drops the DownGood with the same unique_hash and clears md5logo, so the next
                    // submitDownNum creates and adds a new record instead of reusing the old hash.
                    DownGood downGood = StreamSupport.stream(downGoods).filter(s -> s.unique_hash.equals(goods.md5logo))
                            .findFirst().orElse(null);
                    downGoods.remove(downGood);
                    goods.md5logo = "";
                }
                if (goods.box_list != null) {
                    for (Box b : goods.box_list) {
                        recordBoxMap.remove(b.boxcode.toLowerCase());
                    }
                    goods.box_list.clear();
                }
                view.showInfo(5, "");
                view.setButtonVisible(10, goods.check_finshed == 1);
                view.setButtonVisible(1, false);
                view.showInfo(4, NumberFormatUtil.formatInteger(goods.adjust_num));

                showPickedCount();
                break;
        }
    }

    /**
     * Handles a goods found by a scan. handleBoxScan compares the scanned goods with the current
     * one: result 0 stops here, 3 adds the scanned goods_num, 2 fills the current goods to its
     * full num, and any other value falls through to a normal pick.
     */
    @Override
    public void onGoodsSelected(Goods goods, int pos, String barcode) {
        int matchResult = handleBoxScan(goods, this.goods);
        // Button 1 is hidden once picking starts on the first goods; refreshButtons shows it only
        // at the first goods or after all are picked.
        if (goodsIndex == 0 && matchResult != 0) {
            view.setButtonVisible(1, false);
        }
        if (matchResult == 0) {
            return;
        }
        if (matchResult == 3) {
            // Adds the scanned quantity without checking it against num and without submitting.
            // For example, num 10, adjust_num 4 and goods_num 6 give adjust_num 10, but the goods
            // stays current until another action submits it.
            pickedNum += goods.goods_num;
            this.goods.adjust_num += goods.goods_num;
            view.showInfo(4, NumberFormatUtil.formatInteger(this.goods.adjust_num));
            view.toast(this.goods.spec_seq + translateWithLeadingSpace("号") + " " + NumberFormatUtil.formatInteger(goods.goods_num) +
                    (baseUnit ? this.goods.getbaseunit() : translateWithLeadingSpace("个")));

            showPickedCount();
            return;
        }
        if (matchResult == 2) {
            // The toast shows the quantity still missing before the goods is filled: num 10 with
            // adjust_num 4 announces 6.
            view.toast(this.goods.spec_seq + translateWithLeadingSpace("号") + " " +
                    NumberFormatUtil.formatInteger(this.goods.num - this.goods.adjust_num) +
                    (baseUnit ? this.goods.getbaseunit() : translateWithLeadingSpace("个")));
            // pickedNum moves by the difference, so with num 10 and adjust_num 4 it grows by 6.
            pickedNum -= this.goods.adjust_num;
            pickedNum += (this.goods.num);
            this.goods.adjust_num = this.goods.num;

            view.showInfo(4, NumberFormatUtil.formatInteger(this.goods.adjust_num));
            showPickedCount();
            showHistory();
            return;
        }
        // A plain match completes the goods when scanOnce is on; otherwise it adds the scanned
        // goods_num.
        if (scanOnce) {
            confirmScan();
        } else {
            pickByAmount(goods.goods_num);
        }
    }

    /**
     * Applies a quantity typed in the view to the current goods. Empty text resets adjust_num to 0
     * and an unchanged value does nothing. A value above num, or text that fails to parse, is
     * refused and the display is restored to adjust_num.
     */
    @Override
    public void showExportPath(String num) {
        if (goods == null) {
            return;
        }
        // In position mode no quantity is accepted until a position has been scanned; a different
        // value only restores the display and asks for the position.
        if (isMode1Enabled() && StringUtil.isEmpty(position)) {
            try {
                if (Double.parseDouble(num) != goods.adjust_num) {
                    view.showInfo(4, NumberFormatUtil.formatInteger(goods.adjust_num));
                    view.toast(translateText("请扫描货位"));
                }
                return;
            } catch (Exception e) {
                view.toast(translateText("请扫描货位"));
                view.showInfo(4, NumberFormatUtil.formatInteger(goods.adjust_num));
                return;
            }
        }
        try {
            if (StringUtil.isEmpty(num)) {
                // Once boxes have been scanned for the goods, the quantity is fixed by them, so
                // clearing it is refused.
                if (wholeCaseScan && goods.box_list != null && goods.box_list.size() > 0) {
                    view.toast(translateText("扫描箱码后不能修改数量"));

                    view.showInfo(4, NumberFormatUtil.formatInteger(goods.adjust_num));
                    return;
                }
                // Empty input resets the goods to 0 and takes its quantity out of pickedNum
                // without submitting anything.
                pickedNum -= goods.adjust_num;
                goods.adjust_num = 0;
                view.showInfo(3, translateWithColon("已拣数量") + NumberFormatUtil.formatInteger(pickedNum));
                return;
            }
            double v = Double.parseDouble(num);
            if (v == goods.adjust_num)
                return;
            if (wholeCaseScan && goods.box_list != null && goods.box_list.size() > 0) {
                view.toast(translateText("扫描箱码后不能修改数量"));
                view.showInfo(4, NumberFormatUtil.formatInteger(goods.adjust_num));
                return;
            }
            if (goodsIndex == 0) {
                view.setButtonVisible(1, false);
            }
            // The value replaces adjust_num rather than adding to it. With num 10, adjust_num 3
            // and pickedNum 20, entering 7 gives adjust_num 7 and pickedNum 24; entering 10 also
            // completes and submits the goods.
            if (v <= goods.num) {
                pickedNum -= goods.adjust_num;
                goods.adjust_num = v;
                pickedNum += v;
                if (goods.num == goods.adjust_num) {
                    showHistory();
                    submitDownNum(!wholeCaseScan, false, "");
                }
                showPickedCount();
            } else {
                view.toast(translateText("数量过多"));
                view.showInfo(4, NumberFormatUtil.formatInteger(goods.adjust_num));
            }
        } catch (Exception e) {
            view.toast(translateText("输入错误"));
            view.showInfo(4, NumberFormatUtil.formatInteger(goods.adjust_num));
        }
    }

    /**
     * Stores the given text as the confirmed position, which lifts the position-mode checks in
     * showExportPath and showToast, and clears info slot 8.
     */
    @Override
    public void showExportError(String position) {
        this.position = position;
        view.showInfo(8, "");
    }

    /**
     * Sets the current goods' quantity to a typed value, like showExportPath but without the
     * position-mode and box checks. A value equal to num completes and submits the goods.
     */
    @Override
    public void showExportTip(String num) {
        double v;
        try {
            v = Double.parseDouble(num);
        } catch (Exception e) {
            view.toast(translateText("输入错误"));
            return;
        }

        if (goodsIndex == 0) {
            view.setButtonVisible(1, false);
        }

        if (v > goods.num) {
            view.toast(translateText("数量过多"));
        } else {
            pickedNum -= goods.adjust_num;
            goods.adjust_num = v;
            pickedNum += (v);
            view.showInfo(4, NumberFormatUtil.formatInteger(v));
            showPickedCount();
            if (goods.adjust_num == goods.num) {
                showHistory();
                submitDownNum(!wholeCaseScan, false, "");
            }
        }
    }

    /**
     * The first call loads the first stored type-1 task and its pick list from the database and
     * then calls reloadData. Every later call only redraws the view from the fields already held.
     */
    @Override
    public void onSaveState(Bundle savedInstanceState) {
        if (firstLoad) {
            firstLoad = false;
            view.showLoadingView(false);
            settingFromServer = savedInstanceState.getBoolean("sale_task", false);
            pickTask = dataRepo.queryType1Tasks().get(0);

            pickListSeq = pickTask.id;
            pickList = dataRepo.queryPickList(pickListSeq);
            reloadData();
        } else {
            view.bindDetail(goods, enabledTypes, pickList.picklist_no, settings.getBoolean("Lde", true));
            view.showInfo(5, history);
            view.setButtonVisible(6, isMode1Enabled());
            view.setButtonVisible(8, !isMode1AndType2());
            if (isMode1Enabled()) {
                view.showInfo(7, position);
            } else {
                view.showInfo(8, "");
            }
            showPickedCount();
            view.showInfo(2, translateWithColon("货品总数") + NumberFormatUtil.formatInteger(totalNum));
            refreshButtons();
        }
    }

    /**
     * Restores a saved session. The presenter fields come from the PickSetting that clearSelection
     * wrote, and pickedNum and totalNum are rebuilt from the goods list.
     */
    @Override
    protected void onLoadedFromServer() {
        PickSetting pickSetting = this.pickSetting;

        submitOrder = pickSetting.submitOrder;
        if (isMode1Enabled()) {
            position = pickSetting.position;
        }
        goodsIndex = pickSetting.goodsIndex;
        history = pickSetting.history;

        specSeqMap = pickSetting.specSeqMap;
        currentSpecSeq = pickSetting.currentSpecSeq;

        // Only goods with addgoods_type 0 count toward the total, and requestAddGoods always gives
        // inserted positions type 1 or 2, so they stay out of it. Every entry's adjust_num still
        // counts as picked.
        for (Goods goods : goodsList) {
            pickedNum += goods.adjust_num;
            if (goods.addgoods_type == 0)
                totalNum += goods.num;
        }
        // A saved index past the end means the last goods was already finished. allPicked is set
        // and the last entry becomes current so goods is not left unset; with three goods and a
        // saved index of 3, goods becomes index 2.
        if (goodsIndex >= goodsList.size()) {
            allPicked = true;
            goodsIndex = goodsList.size() - 1;
        }
        goods = goodsList.get(goodsIndex);
        // View updates are posted to the main looper, so they run on the UI thread whichever
        // thread calls this method.
        new Handler(Looper.getMainLooper()).post(() -> {
            view.showLoading3();
            view.setButtonVisible(6, isMode1Enabled());
            view.setButtonVisible(8, !isMode1AndType2());
            if (isMode1Enabled()) {
                view.showInfo(7, position);
            } else {
                view.showInfo(8, "");
            }
            view.bindDetail(goods, enabledTypes, pickList.picklist_no, settings.getBoolean("Lde", true));
            view.showInfo(5, history);
            view.showInfo(2, translateWithColon("货品总数") + NumberFormatUtil.formatInteger(totalNum));
            showPickedCount();
            refreshButtons();
            hideLoading();
        });
    }

    /**
     * Starts a fresh session. Every adjust_num is reset, totalNum sums all num, the list is
     * ordered by pick_seq, and the first goods becomes current with sequence number
     * currentSpecSeq.
     */
    @Override
    protected void onLoadedLocal() {
        for (Goods goods : goodsList) {
            goods.adjust_num = 0;
            totalNum += goods.num;
        }

        // sortType true walks pick_seq in ascending order and false in descending order;
        // requestAddGoods uses the same direction when it inserts new positions.
        if (sortType) {
            Collections.sort(goodsList, (o1, o2) -> o1.pick_seq.compareTo(o2.pick_seq));
        } else {
            Collections.sort(goodsList, (o1, o2) -> o2.pick_seq.compareTo(o1.pick_seq));
        }

        StreamSupport.stream(goodsList).forEach((java8.util.function.Consumer<Goods>) goods -> {
            // Each goods keeps its picklist entries in ascending picklist_seq order, the order
            // addSkipGoodsFromBoxes also uses.
            if (goods.picklist_seq_list.size() > 1) {
                Collections.sort(goods.picklist_seq_list, (o1, o2) -> o1.picklist_seq - o2.picklist_seq);
            }
        });
        // On a new presenter goodsIndex is 0, so this takes the first goods in pick order.
        goods = goodsList.get(goodsIndex);
        goods.spec_seq = currentSpecSeq;

        new Handler(Looper.getMainLooper()).post(() -> {
            // soundPos announces the first position through showTip; otherwise videoTip shows a
            // toast; with neither set, nothing is announced.
            if (soundPos) {
                view.showTip(translateWithTrailingSpace("开始拣货") + "," + goods.position_no);
            } else if (videoTip) {
                view.toast(translateText("开始拣货"));
            }
            view.showLoading3();
            view.bindDetail(goods, enabledTypes, pickList.picklist_no, settings.getBoolean("Lde", true));

            view.showInfo(2, translateWithColon("货品总数") + NumberFormatUtil.formatInteger(totalNum));
            showPickedCount();
            view.setButtonVisible(6, isMode1Enabled());
            view.setButtonVisible(8, !isMode1AndType2());
            refreshButtons();
            hideLoading();
        });
    }

    /**
     * Ignores its arguments and submits the current goods with its present quantity as a normal
     * step, not a skip, so finishGoods moves on with nextGoods.
     */
    @Override
    public void showGoodsDetail(Goods goods, String zoneId) {
        submitDownNum(!wholeCaseScan, false, "");
    }

    /**
     * Handles item ids from the view: 1 asks for confirmation before skipping, 3 ends the session
     * and 9 opens the remark dialog.
     */
    @Override
    public void showItem(int id, String num) {
        switch (id) {
            case 1:
                if ("1".equals(goods.remark)) {
                    view.toast(translateText("此货品已跳过"));
                    return;
                }
                if (goods.check_finshed == 1) {
                    view.toast(translateText("货品已拣完"));
                    break;
                }

                logError("skipGoods?", goods.spec_no);
                view.showConfirmCancelDialog(1, translateText("是否跳过当前货品完成"));
                break;
            case 3:
                // After a successful submitPick, ending only clears the record. Before that, it
                // submits the whole pick list with state 1, so a success also clears the record.
                if (submitOrder) {
                    clearPickRecord();
                    view.hideLoading2();
                } else {
                    submitPickList(1);
                }
                break;
            case 9:
                if (submitOrder) {
                    view.toast(translateText("分拣单已提交，不能添加备注"));
                    return;
                }
                view.showRemarkDialog(pickList.remark);
                break;
        }
    }


    @Override
    public void clearList() {
        // Leaving always goes through confirmation dialog 2.
        view.showConfirmCancelDialog(2, translateText("是否退出"));
    }

    /**
     * Handles a scanned barcode. Once all goods are picked it only prompts to submit. Otherwise
     * the scan is checked first as a position, then as the current goods' barcode, and anything
     * else goes to submitGoods.
     */
    @Override
    public void showToast(String barcode) {
        if (allPicked) {
            view.toast(translateText("拣货完成，点击提交"));
            return;
        }
        // In this mode the position scan itself completes the goods: a matching position_no,
        // compared ignoring case, picks the full num through confirmScan.
        if (isMode1AndType2()) {
            view.showInfo(7, barcode);
            if (!barcode.equalsIgnoreCase(goods.position_no)) {
                view.toast(translateText("货位不正确"));
                return;
            }
            confirmScan();
            return;
        }

        // Position mode without a confirmed position treats the scan only as a position check; a
        // mismatch leaves position empty, so the next scan is checked again.
        if (isMode1Enabled()&&StringUtil.isEmpty(position)) {
            view.showInfo(7, barcode);
            if (!barcode.equalsIgnoreCase(goods.position_no)) {
                view.toast(translateText("货位不正确"));
                position = "";
            } else {
                view.toast(translateText("货位正确"));
                position = barcode;
            }
            return;
        }
        view.showInfo(8, barcode);
        // A matching barcode picks the full quantity when scanOnce is on, and one unit otherwise.
        // For example, num 3 needs three scans, and the third completes and submits the goods.
        if (barcode.equalsIgnoreCase(goods.barcode)) {
            if (scanOnce) {
                confirmScan();
            } else {
                pickByAmount(1);
            }
            return;
        }

        // Any other barcode goes to submitGoods together with the current goods and its owner.
        submitGoods(goods.getownerId(), barcode, goods);
    }

    /**
     * Reloads the current owner and sends the view a fixed row of eight flags. The last three come
     * from noBarcode, switchCargoArea and wholeCaseScan, and the title combines setting "Lb" with
     * the order warehouse name in parentheses.
     */
    @Override
    public void hideLoading() {
        owner = settings.getCurrentOwner();
        boolean[] bools = new boolean[]{true, false, true, true, false, noBarcode, switchCargoArea, wholeCaseScan};
        view.showErrorFlags(bools,
                settings.getString("Lb", "") + "(" + pickList.getOrderWarehouseName() + ")");
    }

    /**
     * Appends non-empty text to the pick list remark, separated by a space: remark "A" plus "B"
     * gives "A B", and an empty remark is replaced. submitPick later sends the remark.
     */
    @Override
    public void showExportStatus(String errorList) {
        if (StringUtil.isEmpty(errorList)) {
            return;
        }
        pickList.remark = StringUtil.isEmpty(pickList.remark) ? errorList : pickList.remark + " " + errorList;
    }

    @Override
    public String noGoodsMessage() {
        return translateText("请扫描当前货品");
    }

    /**
     * Adds num to the current goods only if the total stays within num. For example, with num 5
     * and adjust_num 4, adding 1 is accepted, reaches 5 and submits the goods, while adding 2 is
     * refused and nothing changes.
     */
    private void pickByAmount(double num) {
        if (goodsIndex == 0) {
            view.setButtonVisible(1, false);
        }

        if (goods.adjust_num + num > goods.num) {
            view.toast(translateText("数量过多"));
        } else {
            goods.adjust_num += num;
            pickedNum += (num);
            view.showInfo(4, NumberFormatUtil.formatInteger(goods.adjust_num));
            showPickedCount();
            if (goods.adjust_num == goods.num) {
                showHistory();
                submitDownNum(!wholeCaseScan, false, "");
            }
        }
    }

    /**
     * Marks the current goods fully picked in one step. pickedNum moves by num minus the old
     * adjust_num, position is set to the goods' own position_no so position mode is satisfied, and
     * the goods is submitted as completed.
     */
    private void confirmScan() {
        if (goodsIndex == 0) {
            view.setButtonVisible(1, false);
        }
        position = goods.position_no;
        pickedNum -= goods.adjust_num;
        pickedNum += goods.num;
        goods.adjust_num = goods.num;
        showPickedCount();
        view.showInfo(4, NumberFormatUtil.formatInteger(goods.adjust_num));
        if (!videoTip) {
            view.toast(goods.spec_seq + translateWithLeadingSpace("号") + " " + NumberFormatUtil.formatInteger(goods.num) +
                    (baseUnit ? goods.getbaseunit() : translateWithLeadingSpace("个")));
        }
        showHistory();
        submitDownNum(!wholeCaseScan, false, "");
    }


    private void showHistory() {
        Integer specSeq = specSeqMap.get(goods.spec_id);
        // The first time a spec_id completes, its current spec_seq is stored and currentSpecSeq
        // advances, so the next new spec gets the following number. For example, specs x, y, x get
        // 1, 2, 1 through nextGoods.
        if (specSeq == null) {
            specSeqMap.put(goods.spec_id, goods.spec_seq);
            currentSpecSeq++;
        }
        // history holds the position and the quantity line of the goods just completed.
        history = goods.position_no + "\n"
                + goods.spec_seq + translateWithLeadingSpace("号") + " " + NumberFormatUtil.formatInteger(goods.adjust_num) +
                (baseUnit ? goods.getbaseunit() : translateWithLeadingSpace("个"));
        view.showInfo(5, history);
    }

    private void showPickedCount() {
        view.showInfo(3, translateWithColon("已拣数量") + NumberFormatUtil.formatInteger(pickedNum));
    }

    /**
     * Button 1 needs setting "Lan" and is shown only at the first goods or after all are picked.
     * Button 0 follows setting "Lam", and button 10 shows whether the current goods is finished.
     */
    private void refreshButtons() {
        boolean Lan = settings.getBoolean("Lan", false);
        view.setButtonVisible(1, Lan && (goodsIndex == 0 || allPicked));
        boolean Lam = settings.getBoolean("Lam", false);
        view.setButtonVisible(0, Lam);
        view.setButtonVisible(10, goods.check_finshed == 1);
    }

    /**
     * Marks the current goods finished and moves to the next one. Past the last entry, it sets
     * allPicked and submits the whole pick list with state 0.
     */
    private void nextGoods() {
        view.showInfo(7, "");
        view.showInfo(8, "");

        goods.check_finshed = 1;
        goodsIndex++;
        if (goodsIndex >= goodsList.size()) {
            allPicked = true;
            view.setButtonVisible(10, true);
            view.setButtonVisible(1, settings.getBoolean("Lan", false));
            submitPickList(0);
        } else {
            // A spec already in specSeqMap reuses its number. A new spec gets currentSpecSeq,
            // which advances only when showHistory records it.
            goods = goodsList.get(goodsIndex);
            Integer specSeq = specSeqMap.get(goods.spec_id);
            if (specSeq == null) {
                goods.spec_seq = currentSpecSeq;
            } else {
                goods.spec_seq = specSeq;
            }
            if (!videoTip) {
                // If the position is the same as the previous entry's, the next goods is
                // announced. A new position is announced, through showTip when soundPos is on, and
                // position is cleared so position mode needs a fresh position scan.
                if (goodsList.get(goodsIndex - 1).position_no.equals(goods.position_no)) {
                    view.toast(translateText("下一货品"));
                } else {
                    if (soundPos) {
                        view.showTip(goods.position_no);
                    } else {
                        view.toast(translateText("下一货位"));
                    }
                    position = "";
                }
            } else {
                view.playSound(3);
            }
            if (isMode1Enabled()) {
                view.showInfo(7, "");
            }
            view.bindDetail(goods, enabledTypes, pickList.picklist_no, settings.getBoolean("Lde", true));
            view.showInfo(8, "");

        }
    }

    /**
     * Updates the pick list status on the server with the skip records, the spec sequence list and
     * the remark. On success it sets submitOrder; state 1 then clears the record and state 0 shows
     * an end dialog. On failure it offers dialog 3.
     */
    private void submitPick(List<Map> boxcode_array, int state) {
        // The unique number is generated only when md5 is empty, so a later attempt sends the same
        // value as a failed one.
        if (StringUtil.isEmpty(md5)) {
            md5 = generateUniqueNo("stock_pick_update_status");
        }
        RequestPromise<PickReponse> promise = networkApi.updatePickStatus(
                pickList.getOrderWarehouseId(), pickList.getownerId(),
                pickList.picklist_no, "1", "", toJson(skipGoods), toJson(boxcode_array),
                pickList.remark, md5, "二次分拣", 0, 6);
        promise.fail(response -> {
            view.showLoading3();
            view.toast(response.message);
            view.showConfirmCancelDialog(3, translateText("提交失败，请点击结束按钮继续提交"));
        });

        promise.done(reponse -> {
            view.toast(translateText("拣货完成"));
            view.showLoading3();
            postTask("100");
            submitOrder = true;
            if (state == 1) {
                clearPickRecord();
                view.hideLoading2();
            } else {
                // Dialog 6 also offers printing, only when setting "Lan" is on and
                // hasUnprintedOrder is true; otherwise dialog 3 simply ends.
                if ((!hasUnprintedOrder()) || !settings.getBoolean("Lan", false)) {
                    view.showConfirmCancelDialog(3, translateText("订单已拣完，点击结束按钮完成拣货"));
                } else {
                    view.showConfirmCancelDialog(6,
                            translateText("订单已拣完，点击结束按钮完成拣货") +
                                    "\n" + translateText("订单未打印，是否前去打印"));
                }
            }
        });
    }

    // true when no order has both its logistics bill and send bill printed
    private boolean hasUnprintedOrder() {
        boolean hasPrinted = false;
        for (int i = 0; i < pickList.order_list.size(); i++) {
            PickListOrder order = pickList.order_list.get(i);
            // An empty order list also returns true. With statuses (0,1) and (1,1), the second
            // order has both printed, so the result is false.
            if (!"0".equals(order.logistics_print_status) && !"0".equals(order.sendbill_print_status)) {
                hasPrinted = true;
                break;
            }
        }
        return !hasPrinted;
    }

    /**
     * Final upload: every collected DownGood goes up in one updateStockoutDownNum call, then
     * submitPick runs with the spec sequence list built from specSeqMap.
     */
    private void submitPickList(int state) {
        view.showLoadingView(false);
        List<Map> boxcode_array = new ArrayList<>();
        // Each map entry becomes one pair of spec_id and spec_seq, both as strings; {x=1, y=2}
        // gives two maps with spec_seq "1" and "2".
        for (Map.Entry<String, Integer> entry : specSeqMap.entrySet()) {
            Map<String, String> specSeq = new HashMap<>();
            specSeq.put("spec_id", entry.getKey());
            specSeq.put("spec_seq", "" + entry.getValue());
            boxcode_array.add(specSeq);
        }
        RequestPromise<String> promise = networkApi.updateStockoutDownNum(pickList.getOrderWarehouseId(),
                pickList.getownerId(), pickList.picklist_no, "2", "0", toJson(downGoods), "1");
        promise.fail(response -> {
            // Codes 17 and 13 stop with an error dialog. Code 3 is reported and then continues to
            // submitPick, the same as a success. Any other failure only shows the message.
            if (response.code == 17) {
                view.showLoading3();
                view.showErrorDialog(17, response.message + "," + translateText("需重新扫描该货位上的散件 或 扫描货位上的箱码拣货"), false);
                return;
            }
            if (response.code == 13) {
                view.showLoading3();
                logError("updateDownNum", response.message);
                logResponse(response);
                view.showErrorDialog(7, response.message, false);
                return;
            }
            if (response.code == 3) {
                logResponse(response);
                submitPick(boxcode_array, state);
                return;
            }
            view.showLoading3();
            view.toast(response.message);
        });
        promise.done(result -> {
            submitPick(boxcode_array, state);
        });
    }

    /**
     * Sends the failed response message, tagged with the pick list number, to the server's error
     * report.
     */
    private void logResponse(Response response) {
        networkApi.reportErrorInfo("SecondSortOfSales\npicklist_no:" + pickList.picklist_no + "\n" + response.message);
    }


    /**
     * Records the current goods' picked quantity as a DownGood, uploads it on its own and then
     * finishes the goods. skip with an empty num means a plain skip; a non-empty num carries the
     * zone id of a zone switch. With wait true (box mode off), finishGoods runs at once; with wait
     * false, loading is shown and finishGoods runs only after the upload succeeds.
     */
    private void submitDownNum(boolean wait, boolean skip, String num) {
        // Nothing picked means nothing to upload, so the goods is finished directly.
        if (goods.adjust_num != 0) {
            DownGood dg = new DownGood();
            dg.spec_id = goods.spec_id;
            dg.position_no = goods.position_no;
            dg.num = formatNumber(goods.adjust_num);
            dg.owner_id = goods.owner_id;
            String unique_hash;
            // The hash stored in md5logo is reused, so resubmitting the same goods keeps one
            // identity. Only the first submission adds the record to downGoods; later ones send a
            // new DownGood carrying the same hash.
            if (StringUtil.isEmpty(goods.md5logo)) {
                unique_hash = generateUniqueNo("stockout_update_down_num");
            } else {
                unique_hash = goods.md5logo;
            }
            dg.unique_hash = unique_hash;
            ArrayList<DownGoodBox> boxcode_array = new ArrayList<>();

            if (goods.box_list != null && goods.box_list.size() != 0) {
                for (Box box : goods.box_list) {
                    DownGoodBox dgb = new DownGoodBox();
                    dgb.box_num = formatNumber(box.scan_num);
                    dgb.boxcode = box.boxcode;

                    boxcode_array.add(dgb);
                }
            }

            dg.boxcode_array = boxcode_array;

            if (StringUtil.isEmpty(goods.md5logo)) {
                goods.md5logo = unique_hash;
                downGoods.add(dg);
            }
            List<DownGood> downGoodList = new ArrayList<>();
            // the last goods is uploaded together with the whole pick list
            if (goodsIndex >= goodsList.size() - 1 && (!skip || !StringUtil.isEmpty(num))) {
                // A plain skip of the last goods still uploads here and goes through finishGoods,
                // because its skip records must exist before nextGoods submits the list.
                nextGoods();
                return;
            }

            downGoodList.add(dg);
            if (!wait) {
                view.showLoadingView(false);
            }
            RequestPromise<String> promise = networkApi.updateStockoutDownNum(pickList.getOrderWarehouseId(), pickList.getownerId(),
                    pickList.picklist_no, "2", "0", toJson(downGoodList), "1");
            // Once allPicked is set, failures of these single uploads are ignored; the final
            // submitPickList sends the whole downGoods list.
            promise.fail(response -> {
                if (allPicked) {
                    return;
                }
                if (response.code == 17) {
                    view.showLoading3();
                    view.showErrorDialog(17, response.message + "," + translateText("需重新扫描该货位上的散件 或 扫描货位上的箱码拣货"), false);
                    return;
                }
                if (response.code == 13) {
                    logError("updateDownNum", response.message);
                    logResponse(response);
                    view.showErrorDialog(7, response.message, false);
                    view.showLoading3();
                    return;
                }
                if (response.code == 3) {
                    logResponse(response);
                }
                // A retry dialog appears only when the step was waiting for the upload; with wait
                // true the goods has already been finished.
                if (!wait) {
                    view.showLoading3();
                    view.showTipDialog(translateText("提交失败，请点击重试，继续提交"));
                }
            });
            promise.done(s -> {
                if (!wait) {
                    view.showLoading3();
                    finishGoods(skip, num);
                }
            });
            // Without waiting, the next goods is shown at once while the upload is still in
            // flight.
            if (wait) {
                finishGoods(skip, num);
            }
        } else {
            finishGoods(skip, num);
        }
    }

    /**
     * A plain skip marks the goods with remark "1", which blocks later quantity and zone actions,
     * and calls switchZone with no zone. Any other case, including the second pass of a zone
     * switch, moves on with nextGoods.
     */
    void finishGoods(boolean skip, String num) {
        if (skip && StringUtil.isEmpty(num)) {
            goods.remark = "1";
            switchZone("");
        } else {
            nextGoods();
        }
    }

    private void switchZone(String zone_id) {
        // A zone id or the skipTip setting asks the server for other positions. A plain skip
        // without skipTip records the skip locally from the picklist entries.
        if (skipTip || !StringUtil.isEmpty(zone_id)) {
            requestAddGoods(zone_id);
        } else {
            afterSkip(zone_id, null);
        }
    }

    /**
     * Asks the server where the unpicked rest of the goods can be picked, sending the stockout
     * breakdown from collectStockoutMaps; num 10 with adjust_num 4 asks for 6. The answer becomes
     * new goods entries inserted after the current one, and then afterSkip records the skip.
     */
    void requestAddGoods(String zone_id) {

        List<Map> stockout_list = collectStockoutMaps();
        view.showLoadingView(false);
        double skipNum = goods.num - goods.adjust_num;
        RequestPromise promise = networkApi.querySkipTip(
                pickList.getOrderWarehouseId(), goods.getownerId(),
                goods.spec_id, goods.position_no, formatNumber(skipNum), formatNumber(goods.num),
                toJson(stockout_list), zone_id,
                pickList.picklist_id, 1, -1, "");
        promise.fail((FailCallback<Response>) response -> {
            view.showLoading3();
            view.toast(response.message);
            // A failed plain skip still completes the skip locally; a failed zone switch leaves
            // the goods current.
            if (StringUtil.isEmpty(zone_id)) {
                afterSkip(zone_id, null);
            }
        });
        promise.done((DoneCallback<List>) result -> {
            view.showLoading3();
            postTask("742");
            List<Goods> addGoodsList = new ArrayList<>();
            for (int i = 0, size = result.size(); i < size; i++) {
                ConnectPosition position = (ConnectPosition) result.get(i);
                // Positions repeated in the answer are merged into one entry by position_no,
                // adding up their num and picklist entries.
                Goods positionGoods = StreamSupport.stream(addGoodsList).filter(goods -> goods.position_no.equals(position.position_no))
                        .findFirst().orElse(null);
                if (positionGoods == null) {
                    positionGoods = goods.copySkipGood();
                    positionGoods.num = position.num;
                    // custom_num advances for each new entry, so every inserted goods gets its own
                    // custom_id.
                    positionGoods.custom_id = pickTask.custom_num++;
                    positionGoods.img_url = goods.img_url;
                    positionGoods.zone_type = position.zone_type;
                    positionGoods.position_no = position.position_no;
                    positionGoods.position_id = position.position_id;
                    positionGoods.stock_num = position.stock_num;
                    positionGoods.pick_seq = position.pick_seq;
                    positionGoods.picklist_seq_list = new ArrayList<>();
                    PickListBox pl = new PickListBox();
                    pl.spec_num = position.num;
                    pl.picklist_seq = position.picklist_seq;
                    pl.stockout_id = position.stockout_id;
                    positionGoods.picklist_seq_list.add(pl);
                    addGoodsList.add(positionGoods);

                    // insert the new position into the remaining goods according to the pick order
                    if (positionGoods.pick_seq.compareTo(goods.pick_seq) > 0) {
                        // In ascending order (sortType), a higher pick_seq lies ahead. The entry
                        // goes as type 1 before the first later goods with a higher pick_seq;
                        // failing that, before the first type-2 entry; otherwise at the end. With
                        // current 20, later 30, 40 and a type-2 entry 10, a new 35 goes before 40
                        // and a new 50 before 10. In descending order, a higher pick_seq lies
                        // behind: it joins the type-2 entries, before the first one with a lower
                        // pick_seq, or at the end.
                        int found = 0, macthIndex = 0;
                        for (int next = goodsIndex + 1; next < goodsList.size(); next++) {
                            if (sortType && goodsList.get(next).addgoods_type == 2) {
                                if (macthIndex == 0) {
                                    macthIndex = next;
                                }
                            }
                            if (sortType && goodsList.get(next).pick_seq.compareTo(positionGoods.pick_seq) > 0
                                    || (!sortType && goodsList.get(next).addgoods_type == 2 && goodsList.get(next).pick_seq.compareTo(positionGoods.pick_seq) < 0)) {
                                found = next;
                                break;
                            }
                        }

                        if (found != 0) {
                            if (sortType) {
                                positionGoods.addgoods_type = 1;
                            } else {
                                positionGoods.addgoods_type = 2;
                            }
                            goodsList.add(found, positionGoods);
                        } else if (macthIndex != 0 && goods.addgoods_type != 2) {
                            positionGoods.addgoods_type = 1;
                            goodsList.add(macthIndex, positionGoods);
                        } else {
                            if (sortType) {
                                positionGoods.addgoods_type = 1;
                            } else {
                                positionGoods.addgoods_type = 2;
                            }
                            goodsList.add(positionGoods);
                        }
                    } else {
                        // A lower or equal pick_seq mirrors this. In ascending order it lies
                        // behind and becomes type 2, placed before the first type-2 entry with a
                        // higher pick_seq or appended, so a new 15 lands after the type-2 entry 10
                        // above. In descending order it lies ahead and becomes type 1, before the
                        // first later goods with a lower pick_seq, else before the first type-2
                        // entry, else at the end.
                        int found = 0, macthIndex = 0;
                        for (int next = goodsIndex + 1; next < goodsList.size(); next++) {
                            if ((sortType && goodsList.get(next).addgoods_type == 2 && goodsList.get(next).pick_seq.compareTo(positionGoods.pick_seq) > 0)
                                    || (!sortType && goodsList.get(next).pick_seq.compareTo(positionGoods.pick_seq) < 0)) {
                                found = next;
                                break;
                            }
                            if (!sortType && goodsList.get(next).addgoods_type == 2) {
                                if (macthIndex == 0) {
                                    macthIndex = next;
                                }
                            }
                        }
                        if (found != 0) {
                            if (sortType) {
                                positionGoods.addgoods_type = 2;
                            } else {
                                positionGoods.addgoods_type = 1;
                            }
                            goodsList.add(found, positionGoods);
                        } else if (macthIndex != 0 && goods.addgoods_type != 2) {
                            positionGoods.addgoods_type = 1;
                            goodsList.add(macthIndex, positionGoods);
                        } else {
                            if (sortType) {
                                positionGoods.addgoods_type = 2;
                            } else {
                                positionGoods.addgoods_type = 1;
                            }
                            goodsList.add(positionGoods);
                        }
                    }
                } else {
                    positionGoods.num += position.num;
                    PickListBox pl = new PickListBox();
                    pl.spec_num = position.num;
                    pl.picklist_seq = position.picklist_seq;
                    pl.stockout_id = position.stockout_id;
                    positionGoods.picklist_seq_list.add(pl);
                }
            }

            afterSkip(zone_id, (List<ConnectPosition>) result);
        });
    }

    /**
     * Builds the stockout breakdown sent with querySkipTip. For every goods of the current spec,
     * each picklist entry whose picklist_seq also appears on the current goods adds its spec_num
     * under its position_id and stockout_id, and repeated pairs are summed. Two entries for the
     * same pair with 2 and 3 give one map whose num is 5, formatted.
     */
    private List<Map> collectStockoutMaps() {
        List<Map> stockout_list = new ArrayList<>();
        Set<Integer> pickSeqSet = new HashSet<>();
        for (int i = 0; i < goods.picklist_seq_list.size(); i++) {
            pickSeqSet.add(goods.picklist_seq_list.get(i).picklist_seq);
        }
        for (int i = 0, len = goodsList.size(); i < len; i++) {
            Goods g = goodsList.get(i);

            if (g.spec_id.equals(goods.spec_id)) {
                for (int k = 0; k < g.picklist_seq_list.size(); k++) {
                    PickListBox box = g.picklist_seq_list.get(k);
                    if (pickSeqSet.contains(box.picklist_seq)) {
                        Map<String, String> stockoutMap = new HashMap<>();
                        stockoutMap.put("num", formatNumber(box.spec_num));
                        stockoutMap.put("position_id", g.position_id);
                        stockoutMap.put("stockout_id", box.stockout_id);
                        Map old = StreamSupport.stream(stockout_list).filter(map -> map.get("position_id").equals(g.position_id)
                                && map.get("stockout_id").equals(box.stockout_id)).findFirst().orElse(null);
                        if (old == null) {
                            stockout_list.add(stockoutMap);
                        } else {
                            // The stored num is read back whether it is an Integer, a Double or
                            // another value whose text parses as a number.
                            double oldValue = 0;
                            Object numValue = old.get("num");
                            if (numValue instanceof Integer) {
                                oldValue = ((Integer) numValue).doubleValue();
                            } else if (numValue instanceof Double) {
                                oldValue = (double) numValue;
                            } else {
                                oldValue = Double.parseDouble(String.valueOf(numValue));
                            }
                            double newValue = oldValue +
                                    box.spec_num;
                            old.put("num", formatNumber(newValue));
                        }
                    }
                }
            }
        }
        return stockout_list;
    }


    /**
     * With no zone id this is a plain skip. Skip records come from the server positions as type 0,
     * or from the picklist entries when there was no answer, and then the next goods follows. With
     * a zone id, the positions become type-1 skip records and the goods is submitted again with
     * the zone id as num, so finishGoods moves on instead of skipping.
     */
    private void afterSkip(String zone_id, List<ConnectPosition> result) {
        if (StringUtil.isEmpty(zone_id)) {
            if (result != null) {
                addSkipGoodsFromPositions(goods, result, 0);
            } else {
                addSkipGoodsFromBoxes(goods);
            }
            nextGoods();
        } else {
            addSkipGoodsFromPositions(goods, result, 1);
            submitDownNum(!wholeCaseScan, true, zone_id);
        }
    }

    /**
     * Spreads the picked adjust_num over the picklist entries in picklist_seq order and records
     * what each entry still lacks as a type-0 skip with status 1. For adjust_num 5 over entries 3,
     * 4 and 2, the first is covered, the second gets 4 - 2 = 2 and the third its full 2, so 4 of 9
     * are skipped.
     */
    private void addSkipGoodsFromBoxes(Goods goods) {
        // skipNum starts as the picked quantity and counts down as entries absorb it; after the
        // partly covered entry it is reset to 0.
        double skipNum = goods.adjust_num;
        // The list is sorted in place, so the goods keeps this order afterwards.
        Collections.sort(goods.picklist_seq_list, (o1, o2) -> o1.picklist_seq - o2.picklist_seq);
        for (int i = 0; i < goods.picklist_seq_list.size(); i++) {
            if (skipNum > 0) {
                skipNum -= goods.picklist_seq_list.get(i).spec_num;
                if (skipNum >= 0) {
                    continue;
                }
            }
            if (skipNum < 0) {
                skipNum = -skipNum;
            }
            PickListBox box = goods.picklist_seq_list.get(i);
            SkipGood skipGood = new SkipGood();
            skipGood.num = formatNumber(box.spec_num - skipNum);
            skipGood.spec_id = goods.spec_id;
            skipGood.position_id = goods.position_id;
            skipGood.status = 1;
            skipGood.type = 0;
            skipGood.owner_id = goods.owner_id;
            skipGood.stockout_id = box.stockout_id;
            skipGoods.add(skipGood);
            if (skipNum > 0) {
                skipNum = 0;
            }
        }
    }

    /**
     * Adds one skip record per returned position, using that position's num and stockout_id but
     * the current goods' position_id, with status 0 and the given type: 0 for a plain skip, 1 for
     * a zone switch.
     */
    private void addSkipGoodsFromPositions(Goods goods, List<ConnectPosition> result, int type) {
        for (ConnectPosition box : result) {
            SkipGood skipGood = new SkipGood();
            skipGood.stockout_id = box.stockout_id;
            skipGood.spec_id = goods.spec_id;
            skipGood.position_id = goods.position_id;
            skipGood.status = 0;
            skipGood.type = type;
            skipGood.owner_id = goods.owner_id;
            skipGood.num = formatNumber(box.num);
            skipGoods.add(skipGood);
        }
    }
}
