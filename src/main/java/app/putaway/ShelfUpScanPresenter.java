/*
 * Runs the same shelf-up flow as the other shelf-up presenter, through a GoodsPickView and a
 * ZoneView. A scan with no position or goods loaded goes to queryStockDefault, and onStockLoaded
 * fills goodsList; later scans check matching goods. Tabs submit the checked goods into one adjust
 * order, whose id replaces the "0" in adjustId after the first success. Here the scanned position
 * arrives through showZoneName, the replenish prompt uses showAskDialog and no field is shown or
 * hidden after loading stock.
 */
package app.putaway;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telvodor.wms.aninterface.view.GoodsPickView;
import com.telvodor.wms.presenter.ZoneView;
import com.telvodor.wms.base.bean.AdjustResponse;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

/**
 * 上架功能
 */
public class ShelfUpScanPresenter extends ShowSettingPresenter<GoodsPickView> implements ZoneView {
    /**
     * Set by showZoneName; while empty every scan is sent to the stock query.
     */
    private String barcode = "";
    /**
     * "0" until the first successful submit, then the server's order id reused by later submits.
     */
    private String adjustId = "0";
    private boolean firstLoad = true;
    /**
     * Defers endSelf to the main looper so the page closes after onStart2 returns.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private List<Goods> goodsList = new ArrayList<>();

    public ShelfUpScanPresenter(GoodsPickView view) {
        super(view);
    }

    /**
     * Marks the first loaded goods with a matching spec_id without clearing other checks; an
     * unknown goods only shows a toast.
     */
    private void markGoodsChecked(Goods checkedGoods) {
        Goods goods1 = StreamSupport.stream(goodsList).filter(goods ->
                checkedGoods.spec_id.equals(goods.spec_id)).findFirst().orElse(null);
        if (goods1 == null) {
            view.toast(translateText("货品在当前货位上不存在"));
        } else {
            goods1.check_finshed = 1;
            view.refreshGoods();
        }
    }

    @Override
    public void showZoneName(String name) {
        barcode = name;
    }

    @Override
    public void showItem(int mode, String result) {
        switch (mode) {
            case 0:
                // Without an order, the ask dialog needs a loaded position and a checked goods;
                // once adjustId is set both checks are skipped.
                if (goodsList.size() == 0 && "0".equals(adjustId)) {
                    view.toast(translateText("请扫描货位"));
                    return;
                }

                Goods checkedGoods = StreamSupport.stream(goodsList).filter(goods -> goods.check_finshed == 1)
                        .findFirst().orElse(null);

                if ("0".equals(adjustId) && checkedGoods == null) {
                    view.toast(translateText("请选中货品"));
                    return;
                }
                view.showAskDialog(0, translateText("是否前去补货"));
                break;
        }
    }

    @Override
    public void onGoodsSelected(Goods goods, int mode, String goodsStr) {
        markGoodsChecked(goods);
    }

    @Override
    public void onStart2() {
        // Settings load only on the first start; any later start closes the page.
        if (firstLoad) {
            firstLoad = false;
            loadBarcodeSettings();
        } else {
            handler.post(() -> {
                view.endSelf();
            });
        }
    }

    @Override
    public void onStockLoaded(StockResponse stockResponse, String zoneName) {
        goodsList.clear();

        for (Goods goods : stockResponse.position_info) {
            // Defective goods are skipped, so they never reach the submitted JSON.
            if (goods.defect == 1) { continue; }

            // All kept goods share the first detail_info entry's position_id.
            goods.position_id = stockResponse.detail_info.get(0).position_id;
            goodsList.add(goods);
        }

        if (goodsList.size() == 0) {
            view.toast(translateText("查询不到货位上的货品信息"));
            view.refreshGoods();
            return;
        }

        // A single goods is checked automatically.
        if (goodsList.size() == 1) {
            goodsList.get(0).check_finshed = 1;
        }
        view.showFieldValue(1, zoneName);
        view.refreshGoods();
    }

    @Override
    public void showToast(String code) {
        if (StringUtil.isEmpty(barcode) || goodsList.size() == 0) {
            queryStockDefault(code, "", "0");
            return;
        }

        view.showFieldValue(2, code);
        List<Goods> findGoods = filterGoodsByBarcode(code, goodsList);
        if (findGoods.size() == 0) {
            submitGoodsByCode(owner.getownerId(), code, goodsList);
        } else {
            markGoodsChecked(findGoods.get(0));
        }
    }

    @Override
    public void onTabSelected(int position) {
        switch (position) {
            case 0:
                submitAdjust(1);
                break;
            case 1:
                view.endSelf();
                break;
            case 2:
                if (goodsList.size() == 0) {
                    view.toast(translateText("请扫描货位"));
                    return;
                }


                Goods checkedGoods = StreamSupport.stream(goodsList).filter(goods -> goods.check_finshed == 1)
                        .findFirst().orElse(null);
                if (checkedGoods == null) {
                    view.toast(translateText("请选中货品"));
                    return;
                }

                submitAdjust(0);
                break;
        }
    }

    /**
     * On success the order id is stored and the list and fields cleared; is_add 1 then opens page
     * 3 with the picking shelf-up label and that id.
     */
    private void submitAdjust(int is_add) {
        view.showLoadingView(false);
        String goodsStr = buildCheckedJson();
        RequestPromise promise = networkApi.insertStockShortageGoodsMulti(warehouse.getwarehouseId(), owner.getownerId(),
                adjustId, is_add + "", goodsStr);
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            view.toast(response.message);
        });
        promise.addDoneCallback((DoneCallback<AdjustResponse>) adjustResponse -> {
            view.hideLoading2();
            // postTask is called only for the submit that creates the order.
            if ("0".equals(adjustId)) {
                postTask("716");
            }
            adjustId = adjustResponse.adjust_id;
            goodsList.clear();
            view.refreshGoods();
            view.showFieldValue(1, "");
            view.showFieldValue(2, "");

            if (is_add == 1) {
                Bundle args = new Bundle();
                args.putString("adjust_type", "拣货上架");
                args.putString("adjust_id", adjustId);
                view.openPage(3, args);
            }
        });
    }

    /**
     * One JSON object of spec_id and position_id per checked goods; an empty array when none is
     * checked.
     */
    private String buildCheckedJson() {
        List<Map<String, Object>> checkedGoodsList = new ArrayList<>();

        for (Goods goods : goodsList) {
            if (goods.check_finshed == 1) {
                Map<String, Object> apat = new HashMap<>(4);
                apat.put("spec_id", goods.spec_id);
                apat.put("position_id", goods.position_id);
                checkedGoodsList.add(apat);
            }

        }
        return toJson(checkedGoodsList);
    }

    @Override
    public String noGoodsMessage() {
        return translateText("货品在当前货位上不存在");
    }

    @Override
    public void onRangeChanged(int mode, int index) {
        switch (mode) {
            case 3:
                Goods goods = goodsList.get(index);
                goods.check_finshed = goods.check_finshed == 1 ? 0 : 1;
                view.refreshGoods();
                break;
        }
    }

    /**
     * 加载上架相关配置
     */
    private void loadBarcodeSettings() {
        view.showLoadingView(false);
        RequestPromise promise = networkApi.querySysSetting(warehouse.getwarehouseId(), owner.getownerId(),
                "barcode");
        promise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            view.toast(response.message);
            view.endSelf();
        });
        promise.addDoneCallback((DoneCallback<List<SysSetting>>) sysSettings -> {
            view.hideLoading2();
            for (SysSetting sysSetting : sysSettings) {
                if (sysSetting.key.equals("allow_one_barcode_many_goods")) {
                    setSkipHint(sysSetting.shouldDo());
                    break;
                }
            }
            view.showGoodsList(goodsList, enabledTypes);
        });
    }
}
