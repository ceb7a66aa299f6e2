/*
 * Lets the user scan a position, tick goods on it and add them to a replenishment order,
 * optionally opening that order for putaway afterward. While no position is set or no goods are
 * loaded, a scan is treated as a position and queried. The goods it returns, minus defective ones,
 * replace the list through afterStockSpecQueryPosition. Later scans only tick matching lines,
 * either by local barcode or after a remote lookup. submitGood sends the ticked lines and keeps
 * the returned adjust_id, which it sends again with each later submit.
 */
package com.telvodor.presenter.presenter.kuhne;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.ITourWarehouseReplenishPresenter;
import com.telvodor.wms.aninterface.view.ITourWarehouseReplenishView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.utils.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class TourWarehouseReplenishPresenter extends BasePresenter<ITourWarehouseReplenishView> implements ITourWarehouseReplenishPresenter {

    /**
     * Set by positionChange; while it is empty, scans are queried as positions.
     */
    private String mCurrentPosition = "";
    /**
     * Stays "0" until the first successful submit; after that, onClick allows finishing even with
     * no lines.
     */
    private String mAdjustId = "0";
    private boolean mFirstLoad = true;

    private List<Goods> mGoodsList = new ArrayList<>();

    /**
     * Posts endSelf to the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    public TourWarehouseReplenishPresenter(ITourWarehouseReplenishView view) {
        super(view);
    }

    @Override
    public void init() {
        // Only the first init builds the list. Any later init closes the screen, posted so it runs
        // after init returns.
        if (mFirstLoad) {
            mFirstLoad = false;
            mView.initRcvGoodsList(mGoodsList,mShowWhich);
        } else {
            mHandler.post(() -> mView.endSelf());
        }
    }

    @Override
    public void onClick(int which, String data) {
        switch (which) {
            case REPLENISH: //补货
                // Needs scanned goods or an earlier submit. Before any submit, at least one line
                // must also be ticked.
                if (mGoodsList.size() == 0 && "0".equals(mAdjustId)) {
                    mView.toast("请扫描货位");
                } else {
                    Goods good = StreamSupport.stream(mGoodsList)
                            .filter(goods -> goods.check_finshed == 1)
                            .findFirst()
                            .orElse(null);
                    if ("0".equals(mAdjustId) && good == null) {
                        mView.toast("请选中货品");
                    } else {
                        mView.popConfirmDialog(0, "是否前去补货");
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(int which, int position) {
        switch (which) {
            case 3: {
                Goods goods = mGoodsList.get(position);
                // Toggles the tick; only ticked lines are sent.
                goods.check_finshed = goods.check_finshed == 1 ? 0 : 1;
                mView.refreshListView();

            }
            break;
        }
    }

    @Override
    public void onConfirmClick(int which) {
        switch (which) {
            case 0: //保存并退出
                // submitGood(1) finishes and opens the order, while case 2 uses submitGood(0) to
                // add the ticked lines and stay on the screen.
                submitGood(1);
                break;
            case 1: //不保存退出
                mView.endSelf();
                break;
            case 2: //添加补货单
                if (mGoodsList.size() == 0) {
                    mView.toast("请扫描货位");
                } else {
                    Goods good = StreamSupport.stream(mGoodsList)
                            .filter(goods -> goods.check_finshed == 1)
                            .findFirst()
                            .orElse(null);
                    if (good == null) {
                        mView.toast("请选中货品");
                    } else {
                        submitGood(0);
                    }
                }
                break;
        }
    }

    private void submitGood(int isFinsh) {
        mView.showLoadingView(false);
        String goodslist = disposeGoodList();
        mApi.stock_shortage_goods_multi_insert(
                mWarehouse.getwarehouseId(), mOwner.getownerId(), mAdjustId,
                "" + isFinsh,
                goodslist)
                .fail((error) -> {
                    mView.hideLoadingView();
                    mView.toast(error.message);
                })
                .done((result) -> {
                    mView.hideLoadingView();
                    // Keeps the returned id for the next submit, then clears the list and both
                    // text fields so another position can be scanned.
                    mAdjustId = result.adjust_id;
                    mGoodsList.clear();
                    mView.refreshListView();
                    mView.setText(1, "");
                    mView.setText(2, "");

                    if (isFinsh == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("adjust_type", "拣货上架");
                        bundle.putString("adjust_id", mAdjustId);
                        mView.goFragment(3, bundle);
                    }
                });
    }

    /**
     * Serialises only ticked lines, as spec_id and position_id pairs; with none ticked the JSON
     * list is empty.
     */
    private String disposeGoodList() {
        List<Map> list = new ArrayList<>();
        Map<String, Object> map;
        for (Goods goods : mGoodsList) {
            if (goods.check_finshed == 1) {
                map = new HashMap<>(4);
                map.put("spec_id", goods.spec_id);
                map.put("position_id", goods.position_id);
                list.add(map);
            }
        }
        return toJson(list);
    }

    @Override
    public void positionChange(String position) {
        mCurrentPosition = position;
    }

    @Override
    public void onScanBarcode(String barcode) {

        // With no position chosen or no goods loaded, the barcode is queried as a position.
        if (TextUtils.empty(mCurrentPosition) || mGoodsList.size() == 0) {
            stockSpecQuery(barcode, "", "0");
        } else {
            mView.setText(2, barcode);
            Goods good = StreamSupport.stream(mGoodsList)
                    .filter(goods -> barcode.equalsIgnoreCase(goods.barcode))
                    .findFirst().orElse(null);
            if (good == null) {
                // A barcode not in the list is resolved by scanBarcodeInfo.
                scanBarcodeInfo(mOwner.getownerId(), barcode);
            } else {
                checkGoods(good);
            }
        }
    }

    @Override
    public void afterStockSpecQueryPosition(StockResponse result, String position) {
        // Replaces the list. Lines with defect 1 are dropped, and each kept line gets the
        // position_id of the first detail_info entry.
        mGoodsList.clear();
        for (Goods goods : result.position_info) {
            if (goods.defect != 1) {
                goods.position_id = result.detail_info.get(0).position_id;
                mGoodsList.add(goods);
            }
        }
        if (mGoodsList.size() == 0) {
            mView.toast("查询不到货位上的货品信息");
            mView.refreshListView();
        } else {
            // A single line is ticked automatically.
            if (mGoodsList.size() == 1) {
                mGoodsList.get(0).check_finshed = 1;
            }
            mView.setText(1, position);
            mView.refreshListView();
        }
    }

    @Override
    public void afterScanBarcodeManage(Goods data, int type, String barcode) {
        checkGoods(data);
    }


    /**
     * Ticks the first line with the same spec_no and leaves quantities untouched; goods not on the
     * position only produce a toast.
     */
    private void checkGoods(Goods good) {
        Goods suit = StreamSupport.stream(mGoodsList)
                .filter(goods -> good.spec_no.equals(goods.spec_no))
                .findFirst()
                .orElse(null);
        if (suit == null) {
            mView.toast("货品不在当前货位");
        } else {
            suit.check_finshed = 1;
            mView.refreshListView();
        }
    }
}
