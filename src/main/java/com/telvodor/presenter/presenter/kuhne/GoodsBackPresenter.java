/*
 * Builds a list of goods for a "发货放回" position adjustment and submits it. A scan first matches the
 * barcode against the local list; otherwise a lookup runs with position "未知". Goods from
 * afterScanBarcodeManage or picked from tmpGoodsList go through checkGoods. checkGoods merges
 * entries by spec_no, caps each quantity at stock_num − reserve_num, moves the touched item to the
 * head and recomputes allNum. numChange edits the head item. submit sends one adjust entry per
 * item and passes the returned order on.
 */
package com.telvodor.presenter.presenter.kuhne;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IGoodsBackPresenter;
import com.telvodor.wms.aninterface.view.IGoodsBackView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.FloatToInt;
import com.telvodor.wms.base.utils.TextUtils;
import com.telvodor.wms.network.dc.DCDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class GoodsBackPresenter extends BasePresenter<IGoodsBackView> implements IGoodsBackPresenter {

    /**
     * Index 0 is the item numChange edits. checkGoods and onItemClick view 4 move the touched item
     * there.
     */
    protected ArrayList<Goods> mGoodsList = new ArrayList<>();
    /**
     * Sent as the area in submit. checkChange switches it.
     */
    private String goodsArea = "备货区";
    /**
     * Running total of every item's num. checkGoods recomputes it from scratch, while numChange
     * and delGoodsItemAt adjust it by differences.
     */
    private double allNum = 0;
    /**
     * Box codes already accepted. Codes are added only while repeats are disallowed.
     */
    private HashSet<String> boxList = new HashSet<>();
    /**
     * Comes from the boxcode_allow_repeat setting. It stays true if that setting is missing or the
     * request fails.
     */
    private boolean scanMoreBox = true;

    /**
     * Candidate goods for view id 5. The list is cleared after a successful pick.
     */
    protected List<Goods> tmpGoodsList;

    public GoodsBackPresenter(IGoodsBackView view) {
        super(view);
    }

    @Override
    public void onClick(int viewId, String data) {
        switch (viewId) {
            // Checks run in order: list not empty, no item with num 0, no item whose stock_num
            // equals reserve_num. Only then does confirm dialog 2 open, which onConfirmClick maps
            // to submit.
            case SUBMIT: {  //提交
                if (mGoodsList.size() == 0) {
                    mView.toast("请添加货品");
                    break;
                }
                Goods goods = StreamSupport.stream(mGoodsList).filter(item -> item.num == 0).findFirst().orElse(null);
                if (goods != null) {
                    mView.toast("请添加货品数量");
                    break;
                }
                goods = StreamSupport.stream(mGoodsList).filter(item -> item.stock_num == item.reserve_num).findFirst().orElse(null);
                if (goods != null) {
                    mView.toast("有货品的可用量为零，不能提交");
                    break;
                }
                mView.popConfirmDialog(2, "是否提交？");
            }
            break;
            case DELETE: { //删除
                // data carries the row index as text; a non-numeric value makes parseInt throw
                // NumberFormatException.
                mView.popGoodsDeleteConfirmDialog(Integer.parseInt(data), "确定删除该货品");
            }
            break;
        }
    }

    @Override
    public void onItemClick(int viewId, int position) {
        switch (viewId) {
            case 4: {
                // Moves the chosen row to the head so numChange applies to it. Out-of-range
                // positions are ignored.
                if (position < mGoodsList.size()) {
                    Goods goods = mGoodsList.remove(position);
                    mGoodsList.add(0, goods);
                    mView.refreshList();
                }
            }
            break;
            case 5: {
                Goods goods = tmpGoodsList.get(position);
                // A candidate with no stock is refused. Otherwise one unit is added from the "未知"
                // position.
                if (goods.stock_num == 0) {
                    mView.toast("未知货位上没有此货品");
                } else {
                    goods.position_no = "未知";
                    checkGoods(goods, 1);
                    tmpGoodsList.clear();
                }

            }
            break;
        }

    }

    private Goods searchLoaclList(String barcode) {
        Goods goods = null;
        if (mGoodsList.size() != 0) {
            // Scans from the end, compares case-insensitively and skips items without a barcode.
            // It returns null when nothing matches.
            for (int i = mGoodsList.size() - 1; i >= 0; i--) {
                Goods item = mGoodsList.get(i);
                if (TextUtils.empty(item.barcode)) {
                    continue;
                }
                if (barcode.equalsIgnoreCase(item.barcode)) {
                    return item;
                }
            }
        }
        return goods;
    }

    /**
     * The loop does not break, so a later item with the same spec_no wins, and it sums every num
     * into allnum. For example, an item with num 2, stock 10 and reserve 5 has 5 available. Adding
     * 1 gives 3, but adding 4 would give 6 and is refused, leaving the list and allNum unchanged.
     */
    private void checkGoods(Goods good, double num) {
        double allnum = 0;
        Goods sameGoods = null;
        int sameGoodsIndex = 0;
        for (int i = 0; i < mGoodsList.size(); i++) {
            Goods goods = mGoodsList.get(i);
            if (goods.spec_no.equals(good.spec_no)) {
                sameGoods = goods;
                sameGoodsIndex = i;
            }
            allnum = allnum + goods.num;
        }
        if (sameGoods != null) {
            if ((sameGoods.num + num) > (sameGoods.stock_num - sameGoods.reserve_num)) {
                mView.toast("不能多于可用量");
                return;
            }
            sameGoods.num = sameGoods.num + num;
            allnum += num;
            if (sameGoodsIndex == 0) {
                mView.refreshList();
            } else {
                mGoodsList.remove(sameGoods);
                mGoodsList.add(0, sameGoods);
                mView.refreshList();
            }
        } else {
            // A new item's num is replaced by the requested amount, not added to it.
            if (num > (good.stock_num - good.reserve_num)) {
                mView.toast("货品在未知货位上可用量不足");
                return;
            }
            good.num = num;
            allnum += num;
            mGoodsList.add(0, good);
            mView.refreshList();
        }
        allNum = allnum;
        mView.showFiled("货品种类:" + mGoodsList.size(), "货品总数:" +  FloatToInt.FtoI(allNum));
    }

    @Override
    public void init() {
        // Binds the list, shows zero totals, then loads the box-code setting.
        mView.initValue(mGoodsList, mShowWhich);
        mView.showFiled("货品种类:0", "货品总数:0");
        getSetting();
    }

    private void getSetting() {
        mView.showLoadingView(false);
        mApi.sys_setting_get(mWarehouse.getwarehouseId(), mOwner.getownerId(), "quick_up")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(sysSettings -> {
                    mView.hideLoadingView();
                    for (SysSetting setting : sysSettings) {
                        // The first matching key decides the flag.
                        if (setting.key.equalsIgnoreCase("boxcode_allow_repeat")) {
                            scanMoreBox = setting.shouldDo();
                            break;
                        }
                    }
                });
    }

    @Override
    public void checkChange(int tag) {
        switch (tag) {
            case 0:
                goodsArea = "拣货区";
                break;
            case 1:
                goodsArea = "备货区";
                break;
        }
    }

    @Override
    public void numChange(String Num) {
        if (TextUtils.empty(Num)) {
            Goods goods = mGoodsList.get(0);
            allNum -= goods.num;
            goods.num = 0;
            allNum += 0;
            mView.showFiled("货品种类:" + mGoodsList.size(), "货品总数:" +  FloatToInt.FtoI(allNum));
        } else {
            try {
                double num = Double.parseDouble(Num);
                Goods goods = mGoodsList.get(0);
                if (num > (goods.stock_num - goods.reserve_num)) {
                    mView.toast("不能大于可用量");
                    mView.refreshList();
                } else {
                    allNum -= goods.num;
                    goods.num = num;
                    allNum += num;
                    mView.showFiled("货品种类:" + mGoodsList.size(), "货品总数:" +  FloatToInt.FtoI(allNum));
                }

            } catch (Exception e) {
                mView.toast("输入有误");
                mView.refreshList();
            }
        }
    }

    @Override
    public void delGoodsItemAt(int postion) {
        // Subtracts the removed item's num so allNum still matches the list.
        Goods goods = mGoodsList.remove(postion);
        allNum -= goods.num;
        mView.showFiled("货品种类:" + mGoodsList.size(), "货品总数:" +  FloatToInt.FtoI(allNum));
        mView.refreshList();
    }

    @Override
    public void onScanBarcode(String barcode) {
        // Empty barcodes are ignored. A local match adds one unit; otherwise the lookup runs for
        // position "未知".
        if (!TextUtils.empty(barcode)) {
            mView.setText(0, barcode);
            Goods goods = searchLoaclList(barcode);
            if (goods == null) {
                scanBarcodePositionInfo(mWarehouse.getwarehouseId(), mOwner.getownerId(), "未知", barcode);
            } else {
                checkGoods(goods, 1);
            }
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods goods, int barcodeType, String barCode) {
        // submit sends this as from_position_no.
        goods.position_no = "未知";
        // Because of short-circuiting, box codes are only checked and recorded while repeats are
        // disallowed. The code is recorded only when checkGoods accepts the quantity, which
        // changes the total.
        if (barcodeType == 1 && !scanMoreBox && boxList.contains(barCode)) {
            mView.toast("此箱码已扫描，不能再扫描");
            return;
        }
        double totalBefore = allNum;
        checkGoods(goods, goods.goods_num);
        if (barcodeType == 1 && !scanMoreBox && allNum != totalBefore) {
            boxList.add(barCode);
        }
    }

    @Override
    public void backhome() {
        // Leaves at once when nothing has been scanned. Otherwise confirm dialog 5 asks first, and
        // onConfirmClick maps it to endSelf.
        if (mGoodsList.size() == 0) {
            mView.endSelf();
        } else {
            mView.popConfirmDialog(5, "是否放弃当前已扫描的货品");
        }
    }

    @Override
    public void onConfirmClick(int viewId) {
        switch (viewId) {
            case 2:
                submit();
                break;
            case 5:
                mView.endSelf();
        }
    }

    private void submit() {
        mView.showLoadingView(false);
        List<Map> adjustList = new ArrayList<>();
        for (Goods goods : mGoodsList) {
            // Each item becomes one entry with spec_id, from_position_no, defect and its num as
            // adjust_num.
            Map<String, Object> adjust = new HashMap<>(16);
            adjust.put("spec_id", goods.spec_id);
            adjust.put("from_position_no", goods.position_no);
            adjust.put("defect", goods.defect);
            adjust.put("adjust_num", goods.num);
            adjustList.add(adjust);
        }
        mApi.position_adjust_create(mOwner.getownerId(), mWarehouse.getwarehouseId(), "发货放回",
                goodsArea, "", toJson(adjustList), "0", "", "1", "", "0", "1")
                .fail(error -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done(order -> {
                    mView.hideLoadingView();
                    // A null order keeps the list on screen. A non-null order records op "141" and
                    // opens fragment 0 with the order, the adjust type and scanMoreBox.
                    if (order == null) {
                        mView.toast("返回数据为空");
                    } else {
                        mView.toast("创建移位单成功，请去上架！");
                        DCDBHelper.getInstants(mView.getAppContext()).addOp("141");
                        Bundle data = new Bundle();
                        data.putParcelable("order", order);
                        data.putString("adjust_type", "发货放回");
                        data.putBoolean("scanMoreBox", scanMoreBox);
                        mView.hideLoadingView();
                        mView.goFragment(0, data);
                    }
                });
    }
}
