/*
 * Shows a read-only list of loaded goods restored from a bundle, with batch/expiry and double
 * display flags taken from the same bundle. The screen is titled with the current warehouse name,
 * and exiting only asks the view to close.
 */
package app.picking2;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.GoodsLoadView;
import com.telvodor.wms.presenter.HistoryView;
import com.telvodor.wms.base.bean.Goods;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.List;

public class PickGoodsPresenter extends ShowSettingPresenter<GoodsLoadView> implements HistoryView {

    private boolean showBatchExpire = false;
    private boolean showDouble = false;
    List<Goods> goodsList = new ArrayList<>();
    public PickGoodsPresenter(GoodsLoadView view) {
        super(view);
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        goodsList = bundle.getParcelableArrayList("goods_list");
        showBatchExpire = bundle.getBoolean("show_batch_expire", false);
        showDouble = bundle.getBoolean("show_double", false);
        // Both flags default to false when absent from the bundle, so a bare bundle shows the
        // plain list.
        view.showLoadedGoods(goodsList, enabledTypes, showBatchExpire, showDouble);
    }

    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();
        boolean[] showButton = new boolean[]{true, false, false, false, false, false};
        // The title is built from the current warehouse's name, not from a pick list's order
        // warehouse.
        view.showErrorFlags(showButton, settings.getString("Lb", "") + "(" + warehouse.name + ")");
    }

    @Override
    public void onExit() {
        view.hideLoading2();
    }
}
