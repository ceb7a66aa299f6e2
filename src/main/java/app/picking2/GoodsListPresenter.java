/*
 * Shows the goods passed in the bundle, ordered by pick state and optionally narrowed to one spec,
 * and forwards scanned codes for submission. onSaveState loads the goods and gives the view
 * visibleGoods. filterGoods later clears and refills that list in place, so refreshGoods shows the
 * new order.
 */
package app.picking2;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.GoodsListView;
import com.telvodor.wms.presenter.PostView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.net.Response;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoodsListPresenter extends ShowSettingPresenter<GoodsListView>
        implements PostView {
    private boolean goodsDetailCanSelect = true;
    private boolean showBatchExpire = false;
    private boolean showDouble = true;
    private String warehouseName = "";
    private List<Goods> visibleGoods = new ArrayList<>();
    private List<Goods> allGoods = new ArrayList<>();
    private String owner = "-1";

    public GoodsListPresenter(GoodsListView getCode) {
        super(getCode);
    }

    @Override
    public void showResponse(Response response) {
        super.showResponse(response);
        view.setInputText(0, "");
    }

    @Override
    public void showPostStatus(String status) {
        // An empty status drops any spec filter before refreshing; any other status only
        // refreshes.
        if (StringUtil.isEmpty(status)) {
            filterGoods(null);
        }
        view.refreshGoods();
    }

    // Finished goods first (newest on top), then unpicked, then skipped
    public void filterGoods(Goods selectedGoods) {
        // The list is cleared rather than replaced because the view holds this same list.
        visibleGoods.clear();
        List<Goods> unpickedGoods = new ArrayList<>();
        List<Goods> skippedGoods = new ArrayList<>();
        for (Goods goods : allGoods) {
            // A null selection keeps every item; otherwise spec_id must match, ignoring case.
            if (selectedGoods != null && !goods.spec_id.equalsIgnoreCase(selectedGoods.spec_id)) {
                continue;
            }

            // Finished wins over skipped when both are set.
            if (goods.check_finshed == 1) {
                visibleGoods.add(goods);
            } else if (goods.is_skip == 1) {
                skippedGoods.add(goods);
            } else {
                unpickedGoods.add(goods);
            }
        }

        // Example: allGoods A finished, B unpicked, C finished, D skipped gives the order C, A, B,
        // D.
        Collections.reverse(visibleGoods);
        visibleGoods.addAll(unpickedGoods);
        visibleGoods.addAll(skippedGoods);
    }

    @Override
    public void onGoodsSelected(Goods selectedGoods, int checkItem, String checkDirection) {
        filterGoods(selectedGoods);
        view.refreshGoods();
    }

    @Override
    public void onSaveState(Bundle bundle) {
        // This is read first because warehouse.name is the fallback for the warehouse name.
        warehouse = settings.getCurrentWarehouse();

        allGoods = bundle.getParcelableArrayList("goods_list");
        showBatchExpire = bundle.getBoolean("show_batch_expire", false);
        showDouble = bundle.getBoolean("show_double", true);
        warehouseName = bundle.getString("warehouse_name", warehouse.name);
        // Falls back to the current owner's id when the bundle carries no owner.
        this.owner = bundle.getString("owner", settings.getCurrentOwner().getownerId());
        this.goodsDetailCanSelect = bundle.getBoolean("goods_detail_can_select", true);
        filterGoods(null);

        view.showGoods(visibleGoods, enabledTypes, showBatchExpire, goodsDetailCanSelect, showDouble);
    }

    @Override
    public void hideLoading() {
        // The third flag follows goodsDetailCanSelect; the other five are fixed.
        boolean[] stockTypes = new boolean[]{
                true, false, goodsDetailCanSelect, false, false, false
        };
        view.showErrorFlags(stockTypes, settings.getString("Lb", "") + "(" + warehouseName + ")");
    }

    @Override
    public void clearList() {
        view.hideLoading2();
    }

    @Override
    public void showToast(String uniqueCode) {
        // Scans are ignored when detail selection is off. Otherwise the code is echoed into input
        // 0 and submitted against allGoods, not just the visible items.
        if (!goodsDetailCanSelect) {
            return;
        }
        view.setInputText(0, uniqueCode);
        submitGoodsByCode(this.owner, uniqueCode, allGoods);
    }
}
