/*
 * Drives a warehouse screen that moves defect stock out of scanned positions into a staging, stock
 * or picking zone through a transfer order. The first scan sets the position, and later scans add
 * or increment goods rows in mGoodsList. A goods row whose stock needs batch or expiry tracking is
 * followed by its detail rows, which share its custom_id. A submit button checks the list with
 * mergeSubmitData, then asks for a remark, and onConfirmClick sets zoneType before creating the
 * order. For the staging zone a position must be picked first, which runs through
 * queryZANCUNPosition and onItemClick case 7.
 */
package com.telvodor.presenter.presenter.kuhne;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IDefectPositivePresenter;
import com.telvodor.wms.aninterface.view.IDefectPositiveView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.bean.Task;
import com.telvodor.wms.base.utils.DateUtil;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.PresenterUtils;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.StreamSupport;

public class DefectPositivePresenter extends BasePresenter<IDefectPositiveView> implements IDefectPositivePresenter {

    /**
     * When empty, the next scan in onScanBarcode is taken as the position instead of a goods
     * barcode.
     */
    private String mPosition = "";// 记录当前的位置编码
    private boolean isBundld = false;// 判断是否由残品页面进入
    /**
     * Set to "1", "3" or "2" in onConfirmClick before submission; "1" ends the screen after a
     * successful create, the others go on to shelving.
     */
    private String zoneType = "0";// 内部转移类型
    private boolean ismanage = false;// 有效期管理
    private boolean mCheckBatch = false;// 批次管理

    /**
     * Bound to the main looper; used to post the fragment switch after the list has been cleared.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds parent rows at the top with their detail rows directly after them; the row at index 0
     * is the one numChange edits.
     */
    private List<Goods> mGoodsList = new ArrayList<>();// 记录货品

    private List<Position> positionList = new ArrayList<>();// 暂存区位置

    /**
     * Rebuilt from mGoodsList by mergeSubmitData on every submit and sent as JSON by
     * createincomingorder.
     */
    private List<Map> subGoodsList = new ArrayList<>();// 货品上传数据

    /**
     * Pre-incremented before use, so the first row built gets id 2; detail rows copy their
     * parent's id.
     */
    private int mCustomId = 1;// 货品唯一标识

    /**
     * Assigned only in getCustomSetting, and only when the screen was not opened with the defect
     * flag.
     */
    private List<Task> tasks;

    public DefectPositivePresenter(IDefectPositiveView view) {
        super(view);
    }

    @Override
    public void initWithData(Bundle data) {

        // A null bundle, or a "defect" value other than "defect", leaves the normal mode.
        isBundld = data != null && "defect".equals(data.getString("defect", ""));
        mCache.putBoolean("Lax", true);
        ismanage = mOwner.is_validity_manange != 0;

        getCustomSetting();

    }

    /**
     * Loads the "batch" settings before the view is initialised; on failure every screen is
     * closed.
     */
    private void getCustomSetting() {
        mView.showLoadingView(false);
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "batch")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                    mView.endAll();
                })
                .done(result -> {
                    mView.hideLoadingView();
                    // Only the first "stockin_check_batch" entry counts; without it mCheckBatch
                    // stays false.
                    for (SysSetting sysSetting : result) {
                        if ("stockin_check_batch".equals(sysSetting.key)) {
                            mCheckBatch = sysSetting.shouldDo();
                            break;
                        }
                    }
                    // Unfinished tasks stored under this name are offered only on normal entry.
                    if (!isBundld) {
                        tasks = mRepository1.getTask("正品上架");
                        if ((tasks != null) && (tasks.size() != 0)) {
                            mView.popUnfinshSales(tasks);
                        }
                    }
                    // Called after the settings arrive, so the view receives the final batch flag.
                    mView.initValue(mGoodsList, mShowWhich, ismanage, mCheckBatch);
                });
    }


    @Override
    public void onClick(int which, String data) {

        // All three submit buttons need a non-empty list and a successful merge before their
        // remark dialog opens.
        if ((which == ZANCUN || which == STOCK || which == PICK)) {
            if (mGoodsList.size() == 0) {
                mView.toast("请添加货品");
                return;
            } else {
                if (!mergeSubmitData())
                    return;
            }
        }


        switch (which) {
            case ZANCUN:
                // Dialog ids 4, 5 and 6 come back through addRemark, prefilled with the remark
                // last stored under "Lfb".
                mView.popRemarkDialog(4, mCache.getString("Lfb", ""), "是否放入暂存区货位");
                break;
            case STOCK:
                mView.popRemarkDialog(5, mCache.getString("Lfb", ""), "是否放入备货区货位");
                break;
            case PICK:
                mView.popRemarkDialog(6, mCache.getString("Lfb", ""), "是否放入拣货区货位");
                break;
            // Switching mode needs confirmation only when rows would be lost; an empty list goes
            // straight to confirm id 8.
            case TOPOSITIVE:
                if (mGoodsList.size() != 0) {
                    mView.popConfirmDialog(8, "是否转换模式，清空当前数据");
                } else {
                    onConfirmClick(8);
                }

                break;
        }
    }

    /**
     * 合并提交的数据
     */
    private boolean mergeSubmitData() {
        // Cleared first so that repeated submit attempts do not pile up entries.
        subGoodsList.clear();
        for (Goods goods : mGoodsList) {
            // Rows with an empty spec_no add nothing directly; rows with details are expanded
            // through their position_details instead.
            if (TextUtils.empty(goods.spec_no)) {

                continue;
            } else {
                // One row with a zero total stops the whole submission.
                if (goods.num == 0) {
                    mView.toast("请添加货品数量");
                    return false;
                }

                // Each detail with a non-zero num becomes its own entry under the parent's
                // position. Batch number is sent only for batch-tracked goods, and the expiry date
                // is sent with " 00:00:00" appended.
                if (goods.position_details != null) {
                    for (Goods item : goods.position_details) {
                        if (item.num != 0) {
                            Map<String, Object> map = new HashMap<>(8);
                            map.put("spec_id", item.spec_id);
                            map.put("position_no", goods.position_no);
                            map.put("num", item.num);
                            if (goods.is_use_batch == 0 && mCheckBatch) {
                                map.put("batch_no", item.batch_no);
                            }
                            if (ismanage && goods.uncheck_expire_date == 0) {
                                map.put("expire_date", item.expire_date + " 00:00:00");
                            }
                            subGoodsList.add(map);
                        }
                    }
                } else {
                    // Rows without details send only spec, position and total quantity.
                    Map<String, Object> map = new HashMap<>(8);
                    map.put("spec_id", goods.spec_id);
                    map.put("position_no", goods.position_no);
                    map.put("num", goods.num);
                    subGoodsList.add(map);
                }

            }
        }

        return true;
    }

    @Override
    public void onItemClick(int which, int position) {
        switch (which) {
            // Tapping a row below the top moves it and its details to the top; position 0 and rows
            // with an empty spec_no are ignored.
            case 0://点击列表
                if (position != 0) {
                    Goods good = mGoodsList.get(position);
                    if (!TextUtils.empty(good.spec_no)) {
                        // Only the old top row and its details lose their highlight; other rows
                        // keep their flags.
                        mGoodsList.get(0).ishave = 0;
                        if (mGoodsList.get(0).position_details != null) {
                            StreamSupport.stream(mGoodsList.get(0).position_details)
                                    .forEach(goods1 -> goods1.ishave = 0);

                        }
                        good.ishave = 1;
                        mGoodsList.remove(good);
                        mGoodsList.add(0, good);
                        if (good.position_details != null) {
                            // Details are inserted at index 1 from last to first, so they keep
                            // their order, e.g. [A, B] gives parent, A, B.
                            for (int j = good.position_details.size() - 1; j >= 0; j--) {
                                good.position_details.get(j).ishave = 1;
                                mGoodsList.remove(good.position_details.get(j));
                                mGoodsList.add(1, good.position_details.get(j));
                            }

                        }
                        mView.refreshList();
                    }

                }
                break;


            // Asks before deleting; the answer arrives at delGoodsItemAt.
            case 2:
                mView.popGoodsDeleteConfirmDialog(position, "是否删除" + mGoodsList.get(position).goods_name);
                break;

            // The index refers to positionList as shown by queryZANCUNPosition.
            case 7:
                createincomingorder(positionList.get(position).position_id);
                break;
            // Opens the chosen unfinished task as JSON, with the "second" flag set.
            case 9:
                Bundle bundle = new Bundle();
                bundle.putBoolean("second", true);
                bundle.putString("task", toJson(tasks.get(position)));
                mView.goFragment(2, bundle);
                break;
            case 10:
                mView.popDeleteTask(position);

                break;
        }
    }

    @Override
    public void addRemark(int which, String remark) {
        // Stored before confirming so that createincomingorder reads this remark from the cache;
        // ids other than 4 to 6 only store it.
        mCache.putString("Lfb", remark);
        switch (which) {
            case 4:
                onConfirmClick(4);
                break;
            case 5:
                onConfirmClick(5);
                break;
            case 6:
                onConfirmClick(6);
                break;
        }
    }


    /**
     * 点击弹框确认按钮时触发
     *
     * @param which 点击弹框位置标记
     */
    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 3:
                mView.endAll();
                break;
            case 4:
                // The staging zone needs a target position chosen first; zones "3" and "2" are
                // submitted with an empty position.
                zoneType = "1";
                queryZANCUNPosition();
                break;
            case 5:
                zoneType = "3";
                createincomingorder("");
                break;
            case 6:
                zoneType = "2";
                createincomingorder("");
                break;
            // From the defect page this just closes the screen. Otherwise it clears the position,
            // list and text, then posts the switch to fragment 5 with the defect flag.
            case 8:
                if (isBundld) {
                    mView.endSelf();
                } else {
                    mView.setText(3, "");
                    mGoodsList.clear();
                    mPosition = "";
                    mView.refreshList();
                    handler.post(() -> {
                        Bundle bundle = new Bundle();
                        bundle.putString("defect", "defect");
                        mView.goFragment(5, bundle);
                    });
                }

                break;
        }
    }

    /**
     * 查询暂存区位置
     */
    private void queryZANCUNPosition() {
        mView.showLoadingView();
        // Asks for positions of zoneType "1" and drops move-zone positions through PresenterUtils.
        mApi.position_query(mWarehouse.getwarehouseId(), zoneType, "").fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
        }).done(result -> {
            mView.hideLoadingView();
            // Replaced on each query so that the dialog index matches onItemClick case 7.
            positionList.clear();
            List<Position> list = PresenterUtils.hideMovePositionZone(result);
            if (list.size() == 0) {
                mView.toast("暂存区货位为空");
            } else {
                positionList.addAll(list);
                mView.popPositionSelectDialog(positionList);
            }
        });
    }


    /**
     * 生成转移单
     */
    private void createincomingorder(String position) {
        mView.showLoadingView(false);
        String remark = mCache.getString("Lfb", "");
        // Sends the merged goods from subGoodsList together with the cached remark.
        mApi.stock_perfect_transfer_create(mWarehouse.getwarehouseId(), mOwner.getownerId(), zoneType, position, toJson(subGoodsList), remark).fail(error -> {
            mView.hideLoadingView();
            mView.toast(error.message);
        }).done(result -> {
            mView.hideLoadingView();
            // A staging transfer is finished here. Other zones pass the returned goods, zone type
            // and batch flag to fragment 2 for shelving, after recording op "144".
            if ("1".equals(zoneType)) {
                mView.toast("转换成功");
                mView.endAll();
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("goodslist", (ArrayList) result);
                bundle.putString("zone_type", zoneType);
                bundle.putBoolean("mCheckBatch", mCheckBatch);
                DCDBHelper.getInstants(mView.getAppContext()).addOp("144");
                mView.toast("请前去上架");
                mView.goFragment(2, bundle);
            }
        });

    }


    @Override
    public void positionChange(String result) {
        // Clearing the position also clears the goods field, and the next scan sets a new
        // position.
        mPosition = result;
        if (TextUtils.empty(mPosition)) {
            mView.setText(4, "");
        }
    }

    @Override
    public void numChange(int position, String s, int type) {
        // Type 2 edits a detail row at the given index; any other type edits the row at index 0,
        // whatever the position.
        if (type == 2) {
            childNumChange(position, s);

        } else {
            Goods goods = mGoodsList.get(0);

            // An empty entry counts as zero.
            if (TextUtils.empty(s)) {
                goods.num = 0;
                calculateSummaryInfo();
            } else {
                try {
                    double num = Double.parseDouble(s);
                    if (num != goods.num) {
                        // The limit is stock_num minus reserve_num; e.g. stock 10 with reserve 3
                        // allows up to 7, and 8 is refused and the list is refreshed to show the
                        // old value.
                        if (goods.stock_num - goods.reserve_num < num) {

                            mView.toast("不能多于可用量!");
                            mView.refreshList();
                        } else {
                            goods.num = num;
                            calculateSummaryInfo();
                        }

                    }
                } catch (Exception e) {
                    mView.toast("输入有误");
                    mView.refreshList();
                }

            }
        }

    }

    private void childNumChange(int position, String s) {
        Goods item = mGoodsList.get(position);
        // Finds the parent as the first row that has a spec_no and the same custom_id; parents sit
        // above their details.
        Goods good = StreamSupport.stream(mGoodsList).filter(goods ->
                !TextUtils.empty(goods.spec_no) && (goods.custom_id == item.custom_id)).findFirst().orElse(null);

        if (TextUtils.empty(s)) {
            // The parent total is kept equal to the sum of its details by removing the old detail
            // amount.
            good.num = good.num - item.num;
            item.num = 0;
            calculateSummaryInfo();
        } else {
            try {
                double num = Double.parseDouble(s);
                if (num != item.num) {
                    if (num > (item.stock_num - item.reserve_num)) {

                        mView.toast("不能大于可用量");
                        mView.refreshList();
                    } else {
                        // Applies the difference; e.g. parent 5 with this detail at 2, changed to
                        // 4, gives 5 - 2 + 4 = 7.
                        good.num = good.num - item.num;
                        item.num = num;
                        good.num = good.num + num;
                        calculateSummaryInfo();
                    }
                }
            } catch (Exception e) {
                mView.toast("输入错误");
                mView.refreshList();
            }

        }

    }


    /**
     * 扫码时触发，先扫货位再扫货品
     */
    @Override
    public void onScanBarcode(String result) {
        // Any scan while no position is set becomes the position; the goods field is not filled.
        if (TextUtils.empty(mPosition)) {
            mPosition = result;
            mView.setText(3, result);
        } else {
            mView.setText(4, result);
            // A known barcode at the current position is incremented locally; otherwise
            // stockSpecQuery is asked with the code.
            Goods good = searchLocal(result);
            if (good == null) {
                stockSpecQuery("", result, "0");
            } else {
                checkGoods(good);
            }


        }

    }

    @Override
    public void afterStockSpecQueryGood(StockResponse result, String code) {
        boolean checkExpireDate = false;
        boolean checkBatch = false;
        // Only the first spec_info entry is used; expiry is tracked when validity management is on
        // and the goods do not skip expiry checks.
        if (ismanage && (result.spec_info.get(0).uncheck_expire_date == 0))
            checkExpireDate = true;

        if (mCheckBatch && (result.spec_info.get(0).is_use_batch == 0))
            checkBatch = true;

        // The same spec already listed at this position (case-insensitive) is treated as a rescan.
        Goods item = StreamSupport.stream(mGoodsList).filter(goods -> !TextUtils.empty(goods.spec_no) && (goods.spec_no.equals(result.spec_info.get(0).spec_no) && (goods.position_no.equalsIgnoreCase(mPosition)))).findFirst().orElse(null);
        if (item != null) {
            checkGoods(item);

        } else {

            // The builders may toast and add nothing, so the size is compared afterwards.
            int size = mGoodsList.size();
            if (checkBatch || checkExpireDate) {
                addBatchOrExpireDateList(result, checkBatch, checkExpireDate);
            } else {
                addGoodsList(result);
            }

            if (size != mGoodsList.size()) {
                //更新ishave


                int tmpCustomId = mGoodsList.get(0).custom_id;
                for (int i = 0; i < mGoodsList.size(); i++) {

                    if (tmpCustomId == mGoodsList.get(i).custom_id) {
                        mGoodsList.get(i).ishave = 1;
                    } else {
                        mGoodsList.get(i).ishave = 0;
                    }

                }

                calculateSummaryInfo();
                mView.refreshList();

            }

        }


    }

    private void addBatchOrExpireDateList(StockResponse result, boolean checkBatch, boolean checkExpireDate) {
        Goods parent = null;
        int k = 0;

        // k ends at 0 when the goods are not at the position, 1 when they are there but without
        // defect stock, and 2 once a defect entry is built.
        for (Goods good : result.spec_info.get(0).position_details) {
            if (mPosition.equalsIgnoreCase(good.position_no)) {
                if (k == 0)
                    k++;
                if (good.defect == 1) {
                    // Nothing is added when available stock, stock minus reserve, is zero or less.
                    if (good.stock_num - good.reserve_num <= 0) {
                        mView.toast("可用库存不足");
                        return;
                    }
                    good.copyOther(result.spec_info.get(0));
                    good.is_use_batch = result.spec_info.get(0).is_use_batch;
                    good.uncheck_expire_date = result.spec_info.get(0).uncheck_expire_date;

                    good.position_details = new ArrayList<>();

                    // The position entry becomes the parent row with a new id.
                    good.custom_id = ++mCustomId;
                    // Defect details at the same position become children, grouped by batch and
                    // expiry, by expiry alone or by batch alone, depending on the flags. A detail
                    // in an existing group adds its stock and reserve to that group.
                    for (Goods item : result.detail_info) {

                        if (item.position_id.equals(good.position_id) && item.defect == 1) {
                            //去掉Date的时分秒
                            item.expire_date = DateUtil.trimDate(item.expire_date);
                            item.production_date = DateUtil.trimDate(item.production_date);
                            //查找批次或有效期相同的明细,没有就加入,有就合并库存
                            Goods suit = StreamSupport.stream(good.position_details).filter(goods1 -> checkBatch && checkExpireDate ? (goods1.batch_no.equals(item.batch_no) && goods1.expire_date.equals(item.expire_date)) : (checkExpireDate ? goods1.expire_date.equals(item.expire_date) : goods1.batch_no.equals(item.batch_no))).findFirst().orElse(null);

                            if (suit == null) {
                                item.custom_id = good.custom_id;
                                item.is_use_batch = good.is_use_batch;
                                item.uncheck_expire_date = good.uncheck_expire_date;
                                good.position_details.add(item);

                            } else {
                                suit.stock_num += item.stock_num;
                                suit.reserve_num += item.reserve_num;
                            }


                        }

                    }


                    parent = good;
                    k++;
                    break;

                }
            }

        }

        if (k == 0) {
            mView.toast("货品在当前货位上不存在");
        } else {
            if (k == 1) {
                mView.toast("当前货位上没有残品");
            } else {
                //明细按可用量降序排列
                Collections.sort(parent.position_details, (lhs, rhs) -> lhs.stock_num - lhs.reserve_num > rhs.stock_num - rhs.reserve_num ? -1 : 1);

                // The scanned quantity goes to the largest detail only if it fits there; e.g.
                // goods_num 1 with 5 available sets the detail to 1 and raises the parent by 1.
                if ((result.spec_info.get(0).goods_num + parent.position_details.get(0).num) <= (parent.position_details.get(0).stock_num - parent.position_details.get(0).reserve_num)) {
                    parent.position_details.get(0).num = result.spec_info.get(0).goods_num;
                    double num = parent.num;
                    parent.num = num + result.spec_info.get(0).goods_num;
                } else {
                    mView.toast(parent.position_details.size() == 1 ? "不能大于可用量" : "请手动修改数量");
                }

                // The parent goes to the top and its details follow it in sorted order.
                mGoodsList.add(0, parent);
                for (int i = parent.position_details.size() - 1; i >= 0; i--) {
                    mGoodsList.add(1, parent.position_details.get(i));
                }


            }
        }
    }

    private void addGoodsList(StockResponse result) {
        Goods parent = null;
        int k = 0;

        // Uses the same k scheme as addBatchOrExpireDateList, but k reaches 2 before the stock
        // check, and only the parent row is added.
        for (Goods good : result.spec_info.get(0).position_details) {
            if (mPosition.equalsIgnoreCase(good.position_no)) {
                if (k == 0)
                    k++;

                if (good.defect == 1) {
                    if (k == 1)
                        k++;
                    if (good.stock_num - good.reserve_num <= 0) {
                        mView.toast("可用库存不足");
                        return;
                    }

                    good.copyOther(result.spec_info.get(0));
                    good.uncheck_expire_date = result.spec_info.get(0).uncheck_expire_date;
                    good.is_use_batch = result.spec_info.get(0).is_use_batch;
                    // The row quantity starts at the scanned goods_num.
                    good.num = result.spec_info.get(0).goods_num;
                    good.spec_id = result.spec_info.get(0).spec_id;
                    good.custom_id = ++mCustomId;

                    parent = good;

                    break;
                }
            }
        }


        if (k == 0) {
            mView.toast("货品在当前货位上不存在");
        } else {
            if (k == 1) {
                mView.toast("当前货位上没有残品");
            } else {
                mGoodsList.add(0, parent);

            }
        }
    }


    /**
     * 扫到已添加的货品时,置顶并增加数量
     */
    private void checkGoods(Goods goods) {
        // A rescanned row that is not on top is moved there. All highlights are cleared, then it
        // and its details are marked and placed directly after it.
        if (mGoodsList.indexOf(goods) != 0) {
            mGoodsList.remove(goods);
            mGoodsList.add(0, goods);
            for (Goods item : mGoodsList) {
                item.ishave = 0;
            }

            goods.ishave = 1;
            if (goods.position_details != null) {
                for (int i = goods.position_details.size() - 1; i >= 0; i--) {
                    goods.position_details.get(i).ishave = 1;
                    mGoodsList.remove(goods.position_details.get(i));
                    mGoodsList.add(1, goods.position_details.get(i));
                }

            }
        }
        if (goods.position_details != null) {

            // With details, only the first detail and the parent grow by one, and only while that
            // detail stays within its available amount.
            if ((1 + goods.position_details.get(0).num) <= (goods.position_details.get(0).stock_num - goods.position_details.get(0).reserve_num)) {
                goods.position_details.get(0).num++;
                goods.num++;
                calculateSummaryInfo();

                mView.refreshList();
            } else {
                mView.toast(goods.position_details.size() == 1 ? "不能大于可用量" : "请手动修改数量");
                mView.refreshList();
            }
        } else {
            // Without details the parent's own limit applies; e.g. num 7 with 7 available is
            // refused.
            if ((goods.num + 1) <= (goods.stock_num - goods.reserve_num)) {
                goods.num++;
                calculateSummaryInfo();
                mView.refreshList();
            } else {
                mView.toast("不能大于可用量");
            }

        }


    }

    /**
     * 计算更新汇总信息
     */
    private void calculateSummaryInfo() {
        // Only rows with a spec_no count. Kinds are distinct spec_no values, so the same spec at
        // two positions counts as 1.
        double count = 0;
        Set<String> set = new HashSet<>();
        for (Goods goods : mGoodsList) {
            if (!TextUtils.empty(goods.spec_no)) {
                count += goods.num;
                set.add(goods.spec_no);
            }
        }
        mView.setText(0, "货品种类:" + set.size());
        mView.setText(1, "货品数量:" + FloatToInt.FtoI(count));
    }


    private Goods searchLocal(String code) {
        // Matches the barcode case-insensitively at the current position only; rows without a
        // barcode or spec_no never match.
        Goods good = StreamSupport.stream(mGoodsList).filter(goods ->
                !TextUtils.empty(goods.spec_no) && (!TextUtils.empty(goods.barcode)) && code.equalsIgnoreCase(goods.barcode) && (goods.position_no.equalsIgnoreCase(mPosition))).findFirst().orElse(null);
        return good;
    }


    @Override
    public void delGoodsItemAt(int position) {
        // The row's details are removed with it, and the new top row and its details are
        // highlighted.
        Goods good = mGoodsList.get(position);
        mGoodsList.remove(good);
        if (good.position_details != null) {
            for (Goods item : good.position_details)
                mGoodsList.remove(item);

        }
        if (mGoodsList.size() != 0) {
            Goods good1 = mGoodsList.get(0);
            good1.ishave = 1;
            if (good1.position_details != null) {
                for (Goods item : good1.position_details) {
                    item.ishave = 1;
                }
            }
        }
        calculateSummaryInfo();
        mView.refreshList();
    }


    @Override
    public void delunfinsh(int position) {
        // Writes the shortened list back under the same task name.
        tasks.remove(position);
        mRepository1.putTast("正品上架", tasks);
    }

    @Override
    public void backhome() {
        // An empty list exits at once; otherwise confirm id 3 leads to endAll.
        if (mGoodsList.size() == 0) {
            mView.endAll();
        } else {

            mView.popConfirmDialog(3, "是否退出");
        }
    }
}
