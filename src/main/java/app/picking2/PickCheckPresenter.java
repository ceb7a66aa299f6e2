/*
 * Drives a pick-check screen for a pick list restored from a bundle. A goods item counts as
 * checked once its picked quantity pd_num equals num. onRestoreState must run first, because every
 * other method reads pickList. showWaveItems marks one order's goods as picked and records, per
 * spec_id, the order sequences it changed. Once allChecked finds no mismatch, clearList serialises
 * that map to JSON under "goods" and hands it to the view. onRangeChanged builds one order's
 * detail list with a single entry per spec_id.
 */
package app.picking2;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.PickTaskView;
import com.telvodor.wms.presenter.WaveView;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PickList;
import com.telvodor.wms.base.bean.PickListOrder;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

public class PickCheckPresenter extends ShowSettingPresenter<PickTaskView> implements WaveView {

    PickList pickList;
    boolean supportNoBarcode = false;
    boolean noBarcodeEnabled = false;
    /**
     * Keyed by spec_id, each list holds the picklist_seq of every order whose goods showWaveItems
     * force-marked. A seq can appear twice if one order has two unchecked goods with the same
     * spec_id.
     */
    Map<String, List<Integer>> specIdToSeqs = new HashMap<>();

    public PickCheckPresenter(PickTaskView view) {
        super(view);
    }

    /**
     * Returns false at the first goods whose pd_num differs from num. An empty order list, or
     * orders without goods, yield true.
     */
    private boolean allChecked() {
        for (PickListOrder order: pickList.order_list) {
            for (Goods goods: order.goods_detail) {
                if (goods.pd_num != goods.num)
                    return false;
            }
        }
        return true;
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        pickList = bundle.getParcelable("picklist");
        supportNoBarcode = bundle.getBoolean("mSupportNoBarcode");
        // Read from settings, not the bundle; it is passed straight to the detail dialog alongside
        // the supportNoBarcode-based flag.
        noBarcodeEnabled = settings.getBoolean("lnb", false);
        view.setOrders(pickList.order_list);
    }

    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();
        boolean[] showButton = new boolean[]{true, false, false, false, false, false};
        // Only the first of the six flags is set. The title is the "Lb" setting followed by the
        // pick list's order warehouse name in parentheses.
        view.showErrorFlags(showButton, settings.getString("Lb", "") + "(" + pickList.getOrderWarehouseName() + ")");
    }

    @Override
    public void showWaveItems(String seq, List<Goods> data) {
        // Throws NumberFormatException for a non-numeric seq. A seq that matches no order's
        // picklist_seq returns with nothing changed.
        int intSeq = Integer.parseInt(seq);
        PickListOrder order = StreamSupport.stream(pickList.order_list)
                .filter(pickListOrder -> pickListOrder.picklist_seq == intSeq)
                .findFirst()
                .orElse(null);
        if (order == null)
            return;

        // Mark every unchecked goods of the order as fully picked and remember its sequence
        for (Goods goods: order.goods_detail) {
            if (goods.pd_num != goods.num) {
                goods.pd_num = goods.num;
                List<Integer> tempList = specIdToSeqs.get(goods.spec_id);
                // A spec_id seen for the first time gets a new list. Example: spec "A" unchecked
                // on seq 3 and then on seq 5 ends as A→[3,5].
                if (tempList == null) {
                    tempList = new ArrayList<>();
                }
                tempList.add(intSeq);
                specIdToSeqs.put(goods.spec_id, tempList);
            }
        }
        // The result leaves only when goods across all orders match; otherwise the list is just
        // redrawn.
        if (allChecked())
            clearList();
        else
            view.refreshAdapter();
    }

    @Override
    public void showItem(int which, String text) {
        if (which == 1)
            view.hideLoading2();
    }

    @Override
    public void onRangeChanged(int type, int position) {
        List<Goods> tempList = new ArrayList<>();
        boolean containDifferent = false;
        // Goods are deduplicated by spec_id, keeping the first entry. containDifferent looks only
        // at the kept entries, so a mismatch on a later duplicate is not counted.
        for (Goods goods: pickList.order_list.get(position).goods_detail) {
            Goods item = StreamSupport.stream(tempList)
                    .filter(goods1 -> goods.spec_id.equals(goods1.spec_id))
                    .findFirst()
                    .orElse(null);
            if (item == null) {
                if (goods.num != goods.pd_num)
                    containDifferent = true;
                tempList.add(goods);
            }
        }

        // The no-barcode option is offered only when it is supported and at least one kept goods
        // is unfinished. The order's seq is passed as text.
        view.showDetailDialog(tempList, enabledTypes, pickList.order_list.get(position).picklist_seq + "", supportNoBarcode && containDifferent, noBarcodeEnabled);
    }

    @Override
    public void clearList() {
        Bundle bundle = new Bundle();
        bundle.putString("goods", toJson(specIdToSeqs));
        view.initData(bundle);
    }
}
