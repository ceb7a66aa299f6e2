/*
 * Drives a stocktake screen for one storage position: the first scanned code becomes the position,
 * and later barcodes add counted quantities to goodsList, which is posted to the server as a
 * position count. onSaveState must run first, because it restores originOwner and loads the
 * settings that set intCount and closePdZancun before the list is shown. A scan either bumps an
 * existing row or goes to requestSnGoods, whose results return through showCollectItems and
 * addOrMergeGoods, and list changes are followed by refreshSummary. showItem and clearList ask for
 * confirmation with keys 1, 2 and 4, which onTabSelected turns into a final submit, a partial
 * submit or an exit.
 */
package app.putaway;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.GoodsBatchView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PositionPdResponese;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.base.bean.SysSetting;
import com.telvodor.wms.base.utils.NumberFormatUtil;
import com.telvodor.wms.network.api.RequestPromise;

import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;
import com.telvodor.wms.presenter.CollectView;

import app.picking.ShowSettingPresenter;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StocktakePresenter2 extends ShowSettingPresenter<GoodsBatchView> implements CollectView {

    public StocktakePresenter2(GoodsBatchView view) {
        super(view);
    }

    /**
     * Read from the "Lcn" setting in onSaveState, defaulting to true, and only passed on to the
     * view.
     */
    boolean lcnEnabled = false;
    private boolean closePdZancun = false;

    /**
     * Passed as the second argument to every NumberFormatUtil.formatDecimal call here and to
     * showGoodsList, so it decides how counts are shown and sent.
     */
    private boolean intCount = false;

    /**
     * Stays "" until showToast stores the first scan as the position; it is then stamped on each
     * collected row and used to match barcodes.
     */
    private String positionNo = "";

    /**
     * Empty until a partial submit returns pd_sys_no; it is then sent with later createPositionPd
     * calls, lets showItem(1) finish with an empty list, and makes clearList ask before exiting.
     */
    private String pdSysNo = "";

    private int originOwner = 0;

    /**
     * The same list object is handed to the view in showGoodsList, so edits are made in place and
     * followed by refreshGoodsList; index 0 holds the most recently counted row.
     */
    List<Goods> goodsList = new ArrayList<>();

    @Override
    public void onSaveState(Bundle savedInstanceState) {
        // Bundle.getInt yields 0 when the key is absent.
        originOwner = savedInstanceState.getInt("originOwner");
        lcnEnabled =  settings.getBoolean("Lcn", true);

        // Runs after lcnEnabled is set, because the done callback passes it to the view.
        loadStockData();
    }

    private void loadStockData() {
        view.showLoadingView(false);
        //获取设置项
        RequestPromise request = networkApi.querySysSetting(warehouse.getwarehouseId(), owner.getownerId(), "barcode,backstage,quick_up,pd,batch,stock_select,stockin");
        request.addFailCallback((FailCallback<Response>) response ->{
            view.showLoading3();
            view.showMessage(response.message);
            view.hideLoading2();
        });
        request.addDoneCallback((DoneCallback<List<SysSetting>>) settingList  -> {
            view.showLoading3();
            // A null or empty result ends the load without showing the list at all.
            if(settingList == null || settingList.isEmpty()) {
                view.showMessage(translateText("返回数据为空"));
                view.hideLoading2();
                return;
            }

            for (SysSetting setting : settingList) {
                // Keys other than these three are ignored.
                switch (setting.key) {
                    case "gbl_goods_int_count":
                        // Inverted: intCount is true when this setting's shouldDo() is false.
                        intCount = !setting.shouldDo();
                        break;
                    case "allow_one_barcode_many_goods":
                        setSkipHint(setting.shouldDo());
                        break;
                    case "close_pd_zancun":
                        closePdZancun = setting.shouldDo();
                        break;
                }
            }

            view.showGoodsList(goodsList, enabledTypes, closePdZancun, lcnEnabled, intCount);
            refreshSummary();

        });
    }

    /**
     * Counts distinct spec_id values, not rows: rows (A at P1), (A at P2), (B at P1) give 3 rows
     * but 2 kinds, while the counted total adds every row's pd_num.
     */
    private void refreshSummary() {
        Set<String> set = new HashSet<>();

        double pdCount = 0;
        for (Goods goods : goodsList) {
            set.add(goods.spec_id);
            pdCount = sum(pdCount, goods.pd_num);
        }

        view.showItemDetails(translateWithColon("种类"), set.size() + "",
                translateWithColon("已盘量"), NumberFormatUtil.formatDecimal(pdCount, intCount));
    }

    private void submitCheck(boolean finished) {
        view.showLoadingView(false);
        List<Map<String, Object>> goodsMapList = new ArrayList<>();
        // Every row is sent with defect 0 and pd_flag 1; only the ids and the two quantities vary.
        for (Goods d : goodsList) {
            Map<String, Object> goodsMap = new HashMap<>(8);
            goodsMap.put("spec_id", d.spec_id);
            goodsMap.put("position_no", d.position_no);

            goodsMap.put("stock_num", NumberFormatUtil.formatDecimal(d.stock_num, intCount));
            goodsMap.put("pd_num",  NumberFormatUtil.formatDecimal(d.pd_num, intCount));
            goodsMap.put("defect", 0);
            goodsMap.put("pd_flag", 1);
            goodsMapList.add(goodsMap);

        }

        // On the first submit pdSysNo is "", so the server opens a new count; finished maps to "1"
        // or "0".
        RequestPromise request = networkApi.createPositionPd(warehouse.getwarehouseId(), owner.getownerId(), pdSysNo, "3", toJson(goodsMapList), finished ? "1" : "0", "", originOwner);
        request.addFailCallback((FailCallback<Response>) response ->{
            view.showLoading3();
            view.showMessage(response.message);
        });
        request.addDoneCallback((DoneCallback<PositionPdResponese>) responese -> {
            view.showLoading3();
            // A final submit leaves goodsList and pdSysNo as they are.
            if(finished) {
                view.showMessage(translateText("盘点完成"));
                view.hideLoading2();
            } else {
                view.showMessage(translateText("提交成功"));
                // Keeping the returned number lets the next submit add to the same count, while
                // the cleared list and both input fields start a fresh batch.
                pdSysNo = responese.pd_sys_no;

                goodsList.clear();
                view.setInputText(1, "");
                view.setInputText(0, "");
                view.refreshGoodsList();

                refreshSummary();
            }
        });

    }

    /**
     * Rows merge when spec_id and position_no match case-insensitively; a merged row with
     * stock_num 5 and pd_num 3 plus 2 gives 5, which sets check_finshed to 1.
     */
    private void addOrMergeGoods(Goods goods, double pdCount) {
        // Needs a non-null spec_id on list rows and a non-null position_no on the incoming goods,
        // or equalsIgnoreCase throws.
        Goods pdGoods = StreamSupport.stream(goodsList).filter(g -> g.spec_id.equalsIgnoreCase(goods.spec_id) && goods.position_no.equalsIgnoreCase(g.position_no)).findFirst().orElse(null);
        if (pdGoods != null) {
            int index = goodsList.indexOf(pdGoods);
            pdGoods.pd_num = sum(pdGoods.pd_num, pdCount);
            if(pdGoods.pd_num >= pdGoods.stock_num) {
                pdGoods.check_finshed = 1;
            } else {
                pdGoods.check_finshed = 0;
            }
            // The row is moved only when it is not already at index 0.
            if (index != 0) {
                goodsList.remove(pdGoods);
                goodsList.add(0, pdGoods);
                view.refreshGoodsList();
            } else {
                view.refreshGoodsList();
            }
        } else {
            // Any pd_num carried in by the incoming goods is discarded, so the row starts from
            // exactly pdCount.
            goods.pd_num = 0;
            goods.pd_num = sum(goods.pd_num, pdCount);
            if(goods.pd_num >= goods.stock_num) {
                goods.check_finshed = 1;
            } else {
                goods.check_finshed = 0;
            }

            goodsList.add(0, goods);
            view.refreshGoodsList();
        }

        refreshSummary();
    }

    @Override
    public void showCollectItems(List<Goods> goodsList, String pd_num, int scanType) {
        // Double.parseDouble throws on null or non-numeric text.
        double pdCount = Double.parseDouble(pd_num);
        for (Goods g : goodsList) {
            g.position_no = positionNo;
            if (scanType == 0) {
                // With scanType 0, the count is goods_num multiplied by the entered quantity,
                // not the quantity itself.
                double diff = product(g.goods_num, pdCount);
                addOrMergeGoods(g, diff);
            } else {
                addOrMergeGoods(g, pdCount);
            }
        }
    }

    @Override
    public void onTabSelected(int settingKey) {
        switch (settingKey) {
            case 1:
                submitCheck(true);
                break;

            case 2:
                submitCheck(false);
                break;

            case 4:
                view.hideLoading2();
                break;
        }
    }

    @Override
    public void onGoodsSelected(Goods goods, int settingKey, String pdQty) {
        // This local list shadows the goodsList field; the dialog gets a one-item list and mode 1.
        List<Goods> goodsList = new ArrayList<>();
        goodsList.add(goods);
        view.showQuantityDialog(goods, 1, enabledTypes, goodsList);

    }

    @Override
    public void onGoodsListSelected(List<Goods> goodsList, int settingKey, String pdQty) {
        // The first element stands for the whole selection, passed with mode 0.
        view.showQuantityDialog(goodsList.get(0), 0, enabledTypes, goodsList);
    }

    @Override
    public void showCollectError(String input) {
        // Any input is stored as the position, even an empty one, which also clears the barcode
        // field.
        positionNo = input;
        if(isEmpty2(input)){
            view.setInputText(0, "");
        }
    }

    @Override
    public List<Goods> filterGoodsByBarcode(String barcode, List<Goods> goodsList) {
        // Matches barcode case-insensitively and only within the current position; a null barcode
        // argument throws.
        List<Goods> collectGoodsList = StreamSupport.stream(goodsList)
                .filter(g -> barcode.equalsIgnoreCase(g.barcode) && isEqualIgnoreCase(positionNo, g.position_no)).collect(Collectors.toList());
        if(collectGoodsList == null){
            collectGoodsList = new ArrayList<>();
        }
        return collectGoodsList;
    }

    @Override
    public void refreshCollect() {
    }

    @Override
    public void showItem(int settingKey, String pd_num) {
        switch (settingKey) {
            case 2: {
                // A partial submit needs at least one row.
                if (goodsList.isEmpty()) {
                    view.showMessage(translateText("请添加货品"));
                    return;
                }
                view.showSomethingInfo(2, translateText("是否提交"));
                break;
            }
            case 1: {
                // An empty list can still be finished, but only when an earlier partial submit set
                // pdSysNo.
                if (goodsList.size() == 0) {
                    if (!isEmpty2(pdSysNo)) {
                        view.showSomethingInfo(1, translateText("当前未扫描货品，是否完成已提交盘点操作"));
                    } else {
                        view.showMessage(translateText("请扫描货品"));
                    }
                } else {
                    view.showSomethingInfo(1, translateText("是否提交并完成盘点操作"));
                }
                break;
            }
        }
    }

    @Override
    public void clearList() {
        // With nothing counted and nothing submitted, it exits at once without asking.
        if (goodsList.isEmpty() && isEmpty2(pdSysNo)) {
            onTabSelected(4);
        } else {
            view.showSomethingInfo(4, translateText("是否退出"));
        }
    }

    @Override
    public void showToast(String barcode) {
        // While no position is set, the scan fills the position field (input 1); afterwards scans
        // go to the barcode field (input 0).
        if (isEmpty2(positionNo)) {
            positionNo = barcode;
            view.setInputText(1, barcode);
        } else {

            view.setInputText(0, barcode);
            List<Goods> collectGoodsList = filterGoods(barcode, goodsList);
            if (collectGoodsList.isEmpty()) {
                // No local match, so the goods are looked up on the server for the current
                // position.
                requestSnGoods(warehouse.getwarehouseId(), owner.getownerId(), positionNo, barcode, "1", "0" ,"1");
            } else {
                Goods goods = collectGoodsList.get(0);
                // Each repeat scan adds one and moves the row to the top of the list.
                goods.pd_num = (sum(goods.pd_num, 1));
                goods.check_finshed = goods.pd_num >= goods.stock_num ? 1 : 0;
                goodsList.remove(goods);
                goodsList.add(0, goods);
                view.refreshGoodsList();

                refreshSummary();
            }
        }
    }
}
