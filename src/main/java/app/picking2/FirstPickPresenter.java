/*
 * Drives a scan-based picking screen in which goodsList is a work queue: index 0 is the line being
 * picked, and lines that are done (check_finshed == 1 or sign_stockout) sit at the tail. Scans,
 * typed quantities and pick-all raise pd_num and pickedNum. When a line reaches num, submitPick
 * records a DownGood, uploads it and hands control to advanceGoods. A stockout asks the server for
 * replacement positions, splices them into the queue by pick_seq and records SkipGood entries.
 * Once the head is finished, syncAndRun uploads every DownGood and then calls updatePickStatus.
 * The shared state is written to the pick cache by clearSelection.
 */
package app.picking2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telvodor.wms.network.promise.FailCallback;
import app.picking.PickScanPresenter;

import com.telvodor.wms.aninterface.view.ScanView;
import com.telvodor.wms.base.bean.Box;
import com.telvodor.wms.base.bean.ConnectPosition;
import com.telvodor.wms.base.bean.DownGood;
import com.telvodor.wms.base.bean.DownGoodBox;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PickListStates;
import com.telvodor.wms.base.bean.PickSetting;
import com.telvodor.wms.base.bean.SkipGood;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.fastin.storage.PickCacheDao;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.presenter.MoveView;

import java8.util.function.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.StreamSupport;

/**
 * Relies on state from PickScanPresenter: goodsList, downGoods, skipGoods, pickList, pickTask and
 * the setting flags. The MoveView callbacks take typed quantities, position scans and remarks.
 */
public class FirstPickPresenter extends PickScanPresenter<ScanView> implements MoveView {

    /**
     * Filled on a background thread in reloadData and keyed by stockout_id. The onLoaded* methods
     * use it to attach goods_detail to each order.
     */
    private Map<String, List<Goods>> goodsDetailMap;
    /**
     * Target total shown by updateProgress. onLoadedFromServer adds only lines with addgoods_type
     * 0, so replacement lines inserted after a stockout do not raise it. onLoadedLocal adds every
     * line.
     */
    private double totalNum = 0;
    /**
     * Running picked total, kept equal to the sum of the lines' pd_num plus box adjustments. Every
     * path that changes a pd_num must change this by the same amount, or the progress display
     * drifts.
     */
    private double pickedNum = 0;
    /**
     * Position confirmed by scanning while isMode1Enabled(). An empty value means the next scan
     * must be a position, not goods.
     */
    private String currentPosition = "";
    /**
     * Set once the queue head is a finished line. It blocks skip, delay, quantity changes and area
     * switching. It also makes submitPick ignore late upload failures.
     */
    private boolean finished = false;
    /**
     * Lets onSaveState load from the cache only on its first call. Later calls just redraw the
     * state already in memory.
     */
    private boolean firstLoad = true;
    //是否提交了分拣清单
    private boolean submitted = false;
    /**
     * Read once from the "lms" setting on first load and passed through to every showGoods call.
     */
    private boolean lmsEnabled = false;


    public FirstPickPresenter(ScanView view) {
        super(view);
    }


    /**
     * Completes one line. When pd_num is 0, nothing is uploaded and control goes straight to
     * continueAfterPick. Otherwise a DownGood is built. With force true the method moves on at
     * once without a loading view, and upload failures only raise dialogs afterwards. With force
     * false it waits for the server before continuing.
     */
    private void submitPick(final Goods goods, boolean force, final boolean isScan, final String boxCode) {
        if (goods.pd_num != 0) {
            final DownGood downGood = new DownGood();
            downGood.spec_id = goods.spec_id;
            downGood.position_no = goods.position_no;
            downGood.num = formatNumber(goods.pd_num);
            downGood.owner_id = goods.owner_id;
            fillDownGood(downGood, goods);
            String hash;
            // md5logo acts as the line's idempotency key. The first submit generates it and queues
            // the DownGood in downGoods for the final sync. A retry reuses the same hash and does
            // not queue the record a second time.
            if (StringUtil.isEmpty(goods.md5logo)) {
                hash = generateUniqueNo("stockout_update_down_num");
            } else {
                hash = goods.md5logo;
            }
            downGood.unique_hash = hash;
            ArrayList<DownGoodBox> boxList = new ArrayList<>();
            // Each scanned box adds one DownGoodBox with its scan_num. A line with no boxes sends
            // an empty boxcode_array.
            if (goods.box_list != null && goods.box_list.size() != 0) {
                for (Box box : goods.box_list) {
                    DownGoodBox b = new DownGoodBox();
                    b.box_num = formatNumber(box.scan_num);
                    b.boxcode = box.boxcode;
                    boxList.add(b);
                }
            }
            downGood.boxcode_array = boxList;
            if (StringUtil.isEmpty(goods.md5logo)) {
                goods.md5logo = hash;
                downGoods.add(downGood);
            }
            List<DownGood> list = new ArrayList<>();
            // If the queue head is already finished or marked as stockout, the upload is skipped
            // and the queue simply advances. The record is still in downGoods, so syncAndRun will
            // send it later.
            if (goodsList.get(0).check_finshed == 1 || goodsList.get(0).sign_stockout) {
                advanceGoods(goods, isScan);
                return;
            }
            list.add(downGood);
            if (!force) {
                view.showLoadingView(false);
            }
            RequestPromise promise = networkApi.updateStockoutDownNum(pickList.getOrderWarehouseId(), pickList.getownerId(), pickList.picklist_no, "2", "0", toJson(list), "1");
            promise.addFailCallback((FailCallback<Response>) response -> {
                // A failure that arrives after the pick has finished is ignored, so that no stale
                // retry prompt appears over the completion state.
                if (finished) return;
                switch (response.code) {
                    case 17:
                        view.showLoading3();
                        view.showErrorDialog(17, response.message + "," + translateText("需重新扫描该货位上的散件 或 扫描货位上的箱码拣货"), false);
                        break;
                    case 13:
                        logError("updateDownNum", response.message);
                        logResponse(response);
                        view.showErrorDialog(6, response.message, false);
                        view.showLoading3();
                        break;
                    // Code 3 is logged and then falls through to the default retry tip on purpose.
                    case 3:
                        logResponse(response);
                    default:
                        if (!force) {
                            view.showLoading3();
                            view.showTipDialog(translateText("提交失败，请点击重试，继续提交"));
                        }
                        break;
                }
            });

            promise.addDoneCallback(s -> {
                //刷新下一个货品信息
                if (!force) {
                    view.showLoading3();
                    continueAfterPick(goods, isScan, boxCode);
                }

            });
            // Forced mode continues right away and does not wait for the done callback. That
            // callback only acts when force is false, so the queue advances exactly once.
            if (force)
                continueAfterPick(goods, isScan, boxCode);
        } else {
            continueAfterPick(goods, isScan, boxCode);
        }
    }

    /**
     * Final status update for the whole pick list. It is reached only through submitByMode after
     * the DownGood sync. md5 is generated once and then reused, so repeated attempts send the same
     * key. On success, showPickFinished decides the next step from nextStep.
     */
    private void submitPickList(final int nextStep) {
        if (StringUtil.isEmpty(md5)) md5 = generateUniqueNo("stock_pick_update_status");
        RequestPromise promise = networkApi.updatePickStatus(pickList.getOrderWarehouseId(), pickList.getownerId(), pickList.picklist_no, "1", "", toJson(skipGoods), "", pickList.remark, md5, "先拣后分", 0, 1);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
            view.showConfirmCancelDialog(0, translateText("提交失败，请点击结束按钮继续提交"));
        });
        promise.addDoneCallback(s -> {
            //单据完成
            view.showLoading3();
            showPickFinished(nextStep);
        });
    }

    /**
     * Adds num to the head line, not to the scanned item, and rejects the amount if it would
     * exceed the line's num. Example: num 10 and pd_num 8. Adding 3 gives 11 and only shows the
     * message. Adding 2 reaches 10 and submits the line.
     */
    private void addPickNum(double num) {
        // Action 5 is hidden as soon as the first quantity or skip is recorded. refreshView shows
        // it only while nothing has been picked or once the pick is finished.
        if (pickedNum == 0 && skipGoods.size() == 0) {
            view.setActionVisible(5, false);
        }
        final Goods goods = goodsList.get(0);
        if (goods.pd_num + num > goods.num) {
            view.showMessage(translateText("数量过多"));
            return;
        }
        view.showMessage(NumberFormatUtil.formatInteger(num) + (baseUnit ? goods.getbaseunit() : translateText("个")));
        pickedNum += num;
        goods.pd_num += num;
        if (goods.pd_num == goods.num) {
            //如果已经扫描完成
            submitPick(goods, !wholeCaseScan, false, "");
        } else {
            updateProgress();
            view.refreshView();
        }
    }

    /**
     * Moves the head line behind every unfinished line but ahead of the finished tail. Example:
     * [A, B, C, D(done)] becomes [B, C, D], the first finished index is 2, and the result is [B,
     * C, A, D]. showItem case 13 ensures a second unfinished line exists before this runs.
     */
    private void delayCurrentGoods() {
        Goods goods = goodsList.get(0);
        goodsList.remove(goods);
        int index = -1;
        for (int i = 0; i < goodsList.size(); i++) {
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
        view.refreshView();
    }

    /**
     * Builds the picklist boxes the stockout query needs. Only lines with the same spec_id count,
     * and only boxes whose picklist_seq belongs to the given goods. Quantities are summed per
     * (position_id, stockout_id) pair. Example: two matching boxes of 2 and 3 at the same position
     * and stockout give one entry with num 5.
     */
    private List<Map> buildPickBoxes(Goods goods) {
        Set<Integer> seqSet = new HashSet<>();
        for (int i = 0; i < goods.picklist_seq_list.size(); i++) {
            seqSet.add(goods.picklist_seq_list.get(i).picklist_seq);
        }
        List<Map> pickBoxes = new ArrayList<>();
        for (int i = 0; i < goodsList.size(); i++) {
            Goods g = goodsList.get(i);
            if (!g.spec_id.equals(goods.spec_id)) continue;
            for (int b = 0; b < g.picklist_seq_list.size(); b++) {
                PickListBox listBox = g.picklist_seq_list.get(b);
                if (seqSet.contains(listBox.picklist_seq)) {
                    Map<String, Object> pickBox = new HashMap<>();
                    pickBox.put("num", formatNumber(listBox.spec_num));
                    pickBox.put("position_id", g.position_id);
                    pickBox.put("stockout_id", listBox.stockout_id);
                    Map<String, Object> box = StreamSupport.stream(pickBoxes)
                            .filter(item -> item.get("position_id").equals(g.position_id)
                                    && item.get("stockout_id").equals(listBox.stockout_id))
                            .findFirst().orElse(null);
                    if (box == null) {
                        pickBoxes.add(pickBox);
                    } else {
                        // The stored num is read back as int, as double, or parsed from its string
                        // form. Whatever type formatNumber produced can therefore be summed again.
                        double value = box.get("num") instanceof Integer ? (int) box.get("num") : box.get("num") instanceof Double ? (double) box.get("num") : Double.parseDouble(String.valueOf(box.get("num")));
                        box.put("num", formatNumber(value + listBox.spec_num));
                    }

                }
            }
        }
        return pickBoxes;
    }


    /**
     * Used when moreGoodsFinishBeforePrint is set. If neither the logistics nor the send-bill
     * print status is non-zero, submission stops and the user is sent to print. Otherwise the pick
     * list is submitted.
     */
    private void checkPrintAndSubmit(final int nextStep) {
        RequestPromise promise = networkApi.getStockoutPrintStatus(pickList.picklist_id, 0);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
        });
        promise.addDoneCallback((DoneCallback<PickListStates>) status -> {
            if (status.logistics_print_status == 0 && status.sendbill_print_status == 0) {
                view.showLoading3();
                view.showMessage(translateText("拣货完成请前去打印"));
            } else {
                submitPickList(nextStep);
            }
        });
    }

    /**
     * If the pick list has not been submitted yet, it is synced and submitted first. That chain
     * ends in showPickFinished(2), which calls back here through onTabSelected(7) once submitted
     * is true.
     */
    private void splitPick() {
        if (!submitted) {
            syncAndRun(2);
        } else {
            clearPickRecord();
            Bundle bundle = new Bundle();
            ArrayList<Goods> newList = new ArrayList<>();
            // Resets every original line for the sorting stage and drops the lines whose
            // addgoods_type is not 0, which are the ones inserted after stockouts.
            for (Goods good : pickList.order_detail_list) {
                good.cur_box_position = 0;
                good.pd_num = 0;
                good.adjust_num = 0;
                good.check_finshed = 1;
                for (PickListBox listBox : good.picklist_seq_list)
                    listBox.separated_num = 0;
                if (good.addgoods_type == 0)
                    newList.add(good);
            }
            pickList.order_detail_list = newList;
            for (PickListOrder order : pickList.order_list) {
                List<Goods> detailList = new ArrayList<>();
                // Merges each order's detail rows by spec_id. The first row of a spec is kept,
                // after copyGoodsInfo with that spec's good_map entry, and later rows only add
                // their num to it.
                for (Goods g : order.goods_detail) {
                    Goods good = StreamSupport.stream(detailList).filter(goods -> goods.spec_id.equals(g.spec_id)).findFirst().orElse(null);
                    if (good != null) {
                        good.num += g.num;
                    } else {
                        copyGoodsInfo(g, pickList.good_map.get(g.spec_id));
                        detailList.add(g);
                    }
                }
                order.goods_detail.clear();
                order.goods_detail.addAll(detailList);
            }
            // custom_id is renumbered from 1 in queue order. The next unused value is then passed
            // on: three lines get ids 1 to 3, and 4 goes to insertPickCacheType1.
            int id = 1;
            for (Goods goods : pickList.order_detail_list)
                goods.custom_id = id++;
            PickCacheDao dao = dataRepo;
            int taskId = dao.insertPickCacheType1(pickList, "分货操作", pickTask.user, id, pickTask.car, "", getIdentity());
            dao.insertPickList(taskId, pickList);
            dao.insertGoodInfos(taskId, pickList.goods_list);
            dao.insertGoods(taskId, pickList.order_detail_list);
            dao.insertOrders(taskId, pickList.order_list);
            bundle.putBoolean("sale_task", false);
            bundle.putInt("type", 1);
            view.openPage(6, bundle);
        }
    }

    /**
     * Used when the replacement line's pick_seq is greater than the current line's. sortType true
     * means the queue is in ascending pick_seq order. The scan finds the start of the finished
     * tail (toInsertType1), the first unfinished type-2 line (toInsertType2), and the first
     * unfinished line that should follow the new one (addIndex). When called from requestStockout,
     * the replaced line has already been moved to the tail, so toInsertType1 is a valid index.
     */
    private void insertGoodsByPickSeqDesc(Goods current, Goods insert) {
        int toInsertType1 = -1, toInsertType2 = -1, addIndex = -1;
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).check_finshed == 1 || goodsList.get(i).sign_stockout) {
                if (toInsertType1 == -1)
                    toInsertType1 = i;
            }
            if (sortType && goodsList.get(i).addgoods_type == 2) {
                if (toInsertType2 == -1 && goodsList.get(i).check_finshed != 1 && !goodsList.get(i).sign_stockout)
                    toInsertType2 = i;
            }
            // Ascending queue example: [A10, A20, A30, done]. Inserting A25 stops at A30 (index 2)
            // and gives [A10, A20, A25, A30, done] with addgoods_type 1.
            if (sortType && goodsList.get(i).pick_seq.compareTo(insert.pick_seq) > 0 && goodsList.get(i).check_finshed != 1 && !goodsList.get(i).sign_stockout) {
                addIndex = i;
                break;
            }
            if (!sortType && goodsList.get(i).addgoods_type == 2 && goodsList.get(i).pick_seq.compareTo(insert.pick_seq) < 0 && goodsList.get(i).check_finshed != 1 && !goodsList.get(i).sign_stockout) {
                addIndex = i;
                break;
            }
        }
        // Type 1 marks a replacement whose pick_seq is still ahead in queue order. Type 2 marks
        // one that lies behind the current line. The one exception is placement at the start of
        // the type-2 block, which always gets type 1.
        if (addIndex != -1) {
            if (sortType)
                insert.addgoods_type = 1;
            else
                insert.addgoods_type = 2;
            goodsList.add(addIndex, insert);
        } else {
            if (toInsertType2 != -1 && current.addgoods_type != 2) {
                insert.addgoods_type = 1;
                goodsList.add(toInsertType2, insert);
            } else {
                if (sortType)
                    insert.addgoods_type = 1;
                else
                    insert.addgoods_type = 2;
                goodsList.add(toInsertType1, insert);
            }
        }
    }

    /**
     * Mirror of insertGoodsByPickSeqDesc for a replacement whose pick_seq is not greater than the
     * current line's. In an ascending queue it can only land among the type-2 lines or before the
     * finished tail. In a descending queue it goes before the first unfinished line with a smaller
     * pick_seq.
     */
    private void insertGoodsByPickSeqAsc(Goods current, Goods insert) {
        int toInsertType1 = -1, toInsertType2 = -1, addIndex = -1;
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).check_finshed == 1 || goodsList.get(i).sign_stockout) {
                if (toInsertType1 == -1)
                    toInsertType1 = i;
            }
            if (sortType && goodsList.get(i).addgoods_type == 2 && goodsList.get(i).pick_seq.compareTo(insert.pick_seq) > 0 && goodsList.get(i).check_finshed != 1 && !goodsList.get(i).sign_stockout) {
                addIndex = i;
                break;
            }
            if (!sortType && goodsList.get(i).pick_seq.compareTo(insert.pick_seq) < 0 && goodsList.get(i).check_finshed != 1 && !goodsList.get(i).sign_stockout) {
                addIndex = i;
                break;
            }
            if (!sortType && goodsList.get(i).addgoods_type == 2) {
                if (toInsertType2 == -1 && goodsList.get(i).check_finshed != 1 && !goodsList.get(i).sign_stockout)
                    toInsertType2 = i;
            }
        }
        if (addIndex != -1) {
            if (sortType)
                insert.addgoods_type = 2;
            else
                insert.addgoods_type = 1;
            goodsList.add(addIndex, insert);
        } else {
            if (toInsertType2 != -1 && current.addgoods_type != 2) {
                insert.addgoods_type = 1;
                goodsList.add(toInsertType2, insert);
            } else {
                if (sortType)
                    insert.addgoods_type = 2;
                else
                    insert.addgoods_type = 1;
                goodsList.add(toInsertType1, insert);
            }
        }
    }

    /**
     * Records what could not be picked and moves on. With no boxCode, the server's positions are
     * recorded as type 0 skips. If the server call failed, the unpicked remainder is recorded per
     * box, and then the queue advances without marking the line again. With a boxCode (an
     * area-switch type), the positions are recorded as type 1 and the partial pick is uploaded.
     * positionList is null only on the failure path, which passes an empty boxCode.
     */
    private void handleScanResult(final Goods goods, String boxCode, List<ConnectPosition> positionList) {
        if (pickedNum == 0 && skipGoods.size() == 0) {
            view.setActionVisible(5, false);
        }
        if (StringUtil.isEmpty(boxCode)) {
            if (positionList != null) {
                addSkipGoods(goods, positionList, 0);
            } else {
                buildSkipGoods(goods);
            }
            advanceGoods(goods, true);
        } else {
            addSkipGoods(goods, positionList, 1);
            //更新
            submitPick(goods, !wholeCaseScan, true, boxCode);
        }
    }

    private void logResponse(Response response) {
        networkApi.reportErrorInfo("FirstPickPresenter\n" + "picklist_no:" + pickList.picklist_no + "\n" + response.message);
    }

    /**
     * Sorts the boxes by picklist_seq, which reorders the list in place, and uses pd_num to cover
     * them in that order. Example: pd_num 5 with boxes of 3, 4 and 2. The first box is covered.
     * The second is short by 2, giving a skip of 2. The third is skipped whole (2). The skipped
     * total is 4, which equals 9 − 5.
     */
    private void buildSkipGoods(Goods goods) {
        double num = goods.pd_num;
        //按照拣货单排序
        Collections.sort(goods.picklist_seq_list, (o1, o2) -> o1.picklist_seq - o2.picklist_seq);
        for (int i = 0; i < goods.picklist_seq_list.size(); i++) {
            if (num > 0) {
                num -= goods.picklist_seq_list.get(i).spec_num;
                if (num >= 0) continue;
            }
            if (num < 0) num = goods.picklist_seq_list.get(i).spec_num + num;
            PickListBox listBox = goods.picklist_seq_list.get(i);
            SkipGood skipGood = new SkipGood();
            skipGood.num = formatNumber(listBox.spec_num - num);
            skipGood.spec_id = goods.spec_id;
            skipGood.position_id = goods.position_id;
            skipGood.status = 1;
            skipGood.type = 0;
            skipGood.owner_id = goods.owner_id;
            skipGood.stockout_id = listBox.stockout_id;
            skipGoods.add(skipGood);
            if (num > 0) num = 0;
        }
    }

    /**
     * Adds one skip per returned position with status 0, the given type and the position's own
     * num.
     */
    private void addSkipGoods(Goods goods, List<ConnectPosition> positionList, int type) {
        for (ConnectPosition conn : positionList) {
            SkipGood skipGood = new SkipGood();
            skipGood.stockout_id = conn.stockout_id;
            skipGood.spec_id = goods.spec_id;
            skipGood.position_id = goods.position_id;
            skipGood.status = 0;
            skipGood.type = type;
            skipGood.owner_id = goods.owner_id;
            skipGood.num = formatNumber(conn.num);
            skipGoods.add(skipGood);
        }
    }

    /**
     * Completes the head line in one step. Only the missing part is added to pickedNum, so a
     * partly scanned line is not counted twice. Example: num 10 and pd_num 4 add 6.
     */
    private void pickAllCurrent() {
        if (pickedNum == 0 && skipGoods.size() == 0) {
            view.setActionVisible(5, false);
        }
        final Goods goods = goodsList.get(0);
        pickedNum += (goods.num - goods.pd_num);
        goods.pd_num = goods.num;
        view.showMessage(NumberFormatUtil.formatInteger(goods.num) + (baseUnit ? goods.getbaseunit() : translateText("个")));
        submitPick(goods, !wholeCaseScan, false, "");
    }

    /**
     * Syncs the toolbar and input fields with the mode and settings. The flags array is built in
     * the same order in hideLoading, and showErrorFlags reads it by position.
     */
    private void refreshView() {
        //刷新工具栏和按钮
        boolean canFinish = settings.getBoolean("Lan", false);
        view.setActionVisible(5, canFinish && (pickedNum == 0 && skipGoods.size() == 0 || finished));
        view.setActionVisible(4, settings.getBoolean("Lam", false));
        view.setActionVisible(1, isMode1Enabled());
        view.setActionVisible(2, !isMode1AndType2());
        if (isMode1Enabled())
            view.setInputText(1, currentPosition);
        else
            view.setInputText(2, "");
        view.setActionVisible(3, finished);
        boolean[] enables = new boolean[]{true, false, true, switchCargoArea, noBarcode, true, delayPick, wholeCaseScan};
        view.showErrorFlags(enables, settings.getString("Lb", "") + "(" + pickList.getOrderWarehouseName() + ")");
    }

    /**
     * With isScan false, the head line is marked done and moved to the tail here. Scan and
     * stockout callers have already done this through markGoodsDone. The new head then decides the
     * outcome: a finished head means the whole queue is done and triggers syncAndRun(0); otherwise
     * the next line is announced.
     */
    private void advanceGoods(Goods goods, boolean isScan) {
        //当前货品已拣完
        if (!isScan) {
            goods.check_finshed = 1;
            goodsList.remove(goods);
            goodsList.add(goods);
            goods.ishave = 0;
            if (isMode1Enabled()) {
                currentPosition = "";
                view.setInputText(1, "");
            }
            view.setInputText(2, "");
            view.refreshView();
            updateProgress();
        }
        int index = 0;
        if (goodsList.get(0).check_finshed == 1 || goodsList.get(0).sign_stockout) {
            //全部拣完
            view.showMessage(translateText("拣货完成"));
            finished = true;
            view.setActionVisible(3, true);
            view.setActionVisible(5, settings.getBoolean("Lan", false));
            syncAndRun(0);
        } else {
            //报下一货品
            String pos_num_to = goodsList.get(index).position_no;
            // The tail is the line that was just finished, so a matching position_no means the
            // next line is at the same position, and only "next goods" is announced instead of the
            // position.
            if (pos_num_to.equals(goodsList.get(goodsList.size() - 1).position_no)) {
                view.showMessage(translateText("下一货品"));
            } else {
                if (soundPos)
                    view.showTip(goodsList.get(index).position_no);
                else
                    view.showMessage(translateText("下一货位"));
            }
            goodsList.get(index).ishave = 1;
        }
    }


    @Override
    protected void showNoGoods() {
        view.showMessage(translateText("请扫描当前货品"));
    }


    /**
     * A scan-path continuation without a box code treats the line's unpicked remainder as a
     * stockout, through handleStockout. Every other case just advances the queue.
     */
    void continueAfterPick(Goods goods, boolean isScan, String boxCode) {
        if (isScan && StringUtil.isEmpty(boxCode)) {
            handleStockout("");
        } else {
            advanceGoods(goods, isScan);
        }
    }

    /**
     * Type 1 means an order in the list is already printed, and the action is refused with a
     * message.
     */
    @Override
    public boolean checkPrintStatus(int type, int position) {
        if (type == 1) {
            view.showMessage(translateText("分拣单中有订单已打印"));
            return false;
        }
        return true;
    }

    /**
     * Sets threadTotal before starting the extra thread and before super.reloadData(). The thread
     * queries the order details into goodsDetailMap and then reports through onThreadDone.
     */
    @Override
    protected void reloadData() {
        threadTotal = 8;
        new Thread(() -> {
            //后台加载拣货订单
            goodsDetailMap = dataRepo.queryOrderDetails(pickListSeq);
            onThreadDone();
        }).start();
        super.reloadData();
    }

    /**
     * Saves a full snapshot of the session as a new cache record: settings, the confirmed
     * position, the submitted flag, the queue, pending DownGoods and skips. sort_id is numbered
     * from 1 in the current queue order, so a reload keeps the order. pickListSeq then points at
     * the new record.
     */
    @Override
    public void clearSelection() {
        clearPickRecord();
        PickSetting pickSetting = new PickSetting();
        saveSettingTo(pickSetting);
        if (isMode1Enabled())
            pickSetting.position = currentPosition;
        pickSetting.submitOrder = submitted;
        int index = 1;
        for (Goods goods : goodsList)
            goods.sort_id = index++;

        PickCacheDao pickCacheDao = dataRepo;
        int id = pickCacheDao.insertPickCacheType1(pickList, pickTask.model, pickTask.user, pickTask.custom_num, pickTask.car, toJson(pickSetting), getIdentity());
        pickCacheDao.insertPickList(id, pickList);
        pickCacheDao.insertGoodInfos(id, pickList.goods_list);
        pickCacheDao.insertOrders(id, pickList.order_list);
        pickCacheDao.insertGoods(id, goodsList);
        pickCacheDao.insertDownGoods(id, downGoods);
        pickCacheDao.insertSkipGoods(id, skipGoods);
        pickListSeq = id;
    }

    @Override
    public void onTabSelected(int type) {
        switch (type) {
            case 17:
                // Case 17 undoes the head line. Its quantity leaves pickedNum, its queued DownGood
                // is found by md5logo and dropped, and its box codes are released from
                // recordBoxMap under lower-case keys. The line then becomes the active, unfinished
                // head again.
                pickedNum -= goodsList.get(0).pd_num;
                goodsList.get(0).ishave = 1;
                goodsList.get(0).pd_num = 0;
                goodsList.get(0).adjust_num = 0;
                goodsList.get(0).check_finshed = 0;
                finished = false;
                if (!StringUtil.isEmpty(goodsList.get(0).md5logo)) {
                    DownGood downGood = StreamSupport.stream(downGoods).filter(good -> good.unique_hash.equals(goodsList.get(0).md5logo)).findFirst().orElse(null);
                    downGoods.remove(downGood);
                    goodsList.get(0).md5logo = "";
                }
                if (goodsList.get(0).box_list != null) {
                    for (Box box : goodsList.get(0).box_list)
                        recordBoxMap.remove(box.boxcode.toLowerCase());
                    goodsList.get(0).box_list.clear();
                }
                view.setActionVisible(3, false);
                view.setActionVisible(5, false);
                view.refreshView();
                updateProgress();
                break;
            case 4:
                clearSelection();
                view.finishPage();
                break;
            // Skip: the partial quantity is uploaded with isScan true and no box code.
            // continueAfterPick then routes the remainder into handleStockout(""). When pd_num is
            // 0, nothing is uploaded.
            case 1:
                logDebug("skipGoods!!");
                submitPick(goodsList.get(0), !wholeCaseScan, true, "");
                break;
            case 6:
                clearPickRecord();
                view.hideLoading2();
                break;
            case 13:
                delayCurrentGoods();
                break;
            case 11:
                if (wholeCaseScan) {
                    view.showMessage(translateText("开启箱码管理，不能使用此功能"));
                    break;
                }
                if (finished) {
                    view.showMessage(translateText("拣货完成不能切换货区"));
                    break;
                }
                // Area switch passes type "2" for a line in zone_type 3 and "3" otherwise. A
                // non-empty type makes handleStockout query the server before the line is marked
                // done.
                String signType = "3";
                if (goodsList.get(0).zone_type == 3)
                    signType = "2";
                handleStockout(signType);
                break;
            case 12:
                if (finished) {
                    view.showMessage(translateText("拣货完成，不能修改数量"));
                    break;
                }
                if(wholeCaseScan){
                    view.showMessage(translateText("开启箱码管理，不能使用此功能"));
                    break;
                }
                // With lastScanOnce, quantity editing is allowed only after at least one unit of
                // the head line has been scanned.
                if (lastScanOnce && goodsList.get(0).pd_num == 0) {
                    view.showMessage(translateText("开启至少扫一次，请扫描货品"));
                } else {
                    view.showChangeNumDialog(goodsList.get(0).pd_num);
                }
                break;
            case 7:
                splitPick();
                break;
            case 9:
                pickAllCurrent();
                break;
            case 0:
                // Finish action: once the list has been submitted, only the local pick record is
                // cleared. Otherwise the sync-and-submit chain runs with nextStep 1.
                if (submitted) {
                    clearPickRecord();
                    view.hideLoading2();
                } else {
                    syncAndRun(1);
                }
                break;
            case 5:
                printDefault(pickList, 5);
                break;
        }
    }

    /**
     * Runs after the status update succeeds. The submitted flag is set before nextStep is
     * dispatched, so that splitPick (nextStep 2) takes its sorting branch.
     */
    private void showPickFinished(int nextStep) {
        postTask("95");
        submitted = true;
        clearPickRecord();
        if (nextStep == 1) {
            view.hideLoading2();
        } else if (nextStep == 2) {
            onTabSelected(7);
        } else {
            // noPrint becomes true as soon as any order's logistics_print_status is not "0". The
            // print prompt appears only when every order is "0" and the "Lan" setting is on.
            boolean noPrint = false;
            for (int i = 0; i < pickList.order_list.size(); i++) {
                if (!"0".equals(pickList.order_list.get(i).logistics_print_status)) {
                    noPrint = true;
                    break;
                }
            }
            if (!noPrint && settings.getBoolean("Lan", false)) {
                //存在未打印
                view.showConfirmCancelDialog(5, translateText("订单未打印，是否前去打印"));
            } else {
                view.showConfirmCancelDialog(0, translateText("订单已拣完，点击结束按钮完成拣货，是否前去分货"));
            }
        }
    }

    private void submitByMode(final int nextStep) {
        if (moreGoodsFinishBeforePrint)
            checkPrintAndSubmit(nextStep);
        else
            submitPickList(nextStep);
    }

    /**
     * Re-uploads every queued DownGood in a single call and then submits the pick list through
     * submitByMode. nextStep is 0 after the last line, 1 from the finish action and 2 from
     * splitPick. Code 3 is logged and still continues to submission, while the other failure codes
     * stop the chain.
     */
    private void syncAndRun(final int nextStep) {
        view.showLoadingView(false);
        RequestPromise promise = networkApi.updateStockoutDownNum(pickList.getOrderWarehouseId(), pickList.getownerId(), pickList.picklist_no, "2", "0", toJson(downGoods), "1");
        promise.addFailCallback((FailCallback<Response>) response -> {
            switch (response.code) {
                case 17:
                    view.showLoading3();
                    view.showErrorDialog(17, response.message + "," + translateText("需重新扫描该货位上的散件 或 扫描货位上的箱码拣货"), false);
                    break;
                case 13:
                    view.showLoading3();
                    logError("updateDownNum", response.message);
                    logResponse(response);
                    view.showErrorDialog(6, response.message, false);
                    break;
                case 3:
                    logResponse(response);
                    submitByMode(nextStep);
                    break;
                default:
                    view.showLoading3();
                    view.showMessage(response.message);
                    break;
            }
        });

        promise.addDoneCallback(s -> {
            submitByMode(nextStep);
        });

    }

    /**
     * handleBoxScan decides how the scan counts. 0 stops. 3 adds the box quantity to adjust_num
     * and pickedNum without completing the line. 2 adds the head's pd_num minus adjust_num to
     * pickedNum. Any other result counts as an item scan.
     */
    @Override
    public void onGoodsSelected(final Goods goods, int index, String count) {
        int result = handleBoxScan(goods, goodsList.get(0));
        if (result == 0) return;
        if (result == 3) {
            Goods goods1 = goodsList.get(0);
            goods1.adjust_num += goods.goods_num;
            pickedNum += goods.goods_num;
            updateProgress();
            view.refreshView();
            return;
        }
        if (result == 2) {
            pickedNum += (goodsList.get(0).pd_num - goodsList.get(0).adjust_num);
            return;
        }
        if (scanOnce)
            pickAllCurrent();
        else
            addPickNum(goods.goods_num);
    }

    @Override
    protected void onNoMatch(String code) {
        final Goods goods = goodsList.get(0);
        if (!code.equalsIgnoreCase(goods.barcode)) {
            submitGoods(goods.getownerId(), code, goods);
        } else {
            if (scanOnce)
                pickAllCurrent();
            else
                addPickNum(1);
        }
    }

    @Override
    protected void onSnGoodsReady(Goods goods, String code) {
        // When showBatchExpire is on, checkBatchExpire can reject the scanned batch before the
        // unit is counted. Otherwise the unit is counted directly.
        if (!showBatchExpire) {
            if (scanOnce)
                pickAllCurrent();
            else
                addPickNum(1);
            return;
        }
        if (checkBatchExpire(goodsList.get(0), goods)) return;
        if (scanOnce)
            pickAllCurrent();
        else
            addPickNum(1);
    }


    @Override
    public void showMoveError(String pos_num_to) {
        currentPosition = pos_num_to;
    }

    @Override
    public void showMoveCode(String input) {
        // A typed quantity replaces pd_num rather than adding to it, and pickedNum moves by the
        // difference. Example: pd_num 3 and input 7 raise pickedNum by 4. Input that is not a
        // number, or more than num, leaves everything unchanged.
        double value;
        try {
            value = Double.parseDouble(input);
        } catch (Exception e) {
            view.showMessage(translateText("输入错误"));
            return;
        }
        if (pickedNum == 0 && skipGoods.size() == 0) {
            view.setActionVisible(5, false);
        }
        final Goods goods = goodsList.get(0);
        if (value > goods.num) {
            view.showMessage(translateText("数量过多"));
            return;
        }
        pickedNum -= goods.pd_num;
        goods.pd_num = value;
        pickedNum += goods.pd_num;
        if (goods.pd_num == goods.num) {
            //如果已经扫描完成
            submitPick(goods, !wholeCaseScan, false, "");
        } else {
            updateProgress();
            view.refreshView();
        }
    }

    @Override
    public void onSaveState(Bundle bundle) {
        // On the first call, the first type-1 task is loaded from the cache together with its pick
        // list, and the full reload starts. Later calls only redraw from memory.
        if (firstLoad) {
            logError("first", "1");
            firstLoad = false;
            view.showLoadingView(false);
            lmsEnabled = settings.getBoolean("lms", false);
            settingFromServer = bundle.getBoolean("sale_task", false);
            pickTask = dataRepo.queryType1Tasks().get(0);
            pickListSeq = pickTask.id;
            pickList = dataRepo.queryPickList(pickListSeq);
            reloadData();
        } else {
            view.showGoods(goodsList, enabledTypes, pickList.picklist_no, settings.getBoolean("Lde", true), showBatchExpire, lmsEnabled);
            updateProgress();
            refreshView();
        }
    }

    @Override
    public String noGoodsMessage() {
        return translateText("请扫描当前货品");
    }

    @Override
    public void showMoveTip(String tip) {
        if (StringUtil.isEmpty(tip)) {
            return;
        }
        // Each tip is appended to the remark, separated by a space. An empty tip is ignored.
        pickList.remark = StringUtil.isEmpty(pickList.remark) ? tip : pickList.remark + " " + tip;
    }

    @Override
    public void hideLoading() {
        boolean[] enables = new boolean[]{true, false, true, switchCargoArea, noBarcode, true, delayPick, wholeCaseScan};
        view.showErrorFlags(enables, settings.getString("Lb", "") + "(" + pickList.getOrderWarehouseName() + ")");
    }

    /**
     * Resumes a saved session. The queue keeps its stored order, pickedNum is rebuilt from each
     * line's pd_num, and the confirmed position and submitted flag come from pickSetting. If the
     * stored head is already finished, the screen opens in the finished state, either with the
     * print prompt or with the submit prompt.
     */
    @Override
    protected void onLoadedFromServer() {
        for (PickListOrder order : pickList.order_list)
            order.goods_detail = (ArrayList<Goods>) goodsDetailMap.get(order.stockout_id);
        submitted = pickSetting.submitOrder;
        if (isMode1Enabled())
            currentPosition = pickSetting.position;
        for (Goods goods : goodsList) {
            pickedNum += goods.pd_num;
            if (goods.addgoods_type == 0)
                totalNum += goods.num;
        }
        // All view work is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            view.showLoading3();
            view.showGoods(goodsList, enabledTypes, pickList.picklist_no, settings.getBoolean("Lde", true), showBatchExpire, lmsEnabled);
            updateProgress();
            hideLoading();
            if (goodsList.get(0).check_finshed == 1 || goodsList.get(0).sign_stockout) {
                view.showMessage(translateText("拣货完成"));
                finished = true;
                boolean noPrint = false;
                for (int i = 0; i < pickList.order_list.size(); i++) {
                    if (!"0".equals(pickList.order_list.get(i).logistics_print_status)) {
                        noPrint = true;
                        break;
                    }
                }
                if (!noPrint && settings.getBoolean("Lan", false)) {
                    //存在未打印
                    view.showConfirmCancelDialog(5, translateText("订单未打印，是否前去打印"));
                } else {
                    view.showConfirmCancelDialog(0, translateText("拣货完成，点击提交"));
                }
            }
            refreshView();
        });
    }

    /**
     * Starts a fresh pick. The queue is sorted by pick_seq, ascending when sortType is set and
     * descending otherwise. The first line becomes the active one, and totalNum counts every line.
     */
    @Override
    protected void onLoadedLocal() {
        for (PickListOrder order : pickList.order_list)
            order.goods_detail = (ArrayList<Goods>) goodsDetailMap.get(order.stockout_id);
        if (sortType)
            Collections.sort(goodsList, (o1, o2) -> o1.pick_seq.compareTo(o2.pick_seq));
        else
            Collections.sort(goodsList, (o1, o2) -> o2.pick_seq.compareTo(o1.pick_seq));
        goodsList.get(0).ishave = 1;
        for (Goods goods : goodsList)
            totalNum += goods.num;
        new Handler(Looper.getMainLooper()).post(() -> {
            view.showLoading3();
            if (soundPos) {
                view.showTip(translateText("开始拣货") + "," + goodsList.get(0).position_no);
            } else if (videoTip) {
                view.showMessage(translateText("开始拣货"));
            }
            view.showGoods(goodsList, enabledTypes, pickList.picklist_no, settings.getBoolean("Lde", true), showBatchExpire, lmsEnabled);
            hideLoading();
            updateProgress();
            refreshView();
        });
    }

    /**
     * The parameters are ignored. The head line is uploaded with force false, so the queue
     * advances only after the server accepts it.
     */
    @Override
    public void showGoodsDetail(Goods goods, String boxCode) {
        //更新
        submitPick(goodsList.get(0), false, false, "");
    }

    @Override
    public void showItem(int type, String value) {
        switch (type) {
            case 0: {
                view.showConfirmCancelDialog(0, translateText("订单已拣完，点击结束按钮完成拣货，是否前去分货"));
                break;
            }
            case 1: {
                if (finished) {
                    view.showMessage(translateText("拣货完成，不能跳过"));
                    break;
                }
                logError("skipGoods?", goodsList.get(0).spec_no);
                view.showConfirmCancelDialog(type, translateText("是否跳过当前货品完成"));
                break;
            }
            case 5: {
                onTabSelected(5);
                break;
            }
            case 13: {
                if (finished) {
                    view.showMessage(translateText("已拣货完成不能延迟拣货"));
                    break;
                }
                // Delay needs a second line that is not finished. A single-line queue, or one
                // whose second entry is already in the finished tail, is refused.
                if ((goodsList.size() > 1 && goodsList.get(1).check_finshed == 1) || goodsList.size() == 1) {
                    view.showMessage(translateText("当前货位为最后一个货位，不能进行延迟拣货"));
                    break;
                }
                if (goodsList.get(0).pd_num != 0) {
                    view.showMessage(translateText("当前货位已经开始拣货，不能进行延迟拣货"));
                    break;
                }
                view.showConfirmCancelDialog(type, translateText("当前货位是否延迟拣货"));
                break;
            }
            case 9: {
                if (finished) {
                    view.showMessage(translateText("货品已拣完不能确认扫描"));
                    break;
                }
                onTabSelected(9);
                break;
            }
            case 10: {
                if (submitted) {
                    view.showMessage(translateText("分拣单已提交，不能添加备注"));
                    break;
                }
                view.showRemarkDialog(pickList.remark);
            }
        }

    }

    /**
     * Asks the server where the unpicked remainder (num − pd_num) can be taken from. A failure
     * with no boxCode still records the remainder as skipped and advances. A failure with a
     * boxCode changes nothing. A non-empty boxCode means the line has not been marked yet, so the
     * success path marks it done first.
     */
    void requestStockout(final String boxCode, final Goods goods) {
        List<Map> pickBoxes = buildPickBoxes(goods);
        view.showLoadingView(false);
        double num = goods.num - goods.pd_num;
        RequestPromise promise = networkApi.querySkipTip(pickList.getOrderWarehouseId(), goods.getownerId(), goods.spec_id, goods.position_no, formatNumber(num), formatNumber(goods.num), toJson(pickBoxes), boxCode, pickList.picklist_id, 1, getBatchId(goods), formatBatchDate(goods.expire_date));
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.showLoading3();
            view.showMessage(response.message);
            if (StringUtil.isEmpty(boxCode)) handleScanResult(goods, boxCode, null);
        });

        promise.addDoneCallback((DoneCallback<List<ConnectPosition>>) connectPositions -> {
            view.showLoading3();
            postTask("739");
            if (!StringUtil.isEmpty(boxCode))
                markGoodsDone(goods);
            List<Goods> goodsArray = new ArrayList<>();
            // Returned rows are grouped by position_no. The first row for a position creates a
            // copied line, takes the next pickTask.custom_num as its id and is inserted into the
            // queue. Later rows for that position add their num and a box to that same object.
            for (ConnectPosition connect : connectPositions) {
                Goods newG = StreamSupport.stream(goodsArray).filter((Predicate<Goods>) goods1 -> goods1.position_no.equals(connect.position_no)).findFirst().orElse(null);
                if (newG == null) {
                    Goods good = goods.copySkipGood();
                    good.num = connect.num;
                    good.custom_id = pickTask.custom_num++;
                    good.zone_type = connect.zone_type;
                    good.position_no = connect.position_no;
                    good.position_id = connect.position_id;
                    good.pick_seq = connect.pick_seq;
                    good.stock_num = connect.stock_num;
                    good.picklist_seq_list = new ArrayList<>();
                    PickListBox listBox = new PickListBox();
                    listBox.spec_num = connect.num;
                    listBox.picklist_seq = connect.picklist_seq;
                    listBox.stockout_id = connect.stockout_id;
                    good.picklist_seq_list.add(listBox);
                    goodsArray.add(good);
                    //添加记录
                    if (good.pick_seq.compareTo(goods.pick_seq) > 0)
                        insertGoodsByPickSeqDesc(goods, good);
                    else
                        insertGoodsByPickSeqAsc(goods, good);
                } else {
                    newG.num += connect.num;
                    PickListBox listBox = new PickListBox();
                    listBox.spec_num = connect.num;
                    listBox.picklist_seq = connect.picklist_seq;
                    listBox.stockout_id = connect.stockout_id;
                    newG.picklist_seq_list.add(listBox);
                }
            }
            view.refreshView();
            updateProgress();
            handleScanResult(goods, boxCode, connectPositions);
        });
    }

    @Override
    public void clearList() {
        view.showConfirmCancelDialog(4, translateText("是否退出"));
    }

    /**
     * Handles one scanned code. After finishing, it only reports print or submit status. In the
     * isMode1AndType2 mode, scanning the head's position picks the whole line. In position mode,
     * the first scan must match the head's position and is stored in currentPosition. Later scans
     * are treated as goods and must still match that position.
     */
    @Override
    public void showToast(String boxCode) {
        if (finished) {
            boolean noPrint = false;
            for (int i = 0; i < pickList.order_list.size(); i++) {
                if (!"0".equals(pickList.order_list.get(i).logistics_print_status)) {
                    noPrint = true;
                    break;
                }
            }
            if (!noPrint && settings.getBoolean("Lan", false)) {
                //存在未打印
                view.showMessage(translateText("订单未打印，请前去打印"));
            } else {
                view.showMessage(translateText("拣货完成，点击提交"));
            }
            return;
        }
        final Goods goods = goodsList.get(0);
        if (isMode1AndType2()) {
            if (!boxCode.equalsIgnoreCase(goods.position_no)) {
                view.showMessage(translateText("货位不正确"));
                return;
            }
            pickAllCurrent();
            return;
        }
        if (isMode1Enabled() && StringUtil.isEmpty(currentPosition)) {
            //第一次扫描货位
            if (boxCode.equalsIgnoreCase(goods.position_no)) {
                view.showMessage(translateText("货位正确"));
                currentPosition = boxCode;
                view.setInputText(1, boxCode);
            } else {
                view.showMessage(translateText("货位不正确"));
            }
            return;
        }
        //第一次后扫描货品
        view.setInputText(2, boxCode);
        if (isMode1Enabled() && !goods.position_no.equalsIgnoreCase(currentPosition)) {
            view.showMessage(translateText("货位不正确"));
            return;
        }
        // With UDI identification on, the code is resolved against a one-item list holding only
        // the head line, which shadows the field of the same name.
        if (openIdentifyUDI) {
            List<Goods> goodsList = new ArrayList<>();
            goodsList.add(goods);
            searchByGoodsList(boxCode, openIdentifyUDIType, goods.getownerId(), goodsList);
        } else {
            onNoMatch(boxCode);
        }
    }

    public void updateProgress() {
        view.setPickInfo(NumberFormatUtil.formatInteger(totalNum), NumberFormatUtil.formatInteger(pickedNum));
    }

    /**
     * Marks the line done and moves it to the end of the queue, so that it joins the finished
     * tail. The confirmed position and the inputs are cleared, but the next line is not announced.
     */
    private void markGoodsDone(Goods goods) {
        goods.ishave = 0;
        goods.check_finshed = 1;
        goodsList.remove(goods);
        goodsList.add(goods);
        if (isMode1Enabled()) {
            currentPosition = "";
            view.setInputText(1, "");
        }
        view.setInputText(2, "");
        view.refreshView();
        updateProgress();
    }

    /**
     * An empty signType is a stockout of the head line. The line is flagged as sign_stockout and
     * moved to the tail at once, then either replacement positions are requested (when skipTip is
     * on) or the remainder is recorded through buildSkipGoods. A non-empty signType is an area
     * switch, which always queries the server.
     */
    private void handleStockout(String signType) {
        Goods goods = goodsList.get(0);

        if (StringUtil.isEmpty(signType)) {
            goods.sign_stockout = true;
            markGoodsDone(goods);
        }
        if (this.skipTip || !StringUtil.isEmpty(signType)) {
            requestStockout(signType, goods);
        } else {
            handleScanResult(goods, signType, null);
        }
    }
}
