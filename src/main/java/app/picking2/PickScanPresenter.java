/*
 * Lists an order's goods for checking by scan. Lines whose adjust_num differs from num come first,
 * and each group is sorted by position_no. A scan or selection that matches a line moves it to the
 * top and sets its ishave to 1. Unknown codes are passed to queryGoods.
 */
package app.picking2;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.GoodsListView2;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickListOrder;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.presenter.SettingsView;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java8.util.stream.StreamSupport;

public class PickScanPresenter extends ShowSettingPresenter<GoodsListView2> implements SettingsView {
    private List<Goods> goodsList = new ArrayList<>();
    private PickListOrder order;

    public PickScanPresenter(GoodsListView2 view) {
        super(view);
    }

    /**
     * Removing and re-adding puts the line at index 0. The ishave flag set here is the one that
     * showToast clears on every line before each scan.
     */
    private void moveToFront(Goods goods) {
        goodsList.remove(goods);
        goodsList.add(0, goods);
        goods.ishave = 1;
        view.refreshList();
    }

    @Override
    public void showResponse(Response response) {
        // Refreshes the list before the inherited response handling runs.
        view.refreshList();
        super.showResponse(response);
    }

    @Override
    public void onGoodsSelected(Goods goods, int position, String via) {
        // The spec_id match here ignores case.
        Goods matchedGoods = StreamSupport.stream(goodsList).filter(e -> goods.spec_id.equalsIgnoreCase(e.spec_id)).findFirst().orElse(null);
        if (matchedGoods == null) {
            view.showMessage(translateText("货品不在单据内"));
            view.refreshList();
        } else {
            moveToFront(matchedGoods);
        }
    }

    @Override
    public void onSaveState(Bundle arguments) {
        order = arguments.getParcelable("order");
        List<Goods> rightGoods = new ArrayList<>();
        // goods whose adjusted quantity differs from the ordered one come first
        for (Goods goods : order.goods_detail) {
            goods.ishave = 0;
            // Exact double comparison. Example: num 3 with adjust_num 3 goes to rightGoods, while
            // adjust_num 2.5 stays in the first group.
            if (goods.adjust_num != goods.num) {
                goodsList.add(goods);
            } else {
                rightGoods.add(goods);
            }
        }
        Collections.sort(goodsList, (g1, g2) -> g1.position_no.compareTo(g2.position_no));
        Collections.sort(rightGoods, (g1, g2) -> g1.position_no.compareTo(g2.position_no));
        // Mismatched lines keep their place ahead of the matching ones; each part is already
        // ordered by position_no.
        goodsList.addAll(rightGoods);

        view.showGoodsList(goodsList, enabledTypes);
    }

    @Override
    public void hideLoading() {
        boolean[] buttonEnabled = {false, false, true, false, false, false};
        view.initTitle(buttonEnabled, "");
    }

    @Override
    public void showToast(String mac) {
        view.setText(0, mac);
        // Clearing first leaves at most one line flagged after the scan, and none when the code
        // matches nothing.
        for (Goods o : goodsList) {
            o.ishave = 0;
        }
        List<Goods> matchedGoods = findGoods(mac, goodsList);
        if (matchedGoods.isEmpty()) {
            queryGoods(order.getownerId(), mac, goodsList);
        } else {
            moveToFront(matchedGoods.get(0));
        }
    }
}
