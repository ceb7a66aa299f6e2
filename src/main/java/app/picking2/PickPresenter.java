/*
 * Runs the sorting screen for a pick list: each goods is scanned or picked from the list, and its
 * quantity is spread across its numbered boxes, where each box's picklist_seq matches an order's
 * picklist_seq. Startup goes from the first onSaveState call to loadPickSettings and then
 * reloadData, and the overridden hooks onLoadedLocal and onLoadedFromServer prepare goodsList.
 * After that, handleBarcode, onGoodsSelected and showToast send each scan to showFirstGoods,
 * switchToGoods, scanPickBox or scanSeparatedGoods, chosen by pickMode, allowOneBarcodeManyGoods
 * and collectAreaCode. These methods share currentGoods, boxList, pickedNum and displayList, and
 * move each box's checkfinsh from 0 (untouched) to 1 (in progress) to 2 (done). checkAllPicked
 * prompts for submission, which runs through buildSubmitItems, checkPickMessages and submitPick
 * and ends in showHostResponse; with light sorting on, a LightManager lights shelf lights and
 * reports back through the callback methods.
 */
package app.picking2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.telvodor.wms.aninterface.view.HostInfoView;
import com.telvodor.wms.presenter.HostView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.HostInfo;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListBox;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.base.bean.PickReponse;
import com.telvodor.wms.base.bean.PickSetting;
import com.telvodor.wms.base.bean.PickTask;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.NumberConvertUtil;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.PickScanPresenter;
import app.base.LightManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class PickPresenter extends PickScanPresenter<HostInfoView> implements HostView, LightManager.LightCallback {

    /**
     * The goods being sorted. It stays null until the first scan or selection, or until
     * onLoadedFromServer restores a saved goods index.
     */
    private Goods currentGoods;
    /**
     * Quantity shown as already sorted for currentGoods. It is rebuilt from the box list whenever
     * the goods changes, and reaching currentGoods.num marks the goods finished.
     */
    private double pickedNum = 0;

    /**
     * Makes onSaveState do its one-time loading on the first call only; later calls just redraw
     * the screen from the held state.
     */
    private boolean firstLoad = true;
    /**
     * 是否扫描笼号分货，取自 pda_sort_scan_frame
     */
    private boolean allowOneBarcodeManyGoods = false;
    /**
     * Order goods keyed by stockout_id. reloadData loads it on a background thread, and both load
     * hooks attach it to each order's goods_detail.
     */
    private Map<String, List<Goods>> orderGoodsMap;
    /**
     * Set through showHostName. While it is empty, separated mode treats every scan as a goods
     * barcode; once it is set, showToast reads scans as box numbers.
     */
    private String collectAreaCode = "";

    /**
     * Read from pda_sort_scan_one. Full-box mode (2) also counts as box mode in isBoxMode, so only
     * unit mode (1) takes the piece-by-piece branches.
     */
    private int pickMode = 1;//分货模式
    /**
     * When true, box-mode messages show the goods' base unit instead of the default unit text.
     */
    private boolean useBaseUnit = false;

    /**
     * Holds the box objects of currentGoods.picklist_seq_list, so writing checkfinsh or
     * separated_num through it also changes the goods' own boxes, which buildSubmitItems and
     * clearSelection read later.
     */
    private List<PickListBox> boxList;

    /**
     * Set once the cancelled-order query has returned; after that, submit taps skip the check and
     * go straight to submitPick.
     */
    private boolean messagesChecked = false;

    /**
     * Request rows for boxes still unfinished. buildSubmitItems fills it, tab 11 clears it and
     * submitPick sends it as JSON.
     */
    private List<Map> submitItems;

    /**
     * Light-sorting switch taken from the launch bundle. When it is on, separated mode and
     * barcode-free sorting are forced off.
     */
    boolean findLight = false;
    /**
     * Index of the shelf light that was lit last, or -1 while none is lit; releaseDevice and
     * onLightLit turn this light off.
     */
    private int lightIndex = -1;
    private boolean printEnabled = false;
    private boolean supportNoBarcode = false;

    /**
     * Rows for the list view: currentGoods first, then its boxes in order. Every switch of goods
     * rebuilds it.
     */
    private List<Object> displayList = new ArrayList<>();

    /**
     * Known light hosts. showHostInfo saves them as JSON under the "Lld" setting, and onSaveState
     * reads them back when light sorting is on.
     */
    List<HostInfo> deviceList = new ArrayList<>();
    private LightManager deviceConnector;

    public PickPresenter(HostInfoView view) {
        super(view);
        boxList = new ArrayList<>();
        submitItems = new ArrayList<>();
        // The presenter is its own LightCallback, so connection and light events come back to
        // onStateChanged and onLightLit.
        deviceConnector = new LightManager(this);
    }

    /**
     * Handles a scan in normal (non-separated) mode. Scanning the goods already in hand advances
     * its boxes, and scanning another goods switches to it and counts that scan. Box mode moves a
     * whole box per scan; unit mode counts one piece per scan into the open box.
     */
    private void scanPickBox(Goods target) {
        // 需要点亮的笼号数量，为 0 时不点灯
        double boxNum = 0;
        // Same goods again. In box mode the open box is closed and the next one opened with its
        // whole spec_num; for example, boxes 2, 3, 5 at position 0 with pickedNum 2 move to
        // position 1 with pickedNum 5.
        if (currentGoods.spec_id.equals(target.spec_id)) {
            if (isBoxMode()) {
                boxList.get(currentGoods.cur_box_position).checkfinsh = 2;
            }
            if (currentGoods.cur_box_position + 1 < boxList.size()) {
                if (isBoxMode()) {
                    currentGoods.cur_box_position++;
                    pickedNum += boxList.get(currentGoods.cur_box_position).spec_num;
                    boxNum = boxList.get(currentGoods.cur_box_position).spec_num;
                    boxList.get(currentGoods.cur_box_position).checkfinsh = 1;
                    view.showMessage(boxList.get(currentGoods.cur_box_position).picklist_seq + translateWithLeadingSpace("号") +
                            NumberFormatUtil.formatInteger(boxList.get(currentGoods.cur_box_position).spec_num) +
                            (useBaseUnit ? currentGoods.getbaseunit() : translateText("个")));

                    // Opening the last box finishes the goods at once, because in box mode an
                    // opened box counts in full.
                    if (currentGoods.cur_box_position == boxList.size() - 1) {
                        currentGoods.check_finshed = 1;
                    }
                } else {
                    // Unit mode moves to the next box only when none has been started (-1) or the
                    // current one is closed. Otherwise the piece goes into the box already open.
                    int cur_index;
                    if (currentGoods.cur_box_position == -1 || boxList.get(currentGoods.cur_box_position).checkfinsh == 2) {
                        currentGoods.cur_box_position++;
                    }
                    cur_index = currentGoods.cur_box_position;
                    boxList.get(cur_index).separated_num++;
                    pickedNum += 1;
                    boxList.get(cur_index).checkfinsh = 1;
                    view.showMessage(boxList.get(cur_index).picklist_seq + translateWithLeadingSpace("号筐"));
                    // A box closes once its separated count reaches spec_num, and closing the last
                    // box finishes the goods.
                    if (boxList.get(cur_index).separated_num >= boxList.get(cur_index).spec_num) {
                        boxList.get(cur_index).checkfinsh = 2; // 已分达到笼中需要数量时，将笼号状态变成已分完
                        //此货品的最后一个笼已分完
                        if (currentGoods.cur_box_position == boxList.size() - 1) {
                            currentGoods.check_finshed = 1;
                        }
                    }
                }
            } else {
                // There is no box after the current one, so only the last box can still take
                // pieces, and only in unit mode.
                if (isBoxMode()) {
                    // 此货品已分完
                    currentGoods.check_finshed = 1;
                    view.setConfirmVisible(allowOneBarcodeManyGoods);
                    view.showMessage(translateText("此货品已分完"));
                } else if (currentGoods.cur_box_position == boxList.size() - 1) {
                    if (boxList.get(currentGoods.cur_box_position).checkfinsh == 2) {
                        currentGoods.check_finshed = 1;
                        view.setConfirmVisible(allowOneBarcodeManyGoods);
                        view.showMessage(translateText("此货品已分完"));
                    } else {
                        int cur_index = currentGoods.cur_box_position;
                        boxList.get(cur_index).separated_num++;
                        pickedNum += 1;
                        boxList.get(cur_index).checkfinsh = 1;
                        view.showMessage(boxList.get(cur_index).picklist_seq + translateWithLeadingSpace("号筐"));
                        if (boxList.get(cur_index).separated_num >= boxList.get(cur_index).spec_num) {
                            boxList.get(cur_index).checkfinsh = 2; // 已分达到笼中需要数量时，将笼号状态变成已分完
                            //此货品的最后一个笼已分完
                            currentGoods.check_finshed = 1;
                        }
                    }
                } else {
                    // 此货品已分完
                    currentGoods.check_finshed = 1;
                    view.setConfirmVisible(allowOneBarcodeManyGoods);
                    view.showMessage(translateText("此货品已分完"));
                }
            }
        } else {
            // A different goods: the count starts again from zero and is rebuilt below from the
            // new goods' boxes.
            pickedNum = 0;
            //切换到另一个货品
            if (isBoxMode()) {
                //盒子模式
                boxList.get(currentGoods.cur_box_position).checkfinsh = 2;
            }
            // The new goods' box list replaces the old one, and the display rows are rebuilt to
            // match.
            currentGoods = target;
            boxList.clear();
            boxList.addAll(currentGoods.picklist_seq_list);

            displayList.clear();
            displayList.add(currentGoods);
            displayList.addAll(boxList);

            view.setConfirmVisible(allowOneBarcodeManyGoods);
            // A goods that is already finished only reports that and shows the sum of all its
            // boxes.
            if (currentGoods.check_finshed != 1) {
                // In full-box mode one scan sorts the whole goods: every box is closed and the
                // position is set to the last box.
                if (isFullBoxMode()) {
                    // 整箱模式
                    pickedNum = currentGoods.num;
                    currentGoods.cur_box_position = boxList.size() - 1;
                    currentGoods.check_finshed = 1;
                    for (PickListBox box : boxList) {
                        box.checkfinsh = 2;
                    }
                } else {
                    // Box mode always moves to the next box. Unit mode moves only from -1 or from
                    // a closed box, so a half-filled box keeps taking pieces.
                    if (isBoxMode() || currentGoods.cur_box_position == -1) {
                        currentGoods.cur_box_position++;
                    } else {
                        //单位模式,当前笼已分完时移到下一个笼
                        if (boxList.get(currentGoods.cur_box_position).checkfinsh == 2) {
                            currentGoods.cur_box_position++;
                        }
                    }

                    // Still inside the list: the new current box is opened, and this scan counts
                    // toward it.
                    if (currentGoods.cur_box_position < boxList.size()) {
                        //当前笼号
                        int cur_nn = currentGoods.cur_box_position;
                        boxList.get(cur_nn).checkfinsh = 1; //更新当前笼号状态为分货中
                        if (isBoxMode()) { // 盒子模式
                            boxList.get(cur_nn).checkfinsh = 1;
                            view.showMessage(boxList.get(currentGoods.cur_box_position).picklist_seq + translateWithLeadingSpace("号") +
                                    NumberFormatUtil.formatInteger(boxList.get(currentGoods.cur_box_position).spec_num) +
                                    (useBaseUnit ? currentGoods.getbaseunit() : translateText("个")));

                            if (cur_nn == boxList.size() - 1) {
                                currentGoods.check_finshed = 1; // 更新货品状态为已分
                            }

                            // Box mode counts every box up to and including the current one in
                            // full. For example, boxes 2, 3, 5 at position 1 give 2 + 3 = 5.
                            for (int i = 0; i <= currentGoods.cur_box_position; i++) {
                                pickedNum += boxList.get(i).spec_num;
                            }
                            boxNum = boxList.get(cur_nn).spec_num;
                        } else {
                            boxList.get(currentGoods.cur_box_position).separated_num++;
                            view.showMessage(boxList.get(currentGoods.cur_box_position).picklist_seq + translateWithLeadingSpace("号筐"));

                            // Unit mode counts the earlier boxes in full plus the pieces already
                            // in the current one. For example, boxes 2, 3, 5 at position 1 with 2
                            // pieces give 2 + 2 = 4.
                            for (int i = 0; i <= currentGoods.cur_box_position - 1; i++) {
                                pickedNum += boxList.get(i).spec_num;
                            }
                            pickedNum += boxList.get(cur_nn).separated_num;
                            if (boxList.get(currentGoods.cur_box_position).separated_num == boxList.get(currentGoods.cur_box_position).spec_num) {
                                //当前笼已分完
                                boxList.get(cur_nn).checkfinsh = 2;
                                //此货品的最后一个笼已分完
                                if (cur_nn == boxList.size() - 1) {
                                    currentGoods.check_finshed = 1;
                                }
                            }
                        }
                    } else {
                        // The position ran past the last box, so it is pulled back to the last box
                        // and every box is counted.
                        currentGoods.cur_box_position = boxList.size() - 1;
                        view.showMessage(translateText("此货品已分完"));
                        for (int i = 0; i < boxList.size(); i++) {
                            pickedNum += boxList.get(i).spec_num;
                        }
                    }
                }
            } else {
                view.showMessage(translateText("此货品已分完"));
                for (int i = 0; i < boxList.size(); i++) {
                    pickedNum += boxList.get(i).spec_num;
                }
            }
        }

        // This final comparison finishes the goods whenever the count reaches its total, even on
        // paths that did not set check_finshed themselves.
        if (pickedNum == currentGoods.num) {
            currentGoods.check_finshed = 1;
        }
        view.setConfirmVisible(allowOneBarcodeManyGoods);
        view.setCounts(translateWithColon("货品数量") + NumberFormatUtil.formatInteger(currentGoods.num), translateWithColon("已分数量") + NumberFormatUtil.formatInteger(pickedNum));
        // Positions 0 to 2 scroll to the top. A higher position p scrolls to p / 3 + 1, so
        // position 7 scrolls to 3.
        view.scrollToPosition(currentGoods.cur_box_position < 3 ? 0 : currentGoods.cur_box_position / 3 + 1);

        // 点亮货架灯
        if (findLight && currentGoods.cur_box_position >= 0 && boxNum != 0) {
            PickListBox lightOrder = boxList.get(currentGoods.cur_box_position);
            int num = (int) NumberConvertUtil.toLong(lightOrder.spec_num);
            deviceConnector.showRedLight(lightOrder.picklist_seq, num, true);
        }

        checkAllPicked();
    }

    /**
     * Separated mode: a scan of another goods only switches to it. For the goods in hand, the open
     * box advances, and showToast calls this after a correct box number is scanned.
     */
    private void scanSeparatedGoods(Goods target) {
        if (!currentGoods.spec_id.equals(target.spec_id)) {
            switchToGoods(target);
        } else {
            if (isBoxMode()) {
                //盒子模式
                int currentStatus = boxList.get(currentGoods.cur_box_position).checkfinsh;
                // Box mode needs two hits per box: an untouched box goes to 1, and a box already
                // at 1 or 2 goes to 2 and adds its whole spec_num. switchToGoods leaves the open
                // box at 1, so the next confirmation closes it.
                boxList.get(currentGoods.cur_box_position).checkfinsh = currentStatus < 1 ? 1 : 2;
                if (boxList.get(currentGoods.cur_box_position).checkfinsh == 2) {

                    pickedNum += boxList.get(currentGoods.cur_box_position).spec_num;

                    // When a closed box has a successor, that box becomes current at state 1;
                    // after the last box the goods is finished.
                    if (currentGoods.cur_box_position + 1 < boxList.size()) {
                        int cur_nn = ++currentGoods.cur_box_position;
                        boxList.get(cur_nn).checkfinsh = 1;
                    } else {
                        //当前笼是最后一个笼, 提示已分完
                        currentGoods.check_finshed = 1;
                        view.showMessage(translateText("此货品已分完"));
                        view.updateField(1, "");
                    }
                }
            } else {
                //单位模式
                boxList.get(currentGoods.cur_box_position).separated_num++;
                // Unit mode counts one piece. The box closes when its separated count reaches
                // spec_num, and the next box opens or the goods finishes.
                pickedNum++;
                if (boxList.get(currentGoods.cur_box_position).separated_num >= boxList.get(currentGoods.cur_box_position).spec_num) {
                    boxList.get(currentGoods.cur_box_position).checkfinsh = 2;
                    if (currentGoods.cur_box_position + 1 < boxList.size()) {
                        int cur_nn = ++currentGoods.cur_box_position;
                        boxList.get(cur_nn).checkfinsh = 1;
                    } else {
                        //当前笼是最后一个笼, 提示已分完
                        currentGoods.check_finshed = 1;
                        view.showMessage(translateText("此货品已分完"));
                        view.updateField(1, "");
                    }
                }
            }

            if (pickedNum == currentGoods.num) {
                currentGoods.check_finshed = 1;
            }

            // The scan field is cleared and field 2 shows the seq of the box now expected, which
            // showToast compares the next scan against.
            view.updateField(1, "");
            view.updateField(2, boxList.get(currentGoods.cur_box_position).picklist_seq + "");
            view.setConfirmVisible(allowOneBarcodeManyGoods);
            view.setCounts(translateWithColon("货品数量") + NumberFormatUtil.formatInteger(currentGoods.num), translateWithColon("已分数量") + NumberFormatUtil.formatInteger(pickedNum));
            view.scrollToPosition(currentGoods.cur_box_position < 3 ? 0 : currentGoods.cur_box_position / 3 + 1);

            checkAllPicked();
        }
    }

    private boolean isFullBoxMode() {
        return pickMode == 2;
    }

    /**
     * Also true in full-box mode, so any full-box path not caught first by isFullBoxMode follows
     * box-mode rules.
     */
    private boolean isBoxMode() {
        return pickMode != 1;
    }

    /**
     * Fetches the "barcode,sales_pick" system settings for the list's warehouse and owner and
     * applies the keys it knows; unknown keys are ignored.
     */
    private void loadPickSettings() {
        view.showLoadingView(false);
        RequestPromise request = networkApi.querySysSetting(pickList.getOrderWarehouseId(), pickList.getownerId(), "barcode,sales_pick");
        // On failure reloadData is never called, so no order data gets loaded for this screen.
        request.addFailCallback((FailCallback<Response>) error -> {
            view.showLoading3();
            view.showMessage(error.message);
            view.refreshView();
        });
        request.addDoneCallback((DoneCallback<List<SysSetting>>) setting -> {
            for (SysSetting sysSetting : setting) {
                switch (sysSetting.key) {
                    case "allow_one_barcode_many_goods":
                        //允许一条条码对应两种及以上货品?
                        setSkipHint(sysSetting.shouldDo());
                        break;
                    case "pda_sort_scan_one":
                        pickMode = Integer.parseInt(sysSetting.getValue());//1:单位，2:整箱，其他:笼
                        break;
                    case "pda_pick_point_goods_base_unit":
                        useBaseUnit = sysSetting.shouldDo();
                        break;
                    case "pda_sort_scan_frame":
                        // Any value that contains the character 1 turns separated mode on.
                        allowOneBarcodeManyGoods = sysSetting.getStringValue().contains("1");
                        break;
                    case "pda_sort_support_no_barcode":
                        supportNoBarcode = sysSetting.shouldDo();
                        break;
                }
            }
            // This override runs after the loop, so no server value can turn separated mode on
            // under light sorting or in full-box mode.
            if (findLight || pickMode == 2) {//按灯分拣/整箱模式
                allowOneBarcodeManyGoods = false;
            }
            // onLoadedFromServer reads pickMode and allowOneBarcodeManyGoods, so order data is
            // loaded only after the settings have been applied.
            reloadData();
        });
    }

    /**
     * Opens page 3 with the workbench number from the submit response as collect_area, and with
     * scanning required.
     */
    private void openWorkbench(String code) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putBoolean("must_scan", true);
        bundle.putString("collect_area", code);
        view.openPage(3, bundle);
    }

    /**
     * Acts once no goods still has check_finshed 0; an empty goodsList also counts as all done. If
     * every order has logistics print status "0" and the "Lfk" setting is on, dialog 4 offers to
     * print first; otherwise dialog 1 asks for submission.
     */
    private void checkAllPicked() {
        Goods emptyGoods = StreamSupport.stream(goodsList).filter(goods -> goods.check_finshed == 0).findFirst().orElse(null);
        if (emptyGoods == null) {
            boolean printed = false;
            for (int i = 0; i < pickList.order_list.size(); i++) {
                if (!"0".equals(pickList.order_list.get(i).logistics_print_status)) {
                    printed = true;
                    break;
                }
            }
            if (!printed && settings.getBoolean("Lfk", false)) {
                view.popConfirmDialog(4, translateText("订单未打印，是否前去打印"));
            } else {
                view.popConfirmDialog(1, translateText("全部完成，请提交"));
            }
        }
    }

    /**
     * Turns a scanned barcode into a goods and routes it. A barcode with no matching goods goes to
     * submitGoodsByCode with the owner id and the full goods list.
     */
    private void handleBarcode(String barcode) {

        List<Goods> goods_barcode = filterGoods(barcode, goodsList);

        if (goods_barcode == null || goods_barcode.size() == 0) {
            //未找到货品
            submitGoodsByCode(pickList.getownerId(), barcode, goodsList);
        } else {
            final List<Goods> barcodeGoodsList = goods_barcode;
            //条码对应多个货品时，优先取未分完的
            Goods target = barcodeGoodsList.get(0);
            // When one barcode matches several goods, the first unfinished one is taken; if all
            // are finished, the first match stays.
            if (barcodeGoodsList.size() > 1) {
                Goods tempGoods = StreamSupport.stream(barcodeGoodsList).filter(goods -> goods.check_finshed != 1).findFirst().orElse(null);
                if (tempGoods != null) {
                    target = tempGoods;
                }
            }
            // The first goods uses switchToGoods in separated mode and showFirstGoods otherwise.
            // Later scans use switchToGoods while separated mode has no collect area,
            // scanSeparatedGoods once it has one, and scanPickBox in normal mode.
            if (currentGoods == null) {
                view.updateField(1, barcode);
                if (allowOneBarcodeManyGoods) {
                    switchToGoods(target);
                } else {
                    currentGoods = target;
                    showFirstGoods();
                }
            } else {
                if (allowOneBarcodeManyGoods && StringUtil.isEmpty(collectAreaCode)) {
                    view.updateField(1, barcode);
                    switchToGoods(target);
                } else if (allowOneBarcodeManyGoods) {
                    scanSeparatedGoods(target);
                } else {
                    view.updateField(1, barcode);
                    scanPickBox(target);
                }
            }
        }
    }

    /**
     * Asks the server for cancelled orders on this pick list before the first submit. If there are
     * none it submits right away; otherwise it lists the server messages, one per line, in an
     * error dialog.
     */
    private void checkPickMessages() {
        view.showLoadingView(false);
        int id = Integer.parseInt(pickList.getOrderWarehouseId());
        int is_pick = pickList.is_pick;
        // When is_pick is 1 the query uses pick_order_no; otherwise it uses picklist_no.
        RequestPromise request = networkApi.queryPickListCancelOrders(id, is_pick, is_pick == 1 ? pickList.pick_order_no : pickList.picklist_no);
        request.addFailCallback((FailCallback<Response>) error -> {
            view.showLoading3();
            view.showMessage(error.message);
        });
        request.addDoneCallback((DoneCallback<List<Map<String, String>>>) map -> {
            // Set before the result is looked at, so after the messages are shown once, the next
            // submit goes straight to submitPick.
            messagesChecked = true;
            view.showLoading3();
            if (map.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < map.size(); i++) {
                    builder.append(map.get(i).get("message"));
                    builder.append("\n");
                }
                view.showErrorDialog2(builder.toString());
            } else {
                //可以提交了
                submitPick();
            }
        });
    }

    /**
     * Shows the first goods in normal mode. boxList is appended to rather than replaced, so it
     * must be empty when this runs. As in scanPickBox, the scan itself counts: box mode opens the
     * first open box in full, and unit mode counts one piece.
     */
    private void showFirstGoods() {

        boxList.addAll(currentGoods.picklist_seq_list);

        displayList.clear();
        displayList.add(currentGoods);
        displayList.addAll(boxList);

        view.setConfirmVisible(allowOneBarcodeManyGoods);
        // 需要点亮的笼号数量，为 0 时不点灯
        double boxNum = 0;
        // All boxes are already used up, for example a goods whose cur_box_position already points
        // at its last box, so it is shown as complete.
        if (currentGoods.cur_box_position + 1 >= boxList.size()) {
            view.showMessage(translateText("此货品已拣完"));
            pickedNum = currentGoods.num;
        } else {
            if (isFullBoxMode()) {
                //整箱模式
                pickedNum = currentGoods.num;
                currentGoods.cur_box_position = boxList.size() - 1;
                currentGoods.check_finshed = 1;
                for (PickListBox box : boxList) {
                    box.checkfinsh = 2;
                }
            } else {
                // A goods loaded by onLoadedLocal starts at -1, so this increment opens box 0.
                currentGoods.cur_box_position++;
                // In box mode, a goods with just one box left is finished by this scan.
                if (isBoxMode() && currentGoods.cur_box_position == boxList.size() - 1) {
                    currentGoods.check_finshed = 1;
                }
                int cur_nn = currentGoods.cur_box_position;
                boxList.get(cur_nn).checkfinsh = 1;
                if (isBoxMode()) {
                    //盒子模式
                    view.showMessage(boxList.get(currentGoods.cur_box_position).picklist_seq + translateWithLeadingSpace("号") +
                            NumberFormatUtil.formatInteger(boxList.get(currentGoods.cur_box_position).spec_num) +
                            (useBaseUnit ? currentGoods.getbaseunit() : translateText("个")));

                    // Same totals as in scanPickBox: box mode sums whole boxes through the current
                    // one; unit mode sums the earlier boxes plus the current box's pieces.
                    for (int i = 0; i <= currentGoods.cur_box_position; i++) {
                        pickedNum += boxList.get(i).spec_num;
                    }
                    boxNum = boxList.get(cur_nn).spec_num;
                } else {
                    //单位模式
                    boxList.get(currentGoods.cur_box_position).separated_num++;
                    view.showMessage(boxList.get(currentGoods.cur_box_position).picklist_seq + translateWithLeadingSpace("号筐"));
                    for (int i = 0; i <= currentGoods.cur_box_position - 1; i++) {
                        pickedNum += boxList.get(i).spec_num;
                    }
                    pickedNum += boxList.get(cur_nn).separated_num;
                    if (boxList.get(currentGoods.cur_box_position).separated_num >= boxList.get(currentGoods.cur_box_position).spec_num) {
                        //当前笼已分完
                        boxList.get(cur_nn).checkfinsh = 2;
                    }
                }
            }
        }

        if (pickedNum == currentGoods.num) {
            currentGoods.check_finshed = 1;
        }
        view.setConfirmVisible(allowOneBarcodeManyGoods);
        view.setCounts(translateWithColon("货品数量") + NumberFormatUtil.formatInteger(currentGoods.num), translateWithColon("已分数量") + NumberFormatUtil.formatInteger(pickedNum));
        view.scrollToPosition(currentGoods.cur_box_position < 3 ? 0 : currentGoods.cur_box_position / 3 + 1);

        //点亮货架灯
        if (findLight && currentGoods.cur_box_position >= 0 && boxNum != 0) {
            PickListBox lightOrder = boxList.get(currentGoods.cur_box_position);
            int num = (int) NumberConvertUtil.toLong(lightOrder.spec_num);
            deviceConnector.showRedLight(lightOrder.picklist_seq, num, true);
        }

        checkAllPicked();
    }

    /**
     * Makes target the current goods in separated mode. It rebuilds pickedNum from the earlier
     * boxes, adding the open box's pieces in unit mode, then opens the current box at state 1 and
     * puts its seq in field 2 so the next box-number scan can be checked.
     */
    private void switchToGoods(Goods target) {
        currentGoods = target;
        boxList.clear();
        boxList.addAll(currentGoods.picklist_seq_list);

        pickedNum = 0;
        // A goods that was never started moves to its first box before the totals are summed.
        if (currentGoods.cur_box_position == -1) {
            currentGoods.cur_box_position++;
        }

        // Boxes before the position are counted in full. For example, boxes 2, 3, 5 at position 2
        // give 5, and in unit mode the pieces already in box 2 are added.
        for (int i = 0; i < currentGoods.cur_box_position; i++) {
            pickedNum += boxList.get(i).spec_num;
        }

        if (!isBoxMode()) {//单位模式
            pickedNum += boxList.get(currentGoods.cur_box_position).separated_num; //累计已分的
        }

        displayList.clear();
        displayList.add(currentGoods);
        displayList.addAll(boxList);
        view.setConfirmVisible(allowOneBarcodeManyGoods);
        // A finished goods only shows its total and clears the scan field; no box is opened.
        if (currentGoods.check_finshed == 1) {
            view.updateField(1, "");
            view.showMessage(translateText("此货品已分完"));
            pickedNum = currentGoods.num;
            view.setConfirmVisible(allowOneBarcodeManyGoods);
            view.setCounts(translateWithColon("货品数量") + NumberFormatUtil.formatInteger(currentGoods.num), translateWithColon("已分数量") + NumberFormatUtil.formatInteger(pickedNum));
            view.scrollToPosition(currentGoods.cur_box_position < 3 ? 0 : currentGoods.cur_box_position / 3 + 1);
        } else {
            if (isBoxMode()) {
                //笼模式
                boxList.get(currentGoods.cur_box_position).checkfinsh = 1;
                if (!allowOneBarcodeManyGoods) {
                    pickedNum += boxList.get(currentGoods.cur_box_position).spec_num;
                }
            } else {//单位模式
                boxList.get(currentGoods.cur_box_position).checkfinsh = 1;
                if (!allowOneBarcodeManyGoods) {
                    boxList.get(currentGoods.cur_box_position).separated_num++;
                    pickedNum += 1;//累计已分
                }
            }

            if (isBoxMode()) {
                view.showMessage(boxList.get(currentGoods.cur_box_position).picklist_seq + translateWithLeadingSpace("号")
                        + NumberFormatUtil.formatInteger(boxList.get(currentGoods.cur_box_position).spec_num)
                        + (useBaseUnit ? currentGoods.getbaseunit() : translateText("个")));
            } else {
                view.showMessage(boxList.get(currentGoods.cur_box_position).picklist_seq + translateWithLeadingSpace("号筐"));
            }

            if (pickedNum == currentGoods.num) {
                currentGoods.check_finshed = 1;
            }

            view.updateField(2, boxList.get(currentGoods.cur_box_position).picklist_seq + "");
            view.setConfirmVisible(allowOneBarcodeManyGoods);
            view.setCounts(translateWithColon("货品数量") + NumberFormatUtil.formatInteger(currentGoods.num), translateWithColon("已分数量") + NumberFormatUtil.formatInteger(pickedNum));
            view.scrollToPosition(currentGoods.cur_box_position < 3 ? 0 : currentGoods.cur_box_position / 3 + 1);
        }

        checkAllPicked();
    }

    @Override
    protected void reloadData() {
        // The counter that onThreadDone reports against is set before any loader thread starts, so
        // the thread started here cannot report before the counter is in place.
        threadTotal = 4 * 2;

        new Thread(() -> {
            // onLoadedLocal and onLoadedFromServer use orderGoodsMap to attach goods_detail to each
            // order by stockout_id.
            orderGoodsMap = dataRepo.queryOrderDetails(pickListSeq);
            onThreadDone();
        }).start();

        super.reloadData();
    }

    /**
     * Saves the work in progress before leaving: lights are switched off, and the current goods
     * index and md5 are stored in a new cache entry together with the pick list, goods info,
     * orders and the merged goodsList.
     */
    @Override
    public void clearSelection() {
        //保存退出的操作记录
        releaseDevice();
        clearPickRecord();

        PickSetting pickSetting = new PickSetting();
        // -1 records that no goods was selected; onLoadedFromServer then shows an empty display.
        pickSetting.goodsIndex = currentGoods == null ? -1 : goodsList.indexOf(currentGoods);
        pickSetting.md5 = md5;

        // insertPickCache must run first because it returns the pickListSeq that keys all the
        // inserts after it.
        pickListSeq = dataRepo.insertPickCache(pickTask.function_type, pickList, "分货操作", pickTask.user, pickTask.custom_num, pickTask.car, toJson(pickSetting), getIdentity());

        dataRepo.insertPickList(pickListSeq, pickList);
        dataRepo.insertGoodInfos(pickListSeq, pickList.goods_list);
        dataRepo.insertOrders(pickListSeq, pickList.order_list);
        dataRepo.insertGoods(pickListSeq, goodsList);
    }

    @Override
    public void showHostName(String name) {
        // A non-empty name switches separated mode from goods scanning to box-number scanning in
        // showToast and handleBarcode.
        collectAreaCode = name;
    }

    /**
     * Runs after a successful submit. Lights are switched off and a task code is posted, chosen by
     * function type and light sorting. The page then either ends or, when the response names a
     * workbench, opens the workbench page.
     */
    @Override
    public void showHostResponse(PickReponse response) {
        releaseDevice();
        if (pickTask.function_type == 2) {
            postTask(findLight ? "1254" : "109");
        } else {
            postTask("96");
        }
        view.showMessage(translateText("分拣完成"));
        clearPickRecord();
        if (response == null || StringUtil.isEmpty(response.workbench_no)) {
            view.endSelf("first");
        } else {
            openWorkbench(response.workbench_no);
        }

    }

    /** Connecting and failing are shown through onStateChanged. */
    @Override
    public void onConnected(String addr) {
    }

    @Override
    public void onConnectFailed() {
    }

    @Override
    public void onStateChanged(int state) {
        // Field 4 shows the connection status and field 5 the connect or disconnect label. State 2
        // shows the connected host, and 3 and 4 both show a connection failure.
        switch (state) {
            case 0:
                view.updateField(4, translateText("点击选择货架"));
                view.updateField(5, translate("点击选择货架"));
                break;
            case 1:
                view.updateField(4, translateText("设备连接中"));
                view.updateField(5, translate("点击选择货架"));
                break;
            case 2:
                HostInfo device = deviceConnector.getHost();
                view.updateField(4, device.toString());
                view.updateField(5, translate("设备断开"));
                break;
            case 3:
            case 4:
                view.updateField(4, translateText("连接失败，请重新选择"));
                view.updateField(5, translate("点击选择货架"));
                break;
        }
    }

    @Override
    public void onTabSelected(int itemId) {
        // Tab 0 saves and refreshes; tab 1 submits, running the cancelled-order check the first
        // time only; tab 4 prints with a type name based on function type; tab 6 builds the
        // unfinished-box rows; tab 11 discards them.
        switch (itemId) {
            case 0:
                clearSelection();
                view.refreshView();
                break;
            case 1:
                if (messagesChecked) {
                    submitPick();
                } else {
                    checkPickMessages();
                }
                break;
            case 4:
                String pickType = "";
                if (pickTask.function_type == 1) {
                    pickType = "销售拣货";
                } else {
                    pickType = "播种";
                }
                printWithName(pickList, 4, pickType);
                break;
            case 6:
                buildSubmitItems();
                break;
            case 11:
                submitItems.clear();
                break;
        }
    }

    @Override
    public void onGoodsSelected(Goods goods, int index, String barcode) {
        // The match is by spec_id, so the merged row from onLoadedLocal is used rather than the
        // passed instance.
        Goods target = StreamSupport.stream(goodsList).filter(g -> g.spec_id.equals(goods.spec_id)).findFirst().orElse(null);
        // A goods with no matching spec_id in goodsList stops here with a message. Otherwise the
        // routing is the same as for a scanned barcode in handleBarcode.
        if (target == null) {
            view.showMessage(translateText("货品不在单据内"));
            return;
        }
        //选中货品
        if (currentGoods == null) {
            view.updateField(1, barcode);
            if (allowOneBarcodeManyGoods) {
                switchToGoods(target);
            } else {
                currentGoods = target;
                showFirstGoods();
            }
        } else {
            if (allowOneBarcodeManyGoods && StringUtil.isEmpty(collectAreaCode)) {
                view.updateField(1, barcode);
                switchToGoods(target);
            } else if (allowOneBarcodeManyGoods) {
                scanSeparatedGoods(target);
            } else {
                view.updateField(1, barcode);
                scanPickBox(target);
            }
        }
    }

    @Override
    public void setHostPort(int index) {
        HostInfo hot = deviceList.get(index);
        // Picking the host that is already connected does nothing, and a host whose light count
        // hNum is below the number of orders is refused.
        if (deviceConnector.getState() == 2 && hot.equals(deviceConnector.getHost())) {
            return;//选中正在连接的设备
        }
        if (hot.hNum < pickList.order_list.size()) {//判断灯数量是否小于订单数量
            view.showMessage(translateText("当前设备分拣灯数量小于订单数，请重新选择"));
            return;
        }
        deviceConnector.connect(deviceList.get(index));
    }

    @Override
    public void showHostInfo(HostInfo info) {
        // Each reported host is appended and the whole list is saved again, so duplicates are kept
        // as they arrive.
        deviceList.add(info);
        settings.putString("Lld", JSON.toJSONString(deviceList));
    }

    @Override
    public void onLightLit(int index, boolean isOn) {
        // Light events are ignored unless the connector exists and is in state 2.
        if (deviceConnector == null) {
            JournalLogger.log("关灯时-设备未初始化");
            return;
        }
        if (deviceConnector.getState() != 2) {
            JournalLogger.log("关灯时-设备未连接");
            return;
        }
        // Turning on a light different from the last one switches the last one off first, so at
        // most one tracked light stays lit.
        if (isOn && lightIndex != -1 && lightIndex != index) {
            deviceConnector.extinguishLight(lightIndex, false, false);
        }
        lightIndex = index;
        //点灯时记录,记录上个灯
    }

    @Override
    public void onSaveState(Bundle state) {
        // The first call does the one-time loading and returns; display only starts once
        // loadPickSettings and reloadData have run.
        if (firstLoad) {
            firstLoad = false;
            view.showLoadingView(false);
            printEnabled = settings.getBoolean("Llf", false);
            settingFromServer = state.getBoolean("sale_task", false);
            //首次进入
            if (state.getInt("type", 2) == 2) {
                // type defaults to 2 when it is missing from the bundle, and the first queued task
                // of that type is taken.
                pickTask = dataRepo.queryType2Tasks().get(0);
            } else {
                pickTask = dataRepo.queryType1Tasks().get(0);
            }

            pickListSeq = pickTask.id;//本地拣货单ID

            pickList = dataRepo.queryPickList(pickListSeq);

            view.setVisible(settings.getBoolean("Lfk", false));

            findLight = state.getBoolean("find_light", false);
            // Light sorting restores the saved host list and turns barcode-free sorting off before
            // the settings are fetched.
            if (findLight) {//按灯分拣
                String hosts = settings.getString("Lld", "");
                if (!StringUtil.isEmpty(hosts)) {
                    deviceList = parseArray(hosts, HostInfo.class);
                }
                supportNoBarcode = false;
            }

            loadPickSettings();
            return;
        }
        // Later calls redraw the list, the counts for the current goods and the device status from
        // the state already held.
        view.showGoods(displayList, enabledTypes, findLight);
        if (currentGoods != null) {
            view.setConfirmVisible(allowOneBarcodeManyGoods);
            view.setCounts(translateWithColon("货品数量") + NumberFormatUtil.formatInteger(currentGoods.num), translateWithColon("已分数量") + NumberFormatUtil.formatInteger(pickedNum));
        }
        //若为按灯分拣，刷新设备状态
        if (findLight && deviceConnector != null) {
            onStateChanged(deviceConnector.getState());
        }
        view.updateField(1, "");

        // Index 3 is true only without light sorting and with the "Llf" setting on; index 4
        // follows light sorting.
        boolean[] tabStates = {true, false, true, !findLight && printEnabled, findLight, true};
        view.showErrorFlags(tabStates, settings.getString("Lb", "") + "(" + pickList.getOrderWarehouseName() + ")");
        view.setVisible(settings.getBoolean("Lfk", false));
    }

    @Override
    public void hideLoading() {
        boolean[] tabStates = {true, false, true, !findLight && printEnabled, findLight, true};
        // Before a pick list is loaded, the warehouse name comes from warehouse instead of the
        // pick list.
        view.showErrorFlags(tabStates, settings.getString("Lb", "") + "(" + (pickList == null ? warehouse.name : pickList.getOrderWarehouseName()) + ")");
    }

    @Override
    protected void onLoadedFromServer() {
        // Restores a cached session: goodsList and md5 come from the saved data, and goodsIndex
        // chooses the goods to reopen, with -1 meaning none.
        goodsList = pickList.order_detail_list;
        md5 = pickSetting.md5;
        int goodsIndex = pickSetting.goodsIndex;

        // Each order gets its goods from orderGoodsMap by stockout_id; an order missing from the
        // map gets a null goods_detail.
        for (PickListOrder order : pickList.order_list) {
            order.goods_detail = (ArrayList<Goods>) orderGoodsMap.get(order.stockout_id);
        }

        if (goodsIndex == -1) {
            view.showLoading3();
            new Handler(Looper.getMainLooper()).post(() -> view.showGoods(displayList, enabledTypes, findLight));
        } else {
            currentGoods = goodsList.get(goodsIndex);
            // boxList is filled from the restored goods so that it shares that goods' boxes, as it
            // does after a live scan.
            boxList.addAll(currentGoods.picklist_seq_list);

            // The position is at or past the last box. Box mode then counts the goods as fully
            // sorted, because an opened box counts in full.
            if (currentGoods.cur_box_position + 1 >= boxList.size()) {
                if (isBoxMode()) {
                    //笼模式
                    if (!allowOneBarcodeManyGoods) {
                        view.showMessage(translateText("此货品已分完"));
                        pickedNum = currentGoods.num;
                    } else {
                        pickedNum = currentGoods.num;
                        if (currentGoods.check_finshed == 1) {
                            view.showMessage(translateText("此货品已分完"));
                        }
                    }
                } else {//单位模式,cur_box_position之前的已经完成
                    // Unit mode on the last box is only complete if the goods is marked finished;
                    // otherwise the earlier boxes plus the last box's pieces are counted.
                    if (currentGoods.cur_box_position == boxList.size() - 1) {
                        if (currentGoods.check_finshed == 1) {
                            pickedNum = currentGoods.num;
                            view.showMessage(translateText("此货品已分完"));
                        } else {
                            for (int i = 0; i < currentGoods.cur_box_position; i++) {
                                pickedNum += boxList.get(i).spec_num;
                            }
                            pickedNum += boxList.get(currentGoods.cur_box_position).separated_num; //累计已分的
                        }
                    } else {
                        pickedNum = currentGoods.num;
                        if (currentGoods.check_finshed == 1) {
                            view.showMessage(translateText("此货品已分完"));
                        }
                    }
                }
            } else {
                // The position is before the last box. For example, boxes 2, 3, 5 at position 1
                // give 2 + 3 = 5 in box mode, or 2 plus the separated pieces of box 1 in unit
                // mode.
                for (int i = 0; i < currentGoods.cur_box_position; i++) {
                    pickedNum += boxList.get(i).spec_num;
                }

                if (isBoxMode()) { //笼模式   累计已拣完的
                    pickedNum += boxList.get(currentGoods.cur_box_position).spec_num;
                } else { //单位模式
                    pickedNum += boxList.get(currentGoods.cur_box_position).separated_num;
                }
            }

            view.showLoading3();
            // Display changes are posted to the main looper so that the list view is updated on
            // the main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                displayList.add(currentGoods);
                displayList.addAll(boxList);

                view.showGoods(displayList, enabledTypes, findLight);
                view.setConfirmVisible(allowOneBarcodeManyGoods);
                view.setCounts(translateWithColon("货品数量") + NumberFormatUtil.formatInteger(currentGoods.num), translateWithColon("已分数量") + NumberFormatUtil.formatInteger(pickedNum));
                if (allowOneBarcodeManyGoods) {
                    // In separated mode field 2 again shows the seq of the box expected next, so
                    // box-number checking can resume.
                    view.updateField(2, boxList.get(currentGoods.cur_box_position).picklist_seq + "");
                }
                view.scrollToPosition(currentGoods.cur_box_position < 3 ? 0 : currentGoods.cur_box_position / 3 + 1);
                view.updateField(1, "");
                view.setVisible(settings.getBoolean("Lfk", false));
            });
        }
    }

    @Override
    protected void onLoadedLocal() {
        // Merges rows that share a spec_id into the first such row: quantities are added, boxes
        // with the same seq have their spec_num added, and new seqs are appended. For example,
        // (num 2, box 5 of 2) and (num 3, box 5 of 1, box 7 of 2) become num 5 with box 5 of 3 and
        // box 7 of 2.
        goodsList = pickList.order_detail_list;
        List<Goods> squeezedGoods = new ArrayList<>();
        for (Goods goodsItem : goodsList) {
            Goods existGoods = StreamSupport.stream(squeezedGoods).filter(g1 -> g1.spec_id.equals(goodsItem.spec_id)).findFirst().orElse(null);
            if (existGoods == null) {
                // Only the kept rows are reset to -1, meaning no box started; later rows are
                // folded into them and dropped.
                goodsItem.cur_box_position = -1;
                squeezedGoods.add(goodsItem);
            } else {
                //同一货品合并数量和笼号
                existGoods.num += goodsItem.num;
                for (PickListBox pickListSeqItem : goodsItem.picklist_seq_list) {
                    PickListBox existPickListSeq = StreamSupport.stream(existGoods.picklist_seq_list).filter((pl -> pl.picklist_seq == pickListSeqItem.picklist_seq)).findFirst().orElse(null);
                    if (existPickListSeq != null) {
                        existPickListSeq.spec_num += pickListSeqItem.spec_num;
                    } else {
                        existGoods.picklist_seq_list.add(pickListSeqItem);
                    }
                }
            }
        }
        for (PickListOrder pickListOrderTemp : pickList.order_list) {
            pickListOrderTemp.goods_detail = (ArrayList<Goods>) orderGoodsMap.get(pickListOrderTemp.stockout_id);
        }
        // goodsList is cleared and refilled in place, so any other holder of the same list sees
        // the merged rows.
        goodsList.clear();
        goodsList.addAll(squeezedGoods);

        // Every goods starts unfinished, and its boxes are sorted by ascending seq so that
        // cur_box_position walks them in seq order.
        StreamSupport.stream(goodsList).forEach((goods) -> {
            goods.check_finshed = 0;
            Collections.sort(goods.picklist_seq_list, (i, j) -> i.picklist_seq - j.picklist_seq);
        });

        view.showLoading3();
        // Posted to the main looper for the same reason as the display updates in
        // onLoadedFromServer.
        new Handler(Looper.getMainLooper()).post(() -> {
            view.showGoods(displayList, enabledTypes, findLight);
            view.updateField(1, "");
            view.setVisible(settings.getBoolean("Lfk", false));
        });

    }

    @Override
    public void confirmGoods(Goods goods, String barcode) {
        // Goods with serial numbers enabled go through handleSingleGoods; all others are routed as
        // a normal selection.
        if (goods.is_sn_enable == 1) {
            handleSingleGoods(goods, 0, barcode);
        } else {
            onGoodsSelected(goods, 0, barcode);
        }
    }

    /**
     * Collects one request row per box that is not yet done. Normal box mode counts only untouched
     * boxes (state 0), because an opened box counts in full; every other mode counts any box not
     * at state 2. With nothing left it submits through tab 1; otherwise it lists the unfinished
     * seqs.
     */
    private void buildSubmitItems() {
        submitItems.clear();
        List<Integer> lefOrdList = new ArrayList<>();
        PickListOrder packingOrder;
        int undoneNum = 0;
        for (Goods goods : goodsList) {
            for (PickListBox pl : goods.picklist_seq_list) {
                if (!allowOneBarcodeManyGoods && isBoxMode()) {
                    //笼模式，未开始分的笼号
                    if (pl.checkfinsh == 0) {
                        undoneNum++;
                        int picklistSeq = pl.picklist_seq;
                        packingOrder = StreamSupport.stream(pickList.order_list).filter(order -> order.picklist_seq == picklistSeq).findFirst().orElse(null);
                        // A box whose seq matches no order stops the build with a message; rows
                        // added before it stay in submitItems.
                        if (packingOrder == null) {
                            view.showMessage(translateText("出库单异常"));
                            return;
                        }
                        Map<String, Object> itemVal = new HashMap<>();
                        itemVal.put("stockout_id", packingOrder.stockout_id);
                        itemVal.put("num", formatNumber(pl.spec_num));
                        itemVal.put("spec_id", goods.spec_id);
                        itemVal.put("position_id", goods.position_id);
                        itemVal.put("status", 1);
                        itemVal.put("type", 0);
                        // An owner_id of -1 on the pick list means the owner is taken from each
                        // order.
                        itemVal.put("owner_id", pickList.owner_id == -1 ? packingOrder.getownerId() : pickList.getownerId());

                        submitItems.add(itemVal);

                        if (lefOrdList.indexOf(pl.picklist_seq) == -1) {
                            lefOrdList.add(pl.picklist_seq);
                        }
                    }
                } else {
                    //其他模式，未分完的笼号
                    if (pl.checkfinsh != 2) {
                        undoneNum++;
                        int picklistSeq = pl.picklist_seq;
                        packingOrder = StreamSupport.stream(pickList.order_list).filter(order -> order.picklist_seq == picklistSeq).findFirst().orElse(null);
                        if (packingOrder == null) {
                            view.showMessage(translateText("出库单异常"));
                            return;
                        }
                        Map<String, Object> itemVal = new HashMap<>();
                        itemVal.put("stockout_id", packingOrder.stockout_id);
                        itemVal.put("num", formatNumber(pl.spec_num));
                        itemVal.put("spec_id", goods.spec_id);
                        itemVal.put("position_id", goods.position_id);
                        itemVal.put("status", 1);
                        itemVal.put("type", 0);
                        itemVal.put("owner_id", pickList.owner_id == -1 ? packingOrder.getownerId() : pickList.getownerId());

                        submitItems.add(itemVal);
                        if (lefOrdList.indexOf(pl.picklist_seq) == -1) {
                            lefOrdList.add(pl.picklist_seq);
                        }
                    }
                }
            }
        }

        // Distinct seqs are sorted and joined with " , ", then the last two characters are cut
        // off. For example, seqs 3 and 1 give "1 , 3 , " and then "1 , 3 ".
        Collections.sort(lefOrdList);
        StringBuilder localStringBuilder = new StringBuilder();
        for (Integer seq : lefOrdList) {
            localStringBuilder.append(seq).append(" , ");
        }

        // No unfinished box means submitItems is empty, and the submit goes ahead through tab 1.
        if (undoneNum == 0) {
            onTabSelected(1);
        } else {
            view.showCancelledDialog(translateWithColon("未完成筐号") + "\n     " + localStringBuilder.substring(0, localStringBuilder.length() - 2));
        }
    }

    /**
     * Builds the per-order detail view. Goods info is copied onto every order's goods, then each
     * started box writes its sorted amount (pd_num) and planned amount (num) onto the matching
     * goods of the order with the same seq, and page 0 opens with the orders.
     */
    private void showPickDetails() {

        view.refreshView();
        //初始化所有订单
        for (PickListOrder order : pickList.order_list) {
            for (Goods goods : order.goods_detail) {
                copyGoodsInfo(goods, pickList.good_map.get(goods.spec_id));
            }
        }
        StreamSupport.stream(goodsList).forEach(selectedGoods -> {
            StreamSupport.stream(selectedGoods.picklist_seq_list).forEach(pickedBoxActual -> {
                if (pickedBoxActual.checkfinsh != 0) {
                    // A box whose seq matches no order falls back to the first order in the list.
                    int curIndex = 0;
                    for (int x = 0; x < pickList.order_list.size(); x++) {
                        if (pickedBoxActual.picklist_seq == pickList.order_list.get(x).picklist_seq) {
                            curIndex = x;
                            break;
                        }
                    }

                    StreamSupport.stream(pickList.order_list.get(curIndex).goods_detail).forEach(targetGoods -> {
                        copyGoodsInfo(targetGoods, pickList.good_map.get(targetGoods.spec_id));
                        if (targetGoods.spec_id.equals(selectedGoods.spec_id)) {
                            // Unit mode reports the pieces counted, except that a closed box with
                            // barcode-free sorting reports its full spec_num. Normal box mode
                            // reports any started box in full, and separated mode reports only
                            // closed boxes.
                            if (!isBoxMode() && (!supportNoBarcode || pickedBoxActual.checkfinsh != 2)) {
                                targetGoods.pd_num = pickedBoxActual.separated_num;//单位模式(更新关联订单)
                            } else if (!allowOneBarcodeManyGoods) {
                                targetGoods.pd_num = pickedBoxActual.spec_num;
                            } else if (pickedBoxActual.checkfinsh == 2) {
                                targetGoods.pd_num = pickedBoxActual.spec_num;
                            }
                            targetGoods.num = pickedBoxActual.spec_num;
                        }
                    });
                }
            });
        });

        view.showLoading3();

        Bundle bundle = new Bundle();

        // Only the warehouse name and the order list are passed on to the detail page.
        PickList temp = new PickList();
        temp.warehouse_name = pickList.warehouse_name;
        temp.order_list = pickList.order_list;
        bundle.putParcelable("picklist", temp);
        bundle.putBoolean("mSupportNoBarcode", supportNoBarcode);
        view.openPage(0, bundle);
    }

    private void submitPick() {
        view.showLoadingView(false);

        // The key is generated only when none is held, and clearSelection stores it, so a repeated
        // submit of the same list sends the same md5.
        if (StringUtil.isEmpty(md5)) {
            md5 = generateUniqueNo("stock_pick_update_status");
        }

        RequestPromise request = networkApi.updatePickStatus(pickList.getOrderWarehouseId(), pickList.getownerId(), pickList.picklist_no + "", "2", pickList.is_pick == 1 ? pickList.pick_order_no : "", toJson(submitItems), "", "", md5, "播种", pickList.examine_work_group_id, 7);
        request.addFailCallback((FailCallback<Response>) error -> {
            view.showLoading3();
            // Error code 16 carries several reasons separated by semicolons, which are shown one
            // per line.
            if (error.code == 16) {
                String msg = error.message.replace(";", "\n");
                view.showErrorInfo(msg);
            } else {
                view.showMessage(error.message);
            }
        });
        request.addDoneCallback((DoneCallback<PickReponse>) response -> {
            view.showLoading3();
            showHostResponse(response);
        });
    }

    @Override
    public void onRestoreState(Bundle prevState) {
        if (prevState == null) {
            return;
        }
        // The "goods" entry maps each spec_id to the seqs of its boxes that are already closed.
        Map submitItems = parseObject(prevState.getString("goods"), HashMap.class);
        if (submitItems.keySet().size() == 0) {
            return;
        }
        Goods targetGoods;
        Iterator<Map.Entry> entries = submitItems.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = entries.next();//处理每一个entry
            // Spec ids not in goodsList and seqs not among that goods' boxes are skipped.
            targetGoods = StreamSupport.stream(goodsList).filter(goods -> goods.spec_id.equals(entry.getKey())).findFirst().orElse(null);//指定spec_id的货品

            if (targetGoods == null) {
                continue;
            }
            for (Integer seq : (List<Integer>) entry.getValue()) {
                PickListBox box = StreamSupport.stream(targetGoods.picklist_seq_list).filter(pl -> pl.picklist_seq == seq).findFirst().orElse(null);
                if (box == null) {
                    continue;
                }
                box.checkfinsh = 2;
            }

            // A goods with every box closed is finished and parked at its last box; a partly
            // closed goods keeps its position.
            boolean finished = true;
            for (PickListBox pl : targetGoods.picklist_seq_list) {
                if (pl.checkfinsh != 2) {
                    finished = false;
                }
            }
            if (finished) {  // 此货品所有笼号都已分完
                targetGoods.cur_box_position = targetGoods.picklist_seq_list.size() - 1;
                targetGoods.check_finshed = 1;
            }
        }
        checkAllPicked();
    }

    @Override
    public void showItem(int position, String category) {
        // Does nothing until the pick list and its orders are loaded.
        if (pickList == null || pickList.order_list == null) {
            return;
        }
        switch (position) {
            case 1:
                // Same print check as checkAllPicked: with the "Lfk" setting on and no order
                // printed, the user is asked to choose; otherwise the unfinished-box rows are
                // built.
                boolean printed = false;
                for (int i = 0; i < pickList.order_list.size(); i++) {
                    if (!"0".equals(pickList.order_list.get(i).logistics_print_status)) {
                        printed = true;
                        break;
                    }
                }
                if (!printed && settings.getBoolean("Lfk", false)) {
                    view.showTip(translateText("请选择去打印还是提交订单"));
                } else {
                    onTabSelected(6);
                }
                break;
            case 3:
                showPickDetails();
                break;
            case 4:
                boolean anyPrinted = false;
                for (int i = 0; i < pickList.order_list.size(); i++) {
                    PickListOrder order = pickList.order_list.get(i);
                    // Printing is blocked for tasks whose function type is not 1 once any order
                    // has both print statuses other than "0".
                    if (!"0".equals(order.logistics_print_status) && !"0".equals(order.sendbill_print_status)) {
                        anyPrinted = true;
                        break;
                    }
                }
                if (anyPrinted && pickTask.function_type != 1) {
                    view.showMessage(translateText("分拣单中有订单已打印"));
                } else {
                    onTabSelected(4);
                }
                break;
            case 7:
                // The host dialog opens only when the connector is neither connected nor
                // connecting.
                if (deviceConnector.getState() == 2) {
                    view.showMessage(translateText("设备已连接"));
                } else if (deviceConnector.getState() == 1) {
                    view.showMessage(translateText("设备连接中"));
                } else if (deviceConnector == null) {
                    view.showMessage(translateText("未找到对应分拣设备"));
                } else {
                    view.showSelectLightDialog(deviceList);
                }
                break;
            case 8:
                view.showHostSelectDialog();
                break;
            case 9:
                // Marks the current goods fully sorted by hand: every box is filled to its
                // spec_num and closed, and the count is set to the goods total.
                if (currentGoods == null) {
                    view.showMessage(translateText("请扫描需要播种的货品"));
                } else {
                    pickedNum = currentGoods.num;
                    currentGoods.cur_box_position = boxList.size() - 1;

                    for (PickListBox box : boxList) {
                        box.separated_num = box.spec_num;
                        box.checkfinsh = 2;
                    }

                    if (currentGoods.check_finshed == 1) {
                        view.showMessage(translateText("此货品已分完"));
                    } else {
                        currentGoods.check_finshed = 1;
                    }
                    if (allowOneBarcodeManyGoods) {
                        view.updateField(1, "");
                    }
                    view.setConfirmVisible(allowOneBarcodeManyGoods);
                    view.setCounts(translateWithColon("货品数量") + NumberFormatUtil.formatInteger(currentGoods.num), translateWithColon("已分数量") + NumberFormatUtil.formatInteger(pickedNum));
                    view.scrollToPosition(currentGoods.cur_box_position < 3 ? 0 : currentGoods.cur_box_position / 3 + 1);
                    checkAllPicked();
                }
                break;
            case 10:
                //连接 or 断开设备
                if (deviceConnector.getState() == 1) {
                    view.showMessage(translateText("设备连接中"));
                } else if (deviceConnector.getState() == 2) {
                    deviceConnector.disconnect(false);
                } else {
                    HostInfo h = deviceConnector.getHost();
                    if (h != null) {
                        deviceConnector.connect(h);
                    } else {
                        view.showMessage(translateText("设备不能为空"));
                    }
                }
                break;
        }
    }

    @Override
    public void clearList() {
        view.popConfirmDialog(0, translateText("是否退出"));
    }

    @Override
    public void showToast(String barcode) {
        // Without a current goods, in normal mode, or before a collect area is set, the scan is
        // read as a goods barcode.
        if (currentGoods == null || !allowOneBarcodeManyGoods) {
            handleBarcode(barcode);
        } else {
            if (StringUtil.isEmpty(collectAreaCode)) {
                handleBarcode(barcode);
            } else {
                try {
                    // In separated mode a goods counts as done here once check_finshed is 1.
                    boolean done = allowOneBarcodeManyGoods && currentGoods.check_finshed >= 1;
                    if (!allowOneBarcodeManyGoods && currentGoods.check_finshed >= 1) {
                        done = true;
                    }
                    if (done) {
                        view.showMessage(translateText("此货品已分完"));
                    } else {
                        // The scan is read as a box number and must equal the seq of the box
                        // expected now. A match advances that box through scanSeparatedGoods with
                        // the same goods.
                        int query_num = Integer.parseInt(barcode);
                        if (boxList.get(currentGoods.cur_box_position).picklist_seq == query_num) {
                            view.showMessage(translateText("筐号正确"));
                            scanSeparatedGoods(currentGoods);
                        } else {
                            view.showMessage(translateText("筐号错误"));
                        }
                    }
                } catch (Exception e) {
                    view.showMessage(translateText("筐号错误"));
                }
            }
        }
    }

    /**
     * Switches off the last lit light, but only when the connector exists, is in state 2 and a
     * light has been lit.
     */
    void releaseDevice() {
        JournalLogger.log("页面退出关闭分拣灯");
        if (deviceConnector == null) {
            JournalLogger.log("播种结束-设备未初始化");
            return;
        }
        if (deviceConnector.getState() != 2) {
            JournalLogger.log("播种结束-设备未连接");
            return;
        }
        if (lightIndex != -1) {
            deviceConnector.extinguishLight(lightIndex, true, true);
        }
    }

    @Override
    public void onReset() {}

    @Override
    public void onInputChanged(String text) {}
}
