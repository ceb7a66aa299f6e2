/*
 * Runs a warehouse stock-transfer screen in two modes held in transferType: mode 0 builds a list
 * of goods picked from a source warehouse position and submits a quick transfer, and mode 1 places
 * goods from a transfer document into one target position of the target warehouse. The first start
 * loads owners when required, then either offers cached unfinished tasks or loads warehouses and
 * then system settings, and only then commits the source warehouse. Scans, dialogs and view
 * callbacks all change the shared goodsList, allGoods, warehouse and owner lists and the selected
 * indices. Each session can be saved to and restored from the task cache.
 */
package app.picking2;

import android.os.Bundle;
import android.view.View;

import com.telvodor.wms.aninterface.view.WarehouseView;
import com.telvodor.wms.presenter.AdjustView;
import com.telvodor.wms.base.bean.CargoArea;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.RecommendPosition;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;

import app.picking.ShowSettingPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.apache.commons.lang.text.StrBuilder;

/**
 * Reuses the view callback methods for transfer meanings: showAdjustTip takes the loose quantity,
 * showAdjustReason takes the box count, and onRangeChanged gets a flag that selects the action.
 */
public class TransferPresenter extends ShowSettingPresenter<WarehouseView> implements AdjustView {
    /**
     * Index into warehouses. It is restored from the saved id under "Lin" and used for every
     * recommendation, stock, zone and picking submit query.
     */
    private int targetWarehouseIndex = 0;//调入仓库索引
    private int sourceWarehouseIndex = 0;//调出仓库索引
    /**
     * Almost every scan, validation and submit method branches on this value. submitTransfer
     * switches it to 1 when the created transfer is auto-checked and auto-consigned.
     */
    private int transferType = 0;//调拨类型, 0.小工具直接调拨，1.通过领取捡货的方式调拨
    /**
     * Holds the transfer_no returned by a successful direct submit, or the number of a restored
     * task. Cached tasks are matched on this value, so a session that has not submitted yet is
     * stored with an empty number.
     */
    private String pickListNo = "";//领取单编号

    /**
     * In mode 1 every submitted line uses this one position. In mode 0 the barcode filter also
     * requires it to match a line's position_no.
     */
    private String positionNo = "";//拣货调拨使用的位置
    private boolean autoCheck = true;//领取单是否创建即审核
    private boolean autoConsign = true;//领取单审核通过后是否出库
    /**
     * When true in mode 1, all remaining lines stay listed with their full quantities, and submit
     * needs only one non-zero line instead of requiring every line to be non-zero.
     */
    private boolean showAllGoods = false;//是否显示拣货调拨中已经上架完的商品
    /**
     * Index 0 is the placeholder entry that loadOwners inserts, so when an owner is required both
     * scanning and submitting reject index 0.
     */
    private int ownerIndex = 0;
    /**
     * Set only on first start: the "Lir" setting must be on and the owner's owner_type must be 1.
     */
    private boolean needOwner = false;
    private boolean checkExpire = false;//校验有效期
    private boolean checkBatch = false;//校验批次号
    private boolean wholeCaseScan = false;//整箱扫描
    private boolean scanMoreBox = false;//允许一个商品多次扫描同一个箱码
    private boolean firstScanPosition = true;//扫描商品前先扫描位置码默认展开
    private boolean wholeCaseSpreadEntry = false;//整箱排队入库，货位为必填
    private boolean boxShowSpecificNum = true;//默认显示分箱数量
    /**
     * Makes onStart2 run the full loading chain only once. Later starts only redraw the current
     * state.
     */
    private boolean firstLoad = true;
    /**
     * Each entry's adjust_num is the quantity still to be placed. In mode 1, goodsList entries are
     * the same objects taken from this list, so edits show up in both lists.
     */
    private List<Goods> allGoods = new ArrayList<>();//捡货调拨时，用于存储领取单所有商品
    /**
     * The most recently touched line is moved to index 0. Several callbacks act on
     * goodsList.get(0) only, so this order matters.
     */
    private List<Goods> goodsList = new ArrayList<>();//调入单所有商品列表
    private List<Warehouse> warehouses = new ArrayList<>();//所有可用的仓库列表
    private ArrayList<Owner> owners = new ArrayList<>();
    /**
     * Stays null until loadPickTasks reads the cache. setAdjustIndex and restoreTask index into
     * it.
     */
    private List<Task> tasks;
    /**
     * The cached task being resumed. clearSelection creates one when it is still null.
     */
    private Task task;
    public TransferPresenter(WarehouseView view) {
        super(view);
    }

    @Override
    public void onTabSelected(int position) {
        // Tab 0 submits with the method for the current mode. Tab 1 saves the session to the task
        // cache before closing the page, so the session can be resumed later.
        switch (position) {
            case 0:
                if (transferType == 0) {
                    submitTransfer();
                } else {
                    submitPickedTransfer();
                }
                break;
            case 1:
                clearSelection();
                view.finishPage();
                break;
        }
    }

    @Override
    public void setAdjustIndex(int index) {
        // Deletes the chosen unfinished task from the shown list, writes the shortened list back
        // to the cache and continues with normal warehouse loading instead of a restore.
        tasks.remove(index);
        cacheManager.putTast("快速调拨", tasks);
        loadWarehouses();
    }

    @Override
    public void hideLoading() {
        // Re-reads the current warehouse before building the title, which is the value stored
        // under "Lb" followed by the warehouse name in parentheses.
        warehouse = settings.getCurrentWarehouse();
        // Six flags for the view. Only flag 3 depends on state and is true in mode 1.
        boolean[] objects = new boolean[6];
        objects[0] = true;
        objects[1] = false;
        objects[2] = true;
        objects[3] = transferType == 1;
        objects[4] = false;
        objects[5] = false;

        view.showErrorFlags(objects, settings.getString("Lb", "") + "(" + warehouse.name + ")");
    }
    @Override
    public void setAdjustState(boolean isShow, int warehouseIndex) {
        // true applies a confirmed source-warehouse switch by reloading settings with isInit
        // false, so a failure resets the picker instead of closing the page. false puts the picker
        // back on the current source index.
        if (isShow){
            loadSettings(warehouseIndex,false);
        }else {
            view.setOutWarehouses(warehouses, sourceWarehouseIndex);
        }
    }
    @Override
    public void onGoodsSelected(Goods goods, int scanType, String boxCode) {
        // A box scan (scanType 1) is rejected when the same box code is already held by any line,
        // unless repeated box codes are allowed.
        if (!scanMoreBox && scanType == 1 && containsBoxCode(boxCode)) {
            view.toast(translateText("箱码不能重复扫描"));
            return;
        }
        if (transferType == 0) {
            //直接调入，如果商品已经存在，则累加，不存在，则添加
            if (wholeCaseScan && scanType == 1) {//整箱扫描
                // With whole-case management on, a box scan of goods whose zone_type is not 2 only
                // shows a message; the goods are still added below.
                if (goods.zone_type != 2) {
                    view.toast(translateText("整箱"));
                }
            }
            addGoodsNum(goods, goods.goods_num);
        } else {
            //拣货
            if (firstScanPosition) {//先扫描货位
                // Position-first picking already has a position, so the goods go straight into the
                // list. Goods-first picking fetches a recommended position first, and its callback
                // then calls addGoodsToList because targetDelOrAdd is 0.
                addGoodsToList(goods, goods.goods_num);
            } else {//先扫描货品
                queryRecommendPosition(goods, 0);
            }

        }
    }

    /**
     * Checks box_array, which holds codes scanned in the current round, and update_box_array,
     * which holds codes already submitted in earlier partial picking rounds. Lists that are null
     * are skipped.
     */
    private boolean containsBoxCode(String boxCode) {
        for (Goods goods : goodsList) {
            if (goods.box_array != null && goods.box_array.contains(boxCode)) {
                return true;
            }
            // submitPickedTransfer moves submitted codes here, so a box scanned in an earlier
            // round is still rejected.
            if (goods.update_box_array != null && goods.update_box_array.contains(boxCode)) {
                return true;
            }
        }
        for (Goods goods : allGoods) {
            if (goods.box_array != null && goods.box_array.contains(boxCode)) {
                return true;
            }
            if (goods.update_box_array != null && goods.update_box_array.contains(boxCode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onGoodsListSelected(List<Goods> goodsList, int scanType, String barcode) {
        // Both checks validate the whole batch first and add nothing if any item fails, so a
        // multi-goods scan is added entirely or not at all.
        if (transferType == 0) {
            //直接调拨
            checkGoodsList(goodsList);
        } else {
            checkPickGoods(goodsList);
        }
    }

    @Override
    public void showAdjustCode(String stockinCode) {
        // In goods-first picking this code becomes the target position.
        if (!firstScanPosition) {//拣货调拨，先扫描商品
            positionNo = stockinCode;
        }
    }

    @Override
    public void showAdjustError(String errorCode) {
        // In position-first picking this value becomes the target position. An empty value also
        // clears input field 1.
        if (firstScanPosition) {//拣货调拨，先扫描货位
            positionNo = errorCode;
            if (StringUtil.isEmpty(positionNo)) {
                view.setInputText(1, "");
            }
        }
    }

    @Override
    public void showAdjustGoods(Goods goods) {//查询商品库存回调
        // Applies a chosen stock record to the first list line, which clearAdjust also uses as its
        // query line. The date and batch are overwritten only when those checks apply to the
        // goods.
        Goods queryGoods = goodsList.get(0);
        //1.修改有效期
        if (queryGoods.uncheck_expire_date == 0 && checkExpire) {
            queryGoods.expire_date = goods.expire_date;
            queryGoods.production_date = goods.production_date;
        }

        //2.修改批次
        if (queryGoods.is_use_batch == 0 && checkBatch) {
            queryGoods.batch_no = goods.batch_no;
            queryGoods.batch_id = goods.batch_id;
        }

        //3.修改库存
        queryGoods.stock_num = goods.stock_num;
        // Stock and reserve are always replaced, so the available amount below is computed from
        // the chosen record.
        queryGoods.reserve_num = goods.reserve_num;

        //调入数量超过可用量时提示
        if (queryGoods.num > queryGoods.stock_num - queryGoods.reserve_num) {
            // Only a warning: the quantity is kept, and submit does not check it again here.
            view.toast(translateText("不能大于可用量"));
        }

        // Resetting the marker makes the next query tap in handleGoodsQuery fetch a recommended
        // position again instead of stock.
        queryGoods.from_position_no = translate("点击查询");
        view.refreshView();
    }

    @Override
    public void showAdjustTip(String goodsCount) {//调入数量
        // Sets the loose quantity of the first line.
        Goods goods = goodsList.get(0);
        // With whole-case scanning, once any box code has been scanned the loose quantity is
        // locked, and the refresh puts the old value back in the field.
        if (wholeCaseScan && goods.box_array.size() > 0) {
            //含有箱码不能修改数量
            view.toast(translateText("扫描箱码后不能修改数量"));
            view.refreshView();
            return;
        }

        // An emptied field means 0. The summary is refreshed but the row is not redrawn.
        if (StringUtil.isEmpty(goodsCount)) {
            //调入数量回退删除成空值了，直接重置为0
            goods.num = 0;
            refreshSummary();//刷新一下商品数量合计
            return;
        } else {
            double targetCount = 0;
            try {
                targetCount = Double.parseDouble(goodsCount);
                // An unchanged value returns without any refresh. A parse failure refreshes the
                // view so the previous number shows again.
                if (targetCount == goods.num) {
                    //一样的不用修改
                    return;
                }
            } catch (Exception e) {
                //输入数量异常，这边恢复成进入之前的数量
                view.toast(translateText("输入错误"));
                view.refreshView();
                return;
            }
            if (transferType == 0) {
                //校验
                if (targetCount > goods.stock_num - goods.reserve_num) {
                    // In mode 0 the limit is stock_num minus reserve_num. For example, stock 10
                    // and reserve 3 allow at most 7.
                    view.toast(translateText("不能大于可用量"));
                    view.refreshView();
                    return;
                }
                goods.num = targetCount;
            } else {
                // In mode 1 the loose quantity plus boxes times unit_ratio may not exceed
                // adjust_num. For example, 2 boxes of 6 with adjust_num 15 leave room for at most
                // 3 loose units.
                if (targetCount + goods.box_num * goods.unit_ratio > goods.adjust_num) {
                    view.toast(translateText("数量过多"));
                    view.refreshView();
                    return;
                }
                goods.num = targetCount;
            }
            refreshSummary();//刷新一下商品数量合计
        }
    }

    @Override
    public void showAdjustReason(String boxCount) {//装箱数量
        // Sets the box count of the first line. The empty, unchanged and unparseable cases are
        // handled the same way as for the loose quantity.
        Goods goods = goodsList.get(0);
        if (StringUtil.isEmpty(boxCount)) {
            //装箱数量回退删除成空值了，直接重置为0
            goods.box_num = 0;
            refreshSummary();//刷新一下商品数量合计
            return;
        } else {
            double targetCount = 0;
            try {
                targetCount = Double.parseDouble(boxCount);
                if (targetCount == goods.box_num) {
                    //一样的不用修改
                    return;
                }
            } catch (Exception e) {
                //输入数量异常，这边恢复成进入之前的数量
                view.toast(translateText("输入错误"));
                view.refreshView();
                return;
            }
            // Converts boxes to units. For example, 3 boxes with unit_ratio 4 give 12; with num 5
            // and adjust_num 15, the total 17 is rejected. This limit uses adjust_num in both
            // modes.
            double addCount = targetCount * goods.unit_ratio;
            if (addCount + goods.num > goods.adjust_num) {
                view.toast(translateText("不能大于可用量"));
                view.refreshView();
                return;
            }
            goods.box_num = targetCount;
            refreshSummary();//刷新一下商品数量合计
        }
    }

    @Override
    public void setAdjustCount(int index) {
        // Clears box codes and quantities before removing the line. In mode 1 the same object
        // stays in allGoods, so without this reset the removed scan would still count there.
        goodsList.get(index).box_array.clear();
        goodsList.get(index).num = 0;
        goodsList.get(index).box_num = 0;
        goodsList.remove(index);
        view.refreshView();
        refreshSummary();
    }

    @Override
    public String noGoodsMessage() {
        // In mode 1 a miss can also mean the goods are already fully placed, so a different
        // message is returned.
        if (transferType == 1) {
            return translateText("货品不在订单内或者货品已完成");
        } else {
            return super.noGoodsMessage();
        }

    }

    @Override
    public void clearSelection() {
        //保存当前调拨任务到缓存
        List<Task> taskList = cacheManager.getTask("快速调拨");
        // A session with no task yet gets a new one keyed by the current pickListNo.
        if (task == null) {
            task = new Task();
            task.picklist_no = pickListNo;
        }
        // A cached task with the same number is replaced, so the cache holds at most one task per
        // number, and direct-mode sessions, which have an empty number, replace each other.
        Task cached = StreamSupport.stream(taskList)
                .filter(t -> t.picklist_no.equals(task.picklist_no))
                .findFirst().orElse(null);
        if (cached != null) {
            taskList.remove(cached);
        }
        // Saves indices and JSON snapshots of both goods lists, the warehouses and the owners.
        // restoreTask reads back the same keys.
        HashMap<String, String> data = new HashMap<>();
        data.put("Lad", targetWarehouseIndex + "");
        data.put("Lag", sourceWarehouseIndex + "");
        data.put("Lit", ownerIndex + "");
        data.put("Lac", toJson(goodsList));
        data.put("Lw", toJson(allGoods));
        data.put("Laj", positionNo);
        data.put("Laa", toJson(warehouses));
        data.put("Liu", toJson(owners));
        // The number is written again because submitTransfer may have changed pickListNo since the
        // task was created.
        task.picklist_no = pickListNo;
        task.data = data;
        task.mShowAllGood = showAllGoods;
        task.app_version = getIdentity();
        task.type = transferType+"";
        task.mCheckExpire = checkExpire;
        task.mBoxShowSpecificNum = boxShowSpecificNum;
        task.mCheckBatch = checkBatch;
        task.scanMoreBox = scanMoreBox;
        task.mWholeCaseSpreadEntry = wholeCaseSpreadEntry;
        task.mWholeCaseScan = wholeCaseScan;
        task.mFirstScanPosition = firstScanPosition;
        task.user = settings.getString("Lb", "");
        // The timestamp has the form yyyy-MM-dd HH:mm:ss and uses the device's current time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        task.date = date;
        taskList.add(task);
        cacheManager.putTast("快速调拨", taskList);
    }

    @Override
    public void clearList() {
        // Only an empty mode 0 session exits at once, and in that case the whole cached task list
        // is overwritten with an empty one. Every other case asks for confirmation first.
        if (goodsList.size() == 0 && transferType == 0) {
            List<Task> taskList = new ArrayList<>();
            cacheManager.putTast("快速调拨", taskList);
            view.finishPage();
        } else {
            view.showSomethingInfo(1, translateText("是否退出"));
        }
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        if (bundle != null) {
            // The restored code goes into field 0 or field 1, following the current scan order.
            String positionCode = bundle.getString("Lkm");
            if (!StringUtil.isEmpty(positionCode)) {
                if (firstScanPosition) {
                    view.setInputText(0, positionCode);
                } else {
                    view.setInputText(1, positionCode);
                }
            }
            // Copies the page result into settings under "Lkv" and "Lku". showItem case 7 reads
            // these back to prefill the next opening of that page.
            int position = bundle.getInt("Lkk");
            String code = bundle.getString("Lkl");
            settings.putInt("Lkv", position);
            settings.putString("Lku", code);
        }
    }

    @Override
    public void onRangeChanged(int flag, int index) {
        // The flag selects the list or picker action, and index is the row or picker position.
        switch (flag) {
            // Moves the tapped line to the top so that the first-line callbacks act on it.
            case 2:
                if (index != 0) {
                    Goods goods = goodsList.remove(index);
                    goodsList.add(0, goods);
                    view.refreshView();
                }
                break;
            // Source warehouse picker. Choosing the same warehouse does nothing. With an empty
            // list it switches at once; otherwise it asks first, because setSourceWarehouse clears
            // the list.
            case 4:
                if (index == sourceWarehouseIndex) {
                    return;
                }
                if (goodsList.size() == 0) {
                    loadSettings(index, false);
                    break;
                }
                view.showConfirmDialog(index, translateText("切换仓库会清空列表内的商品，是否切换"));
                break;
            case 5:
                // In mode 0, recommended positions belong to the target warehouse, so a change
                // resets each line to the query marker.
                if (targetWarehouseIndex != index && transferType == 0) {
                    for (Goods goods : goodsList) {
                        goods.from_position_no = translate("点击查询");
                    }
                    view.refreshView();
                }
                targetWarehouseIndex = index;
                // Persists the target warehouse id so that loadWarehouses can find the same
                // warehouse next time even if the list order changes.
                settings.putInt("Lin", warehouses.get(index).warehouse_id);
                break;
            case 9:
                //设置原货主
                ownerIndex = index;
                // Persists the owner id that loadOwners uses to restore the selection.
                settings.putInt("Lis", owners.get(index).owner_id);
                break;
            case 8:
                view.showDeleteTaskDialog(index);
                break;
            case 6:
                view.showDeleteGoodsDialog(index, translateWithTrailingSpace("是否删除") + goodsList.get(index).goods_name);
                break;
            // Copying is allowed only in mode 0 and only when the line needs an expiry date or a
            // batch, so one position can be split into lines with different dates or batches. The
            // copy is inserted right after the original.
            case 10://复制选中的商品
                if (transferType == 1) {
                    return;
                }
                boolean needQueryDate = checkExpire && goodsList.get(index).uncheck_expire_date == 0;
                boolean needQueryBatch = checkBatch && goodsList.get(index).is_use_batch == 0;
                if (!needQueryDate && !needQueryBatch) {
                    view.toast(translateText("不能复制货品"));
                    return;
                }
                Goods goods = copyGoods(index);
                goodsList.add(index + 1, goods);
                view.refreshView();
                break;
            // Mode 0 uses the marker to choose between a recommendation and a stock lookup. Mode 1
            // always looks up stock.
            case 11://查询货品推荐库位
                if (transferType == 0) {
                    handleGoodsQuery(index);
                } else {
                    queryStock(index);
                }
                break;
            case 7://恢复列表
                restoreTask(index);
                break;
        }
    }

    private void handleGoodsQuery(int index) {
        Goods goods = goodsList.get(index);
        // The recommendation callback sets from_position_no to an empty string, so the first tap
        // fetches a recommendation and later taps open the stock lookup.
        if (translate("点击查询").equals(goods.from_position_no)) {
            //查询推荐货位
            queryRecommendPosition(goods,1);
        } else {
            //查询可用库存
            queryStock(index);
        }
    }

    private void queryStock(int index) {
        // Starts a chain of calls: spec position details, then target positions, then zones, then
        // the position dialog. The loading view is hidden on any failure or after the zones
        // arrive.
        view.showLoadingView();
        RequestPromise<List<Goods>> requestPromise = networkApi.querySpecPositionDetail(warehouses.get(targetWarehouseIndex).getwarehouseId(),
                owner.getownerId(), goodsList.get(index).spec_no);
        requestPromise.addFailCallback(response -> {
            view.hideLoading2();
            view.toast(response.message);
        });
        requestPromise.addDoneCallback((List<Goods> stockGoods) -> loadRecommendPositions(stockGoods, index));
    }

    private void addGoodsNum(Goods goods, double goodsCount) {
        // A line matches on position_no (ignoring case) and spec_id, so the same goods at two
        // positions become two separate lines.
        List<Goods> goodsList1 = StreamSupport.stream(goodsList)
                .filter(g -> g.position_no.equalsIgnoreCase(goods.position_no)
                        && g.spec_id.equals(goods.spec_id))
                .collect(Collectors.toList());
        if (goodsList1 == null || goodsList1.size() == 0) {
            //新的商品
            //判断货品加到数量是不是超出可用量
            double availableCount = goods.stock_num - goods.reserve_num;//货品可用量
            // Rejects a new line whose quantity exceeds stock minus reserve. An available amount
            // of 0 or less gets its own message.
            if (goodsCount > availableCount) {
                //不能大于可用量
                if (availableCount <= 0) {
                    view.toast(translateText("可用量为0"));
                } else {
                    view.toast(translateText("不能多于可用量"));
                }
                return;
            }
            // Goods from zone_type 4 are marked as defective by default.
            if (goods.zone_type == 4) {//次品区默认勾选
                goods.defect = 1;
            }
            goods.num = goodsCount;
            // Placeholders mark a date or batch that is still missing. submitTransfer rejects
            // lines that still carry them.
            if (checkExpire && goods.uncheck_expire_date == 0) {
                goods.expire_date = translate("选择日期");
                goods.production_date = translate("选择日期");
            }
            if (checkBatch && goods.is_use_batch == 0) {
                goods.batch_no = translate("选择批次");
            }
            // Keeps the original stock figures so that copyGoods can reset a copy's stock to them.
            goods.all_stock_num = goods.stock_num;
            goods.all_reserve_num = goods.reserve_num;
            // Fresh box lists are made before addBoxCode, which adds to box_array without a null
            // check.
            goods.box_array = new ArrayList<>();
            goods.update_box_array = new ArrayList<>();
            addBoxCode(goods, goods.scan_type, goods.boxcode);
            goodsList.add(0, goods);
            view.refreshView();
            refreshSummary();
            // targetDelOrAdd 1 only records the recommendation and clears the marker; it does not
            // add the goods again.
            queryRecommendPosition(goods, 1);//推荐货位
        } else {
            Goods queryGoods = goodsList1.get(0);
            // When both a normal and a defective line match, quantity goes to the second match if
            // the first is defective.
            if (goodsList1.size() == 2 && queryGoods.defect != 0) {
                //如果货品存在库存中和次品中，则相同货位时，优先合并在库库存中
                queryGoods = goodsList1.get(1);
            }
            double availableCount = queryGoods.stock_num - queryGoods.reserve_num;//货品可用量
            // For example, num 4 plus 3 scanned against an available amount of 6 gives 7, which is
            // rejected and the line is left unchanged.
            if (queryGoods.num + goodsCount > availableCount) {
                //不能大于可用量
                view.toast(translateText("不能多于可用量"));
                return;
            }
            //商品数量加上去
            queryGoods.num = queryGoods.num + goodsCount;
            //扫描了箱码
            addBoxCode(queryGoods, goods.scan_type, goods.boxcode);
            goodsList.remove(queryGoods);
            goodsList.add(0, queryGoods);
            view.refreshView();
            refreshSummary();
        }
    }

    public void addBoxCode(Goods queryGoods, int scanType, String boxcode) {
        // A box code is recorded only for a box scan when repeats are not allowed. This is the
        // list containsBoxCode checks.
        if (!scanMoreBox && scanType == 1) {
            queryGoods.box_array.add(boxcode);
        }
    }

    //拣货调拨，需要排除已扫完的商品
    private void addGoodsToList(Goods goods, double goodsCount) {
        // In mode 1, looks up an existing line by spec_id. The loop does not break, so the last
        // matching line wins.
        int index = 0;
        Goods queryGoods = null;
        for (int i = 0; i < goodsList.size(); i++) {
            Goods temp = goodsList.get(i);
            if (temp.spec_id.equals(goods.spec_id)) {
                queryGoods = temp;
                index = i;
            }
        }
        // A new line must come from allGoods. Goods that are not in the transfer, or whose entries
        // all have adjust_num 0, are rejected.
        if (queryGoods == null) {
            //新商品
            //1.只包含指定需要上架的商品
            List<Goods> goodsList1 = StreamSupport.stream(allGoods)
                    .filter(g -> g.spec_id.equals(goods.spec_id))
                    .collect(Collectors.toList());
            if (goodsList1 == null || goodsList1.size() == 0) {
                view.toast(translateText("货品不在调拨单内"));
                return;
            }
            // Counts finished entries. For example, two entries where one has adjust_num 0 give
            // placeFinished 1, so the entry with quantity left is chosen below.
            int placeFinished = 0;
            for (Goods g : goodsList1) {
                if (g.adjust_num == 0) {
                    placeFinished += 1;
                }
            }
            if (placeFinished == goodsList1.size()) {
                view.toast(translateText("此货品已上架完"));
                return;
            }
            queryGoods = goodsList1.get(0);
            // Keeps the scanned recommendation only in goods-first mode, where it was fetched
            // before this call.
            queryGoods.recommend_position = !firstScanPosition ? goods.recommend_position : null;
            // If nothing is finished, a defective first entry gives way to the second. If one
            // entry is finished and it is the first, the second is used.
            if (placeFinished == 0) {//未上架完
                if (goodsList1.size() == 2 && queryGoods.defect != 0) {
                    //如果货品存在库存中和次品中，则相同货位时，优先合并在库库存中
                    queryGoods = goodsList1.get(1);
                }
            } else {
                //上架完
                if (queryGoods.adjust_num == 0) {
                    queryGoods = goodsList1.get(1);
                }
            }
            //判断货品加到数量是不是超出可用量
            if (!wholeCaseSpreadEntry) {
                // With whole-case spread entry, quantities are neither checked nor set and box
                // codes are not recorded.
                if (goodsCount > queryGoods.adjust_num) {
                    //不能大于可用量
                    view.toast(translateText("数量大于剩余量"));
                    return;
                }
                queryGoods.num = goodsCount;
            }
            // The chosen allGoods object itself is put in the list, not a copy.
            goodsList.add(0, queryGoods);
            view.refreshView();
            refreshSummary();
        } else {
            if (!wholeCaseSpreadEntry) {
                if (queryGoods.num + goodsCount > queryGoods.adjust_num) {
                    //不能大于可用量
                    view.toast(translateText("数量大于剩余量"));
                    return;
                }
                //商品数量加上去
                queryGoods.num = queryGoods.num + goodsCount;
            }
            // An existing line that is not already first is moved to the top. Both branches then
            // refresh the view and the summary.
            if (index != 0) {//如果不是第一个商品，则提到第一个显示
                goodsList.remove(queryGoods);
                goodsList.add(0, queryGoods);
                view.refreshView();
                refreshSummary();
            } else {
                view.refreshView();
                refreshSummary();
            }
        }
        if (!wholeCaseSpreadEntry) {
            //扫描了箱码
            addBoxCode(queryGoods, goods.scan_type, goods.boxcode);
        }
    }

    //查询商品的推荐货位
    private void queryRecommendPosition(Goods goods, int targetDelOrAdd) {
        // Asks for recommended positions of one spec in the target warehouse.
        view.showLoadingView();
        List<Map<String, Object>> specList = new ArrayList<>();
        Map<String, Object> spec = new HashMap<>(4);
        // Defaults are batch 0 and the all-zero date. Only mode 0 narrows the request by the
        // chosen date or batch.
        spec.put("batch_id", 0);
        //直接调拨的时候，需要按照有效期和批次号校验库存
        spec.put("expire_date", "0000-00-00 00:00:00");
        if (transferType == 0) {
            // The date placeholder is sent as the zero date, and the time part is always appended.
            if (goods.uncheck_expire_date == 0 && checkExpire) {
                //查询有效期
                spec.put("expire_date", (goods.expire_date.equals(translate("选择日期")) ? "0000-00-00" : goods.expire_date) + " 00:00:00");
            }
            if (goods.is_use_batch == 0 && checkBatch) {
                spec.put("batch_id", goods.batch_id);
            }
        }
        specList.add(spec);
        // The type argument is "2" in mode 0 and "3" in mode 1.
        RequestPromise<List<RecommendPosition>> requestPromise = networkApi.queryRecommendPositions(owner.getownerId(), warehouses.get(targetWarehouseIndex).getwarehouseId(),
                goods.spec_id, transferType == 0 ? "2" : "3", "0", toJson(specList));
        requestPromise.addFailCallback(response -> {
            view.hideLoading2();
            view.toast(response.message);
        });
        requestPromise.addDoneCallback((List<RecommendPosition> positions) -> {
            view.hideLoading2();
            // Keeps only the first recommendation. An empty or null result clears it.
            goods.recommend_position = (positions == null || positions.isEmpty()) ? null : positions.get(0);
            // 0 comes from goods-first picking and finishes the add. Any other value only updates
            // the row display.
            if (targetDelOrAdd == 0) {
                //添加操作
                addGoodsToList(goods, goods.goods_num);
            } else {
                // Clearing the marker makes the next query tap for this line open the stock
                // lookup.
                goods.from_position_no = "";
                view.refreshView();
            }
        });
    }

    /**
     * Counts distinct spec_no values and sums num plus box_num times unit_ratio. For example, num
     * 2 with 3 boxes of 10 counts 32.
     */
    private void refreshSummary() {
        double totalGoodsNum = 0;
        List<String> goodsType = new ArrayList<>();
        for (int i = 0; i < goodsList.size(); i++) {
            Goods goods = goodsList.get(i);
            totalGoodsNum += goods.num + goods.box_num * goods.unit_ratio;
            if (!goodsType.contains(goodsList.get(i).spec_no)) {
                goodsType.add(goodsList.get(i).spec_no);
            }
        }
        // The total is formatted as an integer.
        view.setCountInfo(translateWithColon("货品种类") + goodsType.size(), translateWithColon("货品数量") + NumberFormatUtil.formatInteger(totalGoodsNum));
    }

    private void checkGoodsList(List<Goods> goodsList) {
        // Checks every incoming item before adding any, so the first failure returns with the list
        // unchanged.
        for (int i = 0; i < goodsList.size(); i++) {
            Goods goods = goodsList.get(i);
            double incomeCount = goods.goods_num;
            double availableCount = goods.stock_num - goods.reserve_num;//货品可用量
            // Each incoming item alone must fit within stock minus reserve.
            if (incomeCount > availableCount) {
                //不能大于可用量
                if (availableCount <= 0) {
                    view.toast(translateText("可用量为0"));
                } else {
                    view.toast(goods.goods_name + translateWithLeadingSpace("不能多于可用量"));
                }
                return;
            }
            // Finds an existing line at the same position for the same spec. Its current quantity
            // plus the incoming one must also fit.
            List<Goods> goodsList1 = StreamSupport.stream(this.goodsList)
                    .filter(g -> g.position_no.equalsIgnoreCase(goods.position_no)
                            && g.spec_id.equals(goods.spec_id))
                    .collect(Collectors.toList());
            if (goodsList1 != null && goodsList1.size() > 0) {
                //如果次品调拨勾选和不勾选，优先选择不勾选的
                Goods queryGoods = goodsList1.get(0);
                // Follows the same choice as addGoodsNum, preferring the non-defective line, so
                // the checked line is the one that will receive the quantity.
                if (goodsList1.size() == 2 && queryGoods.defect != 0) {
                    queryGoods = goodsList1.get(1);
                }
                double currentCount = queryGoods.num;
                if (currentCount + incomeCount > queryGoods.stock_num - queryGoods.reserve_num) {
                    //不能大于可用量
                    view.toast(queryGoods.goods_name + translateWithLeadingSpace("不能多于可用量"));
                    return;
                }
            }
        }
        // Runs only after every item passed. Each item's own goods_num is used.
        for (Goods goods : goodsList) {
            //直接调拨
            addGoodsNum(goods, goods.goods_num);
        }
    }

    private void checkPickGoods(List<Goods> goodsList) {
        // Mode 1 batch check. It applies the same entry choice as addGoodsToList so that the
        // limits are checked against the entry that will be filled.
        for (int i = 0; i < goodsList.size(); i++) {
            Goods goods = goodsList.get(i);
            //拣货
            Goods queryGoods = null;
            // The last line with the same spec_id is used, which matches addGoodsToList.
            for (Goods temp : this.goodsList) {
                if (temp.spec_id.equals(goods.spec_id)) {
                    queryGoods = temp;
                }
            }
            if (queryGoods == null) {
                //新商品
                //1.只包含指定需要上架的商品
                List<Goods> goodsList1 = StreamSupport.stream(allGoods)
                        .filter(g -> g.spec_id.equals(goods.spec_id))
                        .collect(Collectors.toList());
                if (goodsList1 == null || goodsList1.size() == 0) {
                    view.toast(goods.goods_name + translateWithLeadingSpace("不在调拨单内"));
                    return;
                }
                int placeFinished = 0;
                for (Goods g : goodsList1) {
                    if (g.adjust_num == 0) {
                        placeFinished += 1;
                    }
                }
                if (placeFinished == goodsList1.size()) {
                    view.toast(goods.goods_name + translateWithLeadingSpace("此货品已上架完"));
                    return;
                }
                queryGoods = goodsList1.get(0);
                if (placeFinished == 0) {
                    if (goodsList1.size() == 2 && queryGoods.defect != 0) {
                        //如果货品存在库存中和次品中，则相同货位时，优先合并在库库存中
                        queryGoods = goodsList1.get(1);
                    }
                } else {
                    //上架完
                    if (queryGoods.adjust_num == 0) {
                        queryGoods = goodsList1.get(1);
                    }
                }
            }
            // An entry with nothing left to place rejects the whole batch.
            double maxAddNum = queryGoods.adjust_num;
            if (maxAddNum == 0) {
                view.toast(queryGoods.goods_name + translateWithLeadingSpace("此货品已上架完"));
                return;
            }
            // Skipped with whole-case spread entry, where addGoodsToList does not set quantities.
            if (queryGoods.num + goods.goods_num > maxAddNum && !wholeCaseSpreadEntry) {
                view.toast(queryGoods.goods_name + translateWithLeadingSpace("数量过多"));
                return;
            }
        }
        // Adds only after all items passed.
        for (Goods goods : goodsList) {
            addGoodsToList(goods, goods.goods_num);
        }
    }

    private void moveGoodsToTop(Goods goods) {
        goodsList.remove(goods);
        goodsList.add(0, goods);
        // Only row 0 is redrawn, not the whole list.
        view.refreshItem(0);
    }

    private Goods copyGoods(int index) {
        Goods goodsS = goodsList.get(index);
        // After copy(), the stock, position and flag fields are set explicitly from the source
        // line.
        Goods goods = goodsS.copy();
        goods.position_no = goodsS.position_no;
        goods.position_id = goodsS.position_id;
        goods.zone_type = goodsS.zone_type;
        // Stock and reserve go back to the original figures saved on first add, not to values
        // changed by a stock-record choice.
        goods.stock_num = goods.all_stock_num = goodsS.all_stock_num;
        goods.reserve_num = goods.all_reserve_num = goodsS.all_reserve_num;
        goods.expect_num = goodsS.expect_num;
        goods.is_use_batch = goodsS.is_use_batch;
        goods.uncheck_expire_date = goodsS.uncheck_expire_date;
        goods.from_position_no = goodsS.from_position_no;
        goods.recommend_position = goodsS.recommend_position;
        goods.box_array = new ArrayList<>();
        goods.update_box_array = new ArrayList<>();
        // The copy starts empty with its own box lists and, where checks apply, placeholders, so
        // it must get its own date or batch before submit.
        goods.num = 0;
        if (checkExpire && goods.uncheck_expire_date == 0) {
            goods.expire_date = translate("选择日期");
            goods.production_date = translate("选择日期");
        }
        if (checkBatch && goods.is_use_batch == 0) {
            goods.batch_no = translate("选择批次");
        }
        return goods;
    }

    private void restoreTask(int index) {
        //获取历史任务
        task = tasks.get(index);
        // The saved warehouses are appended to this.warehouses rather than replacing it.
        List<Warehouse> warehouses = parseArray(task.data.get("Laa"), Warehouse.class);
        this.warehouses.addAll(warehouses);
        // Owners are replaced only when the task saved them, and the saved owner index is used
        // only when present.
        if (task.data.get("Liu") != null) {
            owners.clear();
            List<Owner> owners = parseArray(task.data.get("Liu"), Owner.class);
            this.owners.addAll(owners);
        }
        if (task.data.get("Lit") != null) {
            ownerIndex = Integer.parseInt(task.data.get("Lit"));
        }
        view.setOwners(owners, ownerIndex);
        // Indices are parsed with Integer.parseInt, so a task without these entries fails here.
        targetWarehouseIndex = Integer.parseInt(task.data.get("Lad"));
        sourceWarehouseIndex = Integer.parseInt(task.data.get("Lag"));
        // These two flags are applied before the first showGoods call. The other flags are set
        // after it, and showGoods is called again at the end.
        showAllGoods = task.mShowAllGood;
        wholeCaseSpreadEntry = task.mWholeCaseSpreadEntry;
        view.showGoods(goodsList, enabledTypes, checkExpire, checkBatch, wholeCaseSpreadEntry, boxShowSpecificNum);
        view.setTargetWarehouses(this.warehouses, targetWarehouseIndex);
        view.setOutWarehouses(this.warehouses, sourceWarehouseIndex);

        // Mode 1 gets its picking layout, with field labels that follow the saved scan order.
        transferType = Integer.parseInt(task.type);
        checkBatch = task.mCheckBatch;
        checkExpire = task.mCheckExpire;
        scanMoreBox = task.scanMoreBox;
        wholeCaseScan = task.mWholeCaseScan;
        firstScanPosition = task.mFirstScanPosition;
        boxShowSpecificNum = task.mBoxShowSpecificNum;
        if (transferType != 0) {//拣货调拨
            view.setViewVisible(6, !showAllGoods);
            view.setViewVisible(2, false);
            view.setViewVisible(3, false);
            view.setViewVisible(7, true);
            view.setInputText(4, firstScanPosition ? translateWithColon("调入货位") : translateWithColon("调入货品"));
            view.setInputText(5, firstScanPosition ? translateWithColon("调入货品") : translateWithColon("调入货位"));
            view.setLayoutVisibility(View.GONE);
        }
        // The saved position goes into field 1 only in goods-first picking; otherwise it goes into
        // field 0.
        positionNo = task.data.get("Laj");
        if (!StringUtil.isEmpty(positionNo)) {
            if (transferType == 1 && !firstScanPosition) {
                view.setInputText(1, positionNo);
            } else {
                view.setInputText(0, positionNo);
            }
        }
        pickListNo = task.picklist_no;
        // Both lists are appended from the task's JSON.
        allGoods.addAll(parseArray(task.data.get("Lw"), Goods.class));
        goodsList.addAll(parseArray(task.data.get("Lac"), Goods.class));
        // In mode 1, each saved line is replaced by the matching allGoods object (same spec_id and
        // defect), so the two lists share objects as in a live session. Lines with no match are
        // dropped.
        if (transferType == 1) {
            //需要调入的商品列表，对比领取单中的商品，不在领取单中的货品过滤掉
            List<Goods> goodsList = new ArrayList<>();
            for (Goods g : this.goodsList) {
                Goods ag = StreamSupport.stream(allGoods)
                        .filter((goods1 -> goods1.spec_id.equals(g.spec_id) && goods1.defect == g.defect))
                        .findFirst()
                        .orElse(null);
                if (ag != null) {
                    goodsList.add(ag);
                }
            }
            this.goodsList.clear();
            this.goodsList.addAll(goodsList);
        }
        // Redraws the list with the flags restored from the task.
        view.showGoods(goodsList, enabledTypes, checkExpire, checkBatch, wholeCaseSpreadEntry, boxShowSpecificNum);
        view.removeItem(transferType);
        view.refreshView();
        refreshSummary();
    }

    @Override
    public void onStart2() {
        // The first start derives the expiry check from the owner's is_validity_manange. Loading
        // then goes either through loadOwners, which ends by calling loadPickTasks, or straight to
        // loadPickTasks.
        if (firstLoad) {
            firstLoad = false;
            checkExpire = owner.is_validity_manange == 1;
            needOwner = settings.getBoolean("Lir", false) && owner.owner_type == 1;
            if (needOwner) {
                view.setLayoutVisibility(View.VISIBLE);
                loadOwners();
            } else {
                loadPickTasks();
            }
        } else {
            // Later starts redraw from the current state with the picking layout, without loading
            // anything again.
            view.setTargetWarehouses(warehouses, targetWarehouseIndex);
            view.setOutWarehouses(warehouses, sourceWarehouseIndex);
            view.setViewVisible(6, !showAllGoods);
            view.setViewVisible(2, false);
            view.setViewVisible(3, false);
            view.setViewVisible(7, true);
            view.setInputText(4, firstScanPosition ? translateWithColon("调入货位") : translateWithColon("调入货品"));
            view.setInputText(5, firstScanPosition ? translateWithColon("调入货品") : translateWithColon("调入货位"));
            view.setLayoutVisibility(View.GONE);
            view.showGoods(goodsList, enabledTypes, checkExpire, checkBatch, wholeCaseSpreadEntry, boxShowSpecificNum);
            view.removeItem(transferType);
            view.refreshView();
            refreshSummary();
        }
    }

    void setSourceWarehouse(int index) {

        // The index is committed only here, which runs after settings load successfully, so a
        // failed switch keeps the old source.
        sourceWarehouseIndex = index;
        // Persisted under "Lim" for loadWarehouses.
        settings.putInt("Lim", warehouses.get(index).warehouse_id);
        view.setEditMode(checkBatch);
        // Listed goods belong to the old source warehouse, so they are cleared along with the scan
        // field.
        if (goodsList.size() != 0) {
            goodsList.clear();
            view.refreshView();
            view.setInputText(0, "");
            refreshSummary();
        }
    }

    void loadPickTasks() {
        // If cached tasks exist, loading waits for the user to restore one (flag 7) or delete one
        // (setAdjustIndex). Otherwise warehouses load at once.
        tasks = cacheManager.getTask("快速调拨");
        if (tasks != null && tasks.size() != 0) {
            view.showUnfinishedTasks(tasks);
        } else {
            loadWarehouses();
        }
    }

    private void removePickTask() {
        // Removes the cached task whose number is the current pickListNo, then posts with a code
        // chosen by the mode.
        List<Task> taskList = cacheManager.getTask("快速调拨");
        Task task = StreamSupport.stream(taskList)
                .filter(t -> t.picklist_no.equals(pickListNo))
                .findFirst().orElse(null);
        if (task != null) {
            taskList.remove(task);
        }
        cacheManager.putTast("快速调拨", taskList);
        postTask(transferType == 0 ? "710" : "711");
    }

    void scanPositionForPick(String positionCode) {
        // Used in goods-first picking. The code is treated as goods when the list is empty or a
        // position is already set; otherwise it goes into field 1 as the position.
        if (goodsList.size() == 0 || !StringUtil.isEmpty(positionNo)) {
            view.setInputText(0, positionCode);
            List<Goods> goodsList = filterGoods(positionCode, this.goodsList);
            // A match among listed lines adds one unit. Otherwise the code is resolved against the
            // allGoods entries that still have quantity left.
            if (goodsList.size() != 0) {//货品未上架完，可以上架
                Goods goods = goodsList.get(0);
                addGoodsToList(goods, 1);
            } else {//商品列表中不存在该商品
                //包含所有指定需要上架的商品
                for (Goods g : allGoods) {
                    if (g.adjust_num != 0) {
                        goodsList.add(g);
                    }
                }
                submitGoodsByCode(owner.getownerId(), positionCode, goodsList);
            }
        } else {//扫的是货位
            view.setInputText(1, positionCode);
        }
    }

    void scanPositionForMoveIn(String positionCode) {
        // Without a position, the first scan fills field 0 as the position. After that, scans are
        // treated as goods.
        if (StringUtil.isEmpty(positionNo)) {
            view.setInputText(0, positionCode);
        } else {//扫的是货品
            view.setInputText(1, positionCode);
            List<Goods> goodsList = filterGoods(positionCode, this.goodsList);
            // A match among listed lines adds one unit in the way the current mode requires.
            if (goodsList.size() != 0) {//货品未上架完，可以上架
                if (transferType == 0) {
                    //直接调拨
                    Goods goods = goodsList.get(0);
                    addGoodsNum(goods, 1);
                } else {
                    Goods goods = goodsList.get(0);
                    addGoodsToList(goods, 1);
                }
            } else {
                // Mode 0 looks up the code at the chosen position in the source warehouse. Mode 1
                // resolves it against allGoods entries that still have quantity left.
                if (transferType == 0) {
                    //直接调拨
                    queryGoodsBySn(warehouses.get(sourceWarehouseIndex).getwarehouseId(), owner.getownerId(),
                            positionNo, positionCode);
                } else {
                    //包含所有指定需要上架的商品
                    for (Goods g : allGoods) {
                        if (g.adjust_num != 0) {
                            goodsList.add(g);
                        }
                    }
                    submitGoodsByCode(owner.getownerId(), positionCode, goodsList);
                }
            }
        }
    }

    @Override
    public void showItem(int menuFlag, String cache) {
        Bundle bundle;
        // Handles menu actions: 0 is submit, 7 opens a page, 11 switches the scan order.
        switch (menuFlag) {
            case 0:
                //提交
                if (goodsList.size() == 0) {
                    // Submit checks run in order: goods present, different warehouses, position
                    // set. Only after these does the quantity check run.
                    view.toast(translateText("请扫描货品"));
                    return;
                }
                if (sourceWarehouseIndex == targetWarehouseIndex) {
                    view.toast(translateText("调出仓库和调入仓库不能一样"));
                    return;
                }
                if (StringUtil.isEmpty(positionNo)) {
                    view.toast(translateText("货位不能为空"));
                    return;
                }
                // In mode 0, or in mode 1 without showAllGoods, every line must have a non-zero
                // total. The first line without one is moved to the top and named in the message.
                if (transferType == 0 || !showAllGoods) {
                    //检查是否有未填数量的商品
                    Goods g = StreamSupport.stream(goodsList)
                            .filter(goods -> goods.box_num * goods.unit_ratio + goods.num == 0)
                            .findFirst()
                            .orElse(null);
                    if (g != null) {
                        moveGoodsToTop(g);
                        view.toast(g.spec_no + translateWithLeadingSpace("请添加货品数量"));
                        return;
                    }
                }
                // In mode 1 with showAllGoods, lines may stay at zero, but at least one line must
                // have a quantity.
                if (transferType == 1 && showAllGoods && StreamSupport.stream(goodsList)
                        .filter(goods -> goods.box_num * goods.unit_ratio + goods.num != 0)
                        .findFirst()
                        .orElse(null) == null) {//领取调拨，显示所有，且没有任何商品填了数量
                    moveGoodsToTop(goodsList.get(0));
                    view.toast(goodsList.get(0).spec_no + translateWithLeadingSpace("请添加货品数量"));
                    return;
                }
                // The actual submit happens after confirmation, through tab 0 in onTabSelected.
                view.showSomethingInfo(0, translateText("是否调拨"));
                break;
            case 7:
                bundle = new Bundle();
                // Passes the values saved by onRestoreState (default position 2) together with the
                // target warehouse.
                int position = settings.getInt("Lkv", 2);
                String position_code = settings.getString("Lku", "");
                bundle.putInt("Lkk", position);
                bundle.putParcelable("Lkw", warehouses.get(targetWarehouseIndex));
                bundle.putString("Lkl", position_code);
                view.openPage(7, bundle);
                break;
            case 11:
                // The scan order can only be switched while the list is empty. Both fields are
                // cleared and their labels swapped.
                if (goodsList.size() != 0) {
                    view.toast(translateText("货品列表不为空，不能切换扫描模式"));
                    return;
                }
                firstScanPosition = !firstScanPosition;
                view.setInputText(0, "");
                view.setInputText(1, "");
                view.setInputText(4, firstScanPosition ? translateWithColon("调入货位") : translateWithColon("调入货品"));
                view.setInputText(5, firstScanPosition ? translateWithColon("调入货品") : translateWithColon("调入货位"));
                break;
        }
    }

    @Override
    public void clearAdjust() {
        // Loads stock at the first line's position in the source warehouse so the user can pick a
        // date or batch record for that line.
        view.showLoadingView();
        RequestPromise<StockResponse> promise = networkApi.querySpecStockWithoutZone(warehouses.get(sourceWarehouseIndex).getwarehouseId(), owner.getownerId(),
                goodsList.get(0).position_no, "", "0", 0);
        promise.addFailCallback(response -> {
            view.hideLoading2();
            view.toast(response.message);
        });
        promise.addDoneCallback((StockResponse stockResponse) -> {
            view.hideLoading2();
            List<Goods> query_goods_info = new ArrayList<>();
            for (Goods goods : stockResponse.detail_info) {
                // Keeps only non-defective records of the same spec and copies the line's check
                // flags onto them, so the dialog knows which fields apply.
                if (goods.spec_id.equalsIgnoreCase(goodsList.get(0).spec_id) && goods.defect == 0) {
                    goods.uncheck_expire_date = goodsList.get(0).uncheck_expire_date;
                    goods.is_use_batch = goodsList.get(0).is_use_batch;
                    query_goods_info.add(goods);
                }
            }
            view.showBatchDialog(query_goods_info, checkExpire, checkBatch);
        });
    }

    @Override
    public List<Goods> filterGoodsByBarcode(String barcode, List<Goods> goodsList) {
        // In mode 0, matches only existing lines with the same barcode (ignoring case) whose
        // position_no equals positionNo exactly. The passed list is not used, and at most one
        // result is returned.
        if (transferType == 0) {
            List<Goods> godsList = new ArrayList<>();
            Goods result = StreamSupport.stream(this.goodsList)
                    .filter(g -> !StringUtil.isEmpty(g.barcode) && barcode.equalsIgnoreCase(g.barcode) && g.position_no.equals(positionNo))
                    .findFirst().orElse(null);
            if (result != null) {
                godsList.add(result);
            }
            return godsList;
        } else {
            return super.filterGoodsByBarcode(barcode, goodsList);
        }
    }

    @Override
    public void showToast(String cache) {
        //先扫描原货主
        if (needOwner) {
            // When an owner is required, scanning is blocked until an owner other than the
            // placeholder is chosen.
            if (ownerIndex == 0) {
                view.toast(translateText("请选择原货主"));
                return;
            }
        }


        //扫入位置
        if (transferType == 1 && !firstScanPosition) {//拣货调拨，先扫货品
            // Goods-first picking has its own dispatcher; every other case goes through
            // scanPositionForMoveIn.
            scanPositionForPick(cache);
        } else {//非捡货调拨或者捡货调拨扫货位
            scanPositionForMoveIn(cache);
        }
    }

    private void loadWarehouses() {
        // Appends the warehouses from settings, then maps the saved ids back to indices. Ids that
        // are not found keep the current index, which starts at 0.
        warehouses.addAll(this.settings.getWarehouses());
        int targetId = this.settings.getInt("Lin", -1);
        int sourceId = this.settings.getInt("Lim", -1);
        Warehouse target = StreamSupport.stream(warehouses)
                .filter(w -> w.warehouse_id == targetId)
                .findFirst()
                .orElse(null);
        Warehouse source = StreamSupport.stream(warehouses)
                .filter(w -> w.warehouse_id == sourceId)
                .findFirst()
                .orElse(null);
        if (target != null) {
            targetWarehouseIndex = warehouses.indexOf(target);
        }
        if (source != null) {
            sourceWarehouseIndex = warehouses.indexOf(source);
        }
        view.setTargetWarehouses(warehouses, targetWarehouseIndex);
        view.setOutWarehouses(warehouses, sourceWarehouseIndex);
        // Loads settings for the source warehouse with isInit true, so a failure closes the page.
        loadSettings(sourceWarehouseIndex,true);
    }

    private void loadOwners() {
        view.showLoadingView();
        // A failure closes the page, because without owners the screen cannot continue.
        RequestPromise<List<Owner>> requestPromise = networkApi.queryOriginOwners(this.owner.owner_id, 1);
        requestPromise.addFailCallback(response -> {
            view.toast(response.message);
            view.hideLoading2();
            view.finishPage();
        });
        requestPromise.addDoneCallback((List<Owner> ownerList) -> {
            view.hideLoading2();
            owners.clear();
            // A placeholder with id -1 always goes at index 0 ahead of the server list.
            Owner owner = new Owner();
            owner.short_name = translate("无");
            owner.owner_id = -1;
            owners.add(owner);
            owners.addAll(ownerList);
            int ownerId = settings.getInt("Lis", -1);
            Owner owner1 = StreamSupport.stream(owners)
                    .filter(o -> o.owner_id == ownerId)
                    .findFirst()
                    .orElse(null);
            // Restores the saved owner by id; an unknown id falls back to the placeholder at 0.
            ownerIndex = owners.indexOf(owner1);
            if (ownerIndex == -1) {
                ownerIndex = 0;
            }
            view.setOwners(owners, ownerIndex);
            loadPickTasks();
        });
    }

    private void loadCargoAreas(List<Goods> goodsList, List<Position> positions, int position) {
        view.showLoadingView();
        // Loads zones of the target warehouse for the position dialog. The dialog gets an extra
        // "all" zone and the line at the given index.
        RequestPromise<List<CargoArea>> requestPromise = networkApi.queryZones(warehouses.get(targetWarehouseIndex).getwarehouseId(), "0");
        requestPromise.addFailCallback(response -> {
            view.hideLoading2();
            view.toast(response.message);
        });
        requestPromise.addDoneCallback((List<CargoArea> cargoAreas) -> {
            view.hideLoading2();
            view.showPositionDialog(goodsList, positions, cargoAreas, this.goodsList.get(position),
                    new CargoArea("0", translate("全部"), 1), warehouses.get(targetWarehouseIndex));
        });
    }

    private void loadSettings(int warehouseIndex, boolean isInit) {
        view.showLoadingView();
        // The keys name the setting groups requested. Only the setting keys handled below change
        // fields.
        String keys = "barcode,backstage,batch,quick_up,stockin,stock_select";
        RequestPromise<List<SysSetting>> promise = networkApi.querySysSetting(warehouses.get(warehouseIndex).getwarehouseId(),
                owner.getownerId(), keys);
        promise.addDoneCallback((List<SysSetting> settingList) -> {
            view.hideLoading2();
            // An empty result is treated like a failure: on init the page closes, otherwise the
            // source picker is put back.
            if (settingList == null || settingList.size() == 0) {
                view.toast(translateText("返回数据为空"));
                if (isInit) {
                    view.finishPage();
                } else {
                    view.setOutWarehouses(warehouses, sourceWarehouseIndex);
                }
                return;
            }
            for (SysSetting setting : settingList) {
                switch (setting.key) {
                    case "pda_stock_zone_whole_case_management":
                        wholeCaseScan = setting.shouldDo();
                        break;
                    case "allow_one_barcode_many_goods":
                        setSkipHint(setting.shouldDo());
                        break;
                    case "stockin_check_batch":
                        checkBatch = setting.shouldDo();
                        break;
                    case "pda_transfer_stockin_show_all_goods":
                        showAllGoods = setting.shouldDo();
                        break;
                    case "boxcode_allow_repeat":
                        scanMoreBox = setting.shouldDo();
                        break;
                    case "pda_whole_case_spread_entry":
                        // Spread entry is enabled only when the setting's string value enables it
                        // for this screen.
                        wholeCaseSpreadEntry = isShowEnabled(setting.getStringValue(), "快速调拨");
                        break;
                    case "goods_box_show_specific_num":
                        boxShowSpecificNum = setting.shouldDo();
                        break;
                    case "stockout_transfer_auto_check":
                        autoCheck = setting.shouldDo();
                        break;
                    case "stockout_transfer_auto_consign":
                        autoConsign = setting.shouldDo();
                        break;
                }
            }
            // Whole-case scanning always disables repeated box codes, whatever order the settings
            // arrived in.
            if (wholeCaseScan) {
                scanMoreBox = false;
            }
            view.showGoods(goodsList, enabledTypes, checkExpire, checkBatch, wholeCaseSpreadEntry, boxShowSpecificNum);
            // The list is redrawn with the new flags before the source warehouse is committed.
            setSourceWarehouse(warehouseIndex);
        });
        // A failed load closes the page on init, or restores the source picker after a switch.
        promise.addFailCallback(response -> {
            view.hideLoading2();
            view.toast(response.message);
            if (isInit) {
                view.finishPage();
            } else {
                view.setOutWarehouses(warehouses, sourceWarehouseIndex);
            }
        });

    }

    private void loadRecommendPositions(List<Goods> goodsList, int index) {
        // Loads positions of the target warehouse, then continues to the zone request. The loading
        // view shown by queryStock stays until then.
        RequestPromise<List<Position>> promise = networkApi.queryPositionsWithoutZone(warehouses.get(targetWarehouseIndex).getwarehouseId(), "2,3", "", 0, 1);
        promise.addFailCallback(response -> {
            view.hideLoading2();
            view.toast(response.message);
        });
        promise.addDoneCallback((List<Position> positions) -> {
            loadCargoAreas(goodsList, positions, index);
        });
    }

    private void submitTransfer() {
        int owner_id = 0;
        // When an owner is required, the owner id is sent; otherwise 0 is sent.
        if (needOwner) {
            if (ownerIndex == 0) {
                view.toast(translateText("请选择原货主"));
                return;
            }
            owner_id = owners.get(ownerIndex).owner_id;
        }

        for (Goods g : goodsList) {
            //判断用户是否输入日期
            if (checkExpire && g.uncheck_expire_date == 0 && translate("选择日期").equals(g.expire_date)) {
                // The first line that still has the date placeholder is moved to the top and
                // named, and nothing is sent.
                moveGoodsToTop(g);
                view.toast(g.spec_no + translateWithLeadingSpace("请填入有效的日期"));
                view.hideLoading2();
                return;
            }
            //判断用户是否选择批次
            if (checkBatch && g.is_use_batch == 0 && (g.batch_no == null || translate("选择批次").equals(g.batch_no))) {
                // A missing batch or the batch placeholder blocks the submit in the same way.
                moveGoodsToTop(g);
                view.toast(g.spec_no + translateWithLeadingSpace("请选择批次"));
                view.hideLoading2();
                return;
            }
        }
        // Each line is sent with its own position. Only num is sent here, not boxes.
        List<Map<String, Object>> goodsList = new ArrayList<>();
        for (Goods goods : this.goodsList) {
            Map<String, Object> goodsMap = new HashMap<>(4);
            goodsMap.put("spec_id", goods.spec_id);
            goodsMap.put("position_no", goods.position_no);
            goodsMap.put("num", formatNumber(goods.num));
            goodsMap.put("defect", goods.defect);
            // A real batch_id and expiry date are sent only where the check applies. Otherwise
            // batch 0 and the zero date are sent.
            if (checkBatch && goods.is_use_batch == 0) {
                goodsMap.put("batch_id", goods.batch_id);
            } else {
                goodsMap.put("batch_id", 0);
            }
            if (checkExpire && goods.uncheck_expire_date == 0) {
                StrBuilder b = new StrBuilder(goods.expire_date);
                // A 10-character yyyy-MM-dd value gets " 00:00:00" appended; longer values are
                // sent as they are.
                if (b.length() == 10) {
                    b.append(" 00:00:00");
                }
                goodsMap.put("expire_date", b.toString());
            } else {
                goodsMap.put("expire_date", "0000-00-00 00:00:00");
            }
            goodsList.add(goodsMap);
        }
        view.showLoadingView();
        RequestPromise<Goods> promise = networkApi.createQuickStockTransfer(warehouses.get(sourceWarehouseIndex).getwarehouseId(), warehouses.get(targetWarehouseIndex).getwarehouseId(),
                owner.getownerId(), toJson(goodsList), owner_id);
        promise.addFailCallback(response -> {
            view.hideLoading2();
            view.toast(response.message);
        });
        promise.addDoneCallback((Goods result) -> {
            view.hideLoading2();
            // A null result is reported and the list is kept as it is.
            if (result == null) {
                view.toast(translateText("返回数据为空"));
            } else {
                //创建领取调拨
                removePickTask();
                // Only when the server both auto-checks and auto-consigns does the screen continue
                // as picking for the new transfer_no. Otherwise the user is told to continue in
                // the client and the page closes.
                if (autoCheck && autoConsign) {
                    //切换为捡货调拨
                    pickListNo = result.transfer_no;
                    transferType = 1;//拣货调拨
                    view.removeItem(1);
                    view.setViewVisible(7, true);
                    view.setViewVisible(6, !showAllGoods);
                    //1.所有商品加入到待拣货商品列表
                    List<Goods> results = new ArrayList<>();
                    // Merges lines by spec_id and defect, moving num into adjust_num. For example,
                    // two non-defective lines of 3 and 4 become one entry with adjust_num 7 and
                    // num 0.
                    int len = this.goodsList.size();
                    for (int i = 0;i < len;i++) {
                        Goods goodsS = this.goodsList.get(i);
                        goodsS.box_array = new ArrayList<>();
                        goodsS.update_box_array = new ArrayList<>();
                        // The merged entries are the same objects that were in goodsList, with
                        // their box lists reset.
                        Goods goods = StreamSupport.stream(results)
                                .filter(g -> g.spec_id.equals(goodsS.spec_id) && g.defect == goodsS.defect)
                                .findFirst()
                                .orElse(null);
                        if (goods == null) {
                            goodsS.adjust_num = goodsS.num;
                            goodsS.num = 0;
                            results.add(goodsS);
                        } else {
                            goods.adjust_num += goodsS.num;
                        }
                    }

                    // allGoods becomes the merged list and goodsList is emptied, then refilled
                    // only when all goods are shown.
                    allGoods.clear();
                    allGoods.addAll(results);
                    this.goodsList.clear();
                    if (showAllGoods) {
                        //2.显示所有商品时默认全部加入
                        this.goodsList.addAll(allGoods);
                        // With showAllGoods, each line starts with its full remaining quantity.
                        for (Goods g : this.goodsList) {
                            g.num = g.adjust_num;
                        }
                    }
                    view.refreshView();
                    refreshSummary();
                    //刷新ui
                    view.setViewVisible(2, false);
                    view.setViewVisible(3, false);
                    view.setInputText(0, "");
                    view.setLayoutVisibility(View.GONE);
                    view.setInputText(4, translateWithColon("调入货位"));
                    view.setInputText(5, translateWithColon("调入货品"));
                } else {
                    view.toast(translateText("调拨单创建成功，请去客户端操作"));
                    view.finishPage();
                }
            }
        });
    }

    private void submitPickedTransfer() {
        view.showLoadingView();
        List<Map<String, Object>> goodsList = new ArrayList<>();
        for (Goods goods : this.goodsList) {
            // Lines whose total is zero are left out of the request.
            if (goods.num == 0 && goods.box_num * goods.unit_ratio == 0) {
                continue;
            }
            Map<String, Object> goodsMap = new HashMap<>(4);
            goodsMap.put("spec_id", goods.spec_id);
            // Every line goes to the single scanned position, and num combines loose units and
            // boxes times unit_ratio.
            goodsMap.put("position_no", positionNo);
            goodsMap.put("num", formatNumber(goods.num + goods.box_num * goods.unit_ratio));
            goodsMap.put("defect", goods.defect);
            goodsList.add(goodsMap);
        }
        RequestPromise<Goods> promise = networkApi.updateStockTransfer(pickListNo, warehouses.get(targetWarehouseIndex).getwarehouseId(),
                owner.getownerId(), toJson(goodsList));
        promise.addFailCallback(response -> {
            view.hideLoading2();
            view.toast(response.message);
        });
        promise.addDoneCallback((Goods result) -> {
            view.hideLoading2();
            // When the server reports the transfer finished, the cached task is removed and the
            // page closes. Otherwise the remaining quantities are updated and picking continues.
            if (result.is_finish == 1) {//完成
                removePickTask();
                view.toast(translateText("调拨单创建成功"));
                view.finishPage();
            } else {//未完成
                //1.先扫描货品时清空输入框
                if (!firstScanPosition) {
                    // In goods-first mode both fields are cleared for the next round.
                    view.setInputText(0, "");
                    view.setInputText(1, "");
                }
                //2.刷新当前页，merge待上架商品
                List<Goods> mergeList = new ArrayList<>();
                for (Goods orgGoods : this.goodsList) {
                    // Finds the allGoods entry for the submitted line by spec_id and defect. It is
                    // often the same object as orgGoods.
                    Goods goods = StreamSupport.stream(allGoods)
                            .filter(g -> g.spec_id.equals(orgGoods.spec_id)
                                    && g.defect == orgGoods.defect)
                            .findFirst()
                            .orElse(null);
                    if (goods != null) {
                        // Box codes move to update_box_array so that they are still rejected as
                        // duplicates in later rounds.
                        goods.update_box_array.addAll(orgGoods.box_array);
                        orgGoods.box_array.clear();
                        // The subtraction reads the submitted quantities before they are zeroed,
                        // which matters when goods and orgGoods are the same object. For example,
                        // adjust_num 10 with 4 submitted leaves 6.
                        goods.adjust_num -= (orgGoods.num + orgGoods.box_num * orgGoods.unit_ratio);
                        goods.num = 0;
                        goods.box_num = 0;
                        // Remaining quantities are clamped at 0, and finished entries are
                        // collected for removal.
                        if (goods.adjust_num <= 0) {
                            goods.adjust_num = 0;
                            mergeList.add(goods);
                        }
                    }
                }
                // With showAllGoods only finished lines are removed. Otherwise the whole list is
                // cleared for the next scan.
                if (showAllGoods) {
                    for (Goods goods : mergeList) {
                        this.goodsList.remove(goods);
                    }
                } else {
                    this.goodsList.clear();
                }
                view.refreshView();
                refreshSummary();
            }
        });
    }
}
