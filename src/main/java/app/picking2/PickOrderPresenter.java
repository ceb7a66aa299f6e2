/*
 * Confirms the orders of a pick list by scanning their logistics numbers, and allows completion
 * only once every order is finished. The order list from the bundle is sorted once and handed to
 * the view. Scans then mutate and reorder that same list before refreshList.
 */
package app.picking2;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.PickOrderView;
import com.telvodor.wms.presenter.PrintView;
import com.telvodor.wms.base.bean.PickListOrder;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java8.util.stream.StreamSupport;

public class PickOrderPresenter extends ShowSettingPresenter<PickOrderView>
        implements PrintView {
    private List<PickListOrder> orders = new ArrayList<>();

    public PickOrderPresenter(PickOrderView pickOrderView) {
        super(pickOrderView);
    }

    @Override
    public void onSaveState(Bundle bundle) {
        orders = bundle.getParcelableArrayList("order_list");
        // Sorts by ascending picklist_seq, so 3, 1, 2 becomes 1, 2, 3.
        Collections.sort(orders, (o1, o2) -> {
            return o1.picklist_seq - o2.picklist_seq;
        });
        view.showOrderList(orders);
    }

    @Override
    public void onTabSelected(int index) {
        if (index == 0) {
            // Index 0 completes only when no order has is_finish 0; otherwise it only shows a
            // toast.
            PickListOrder result = StreamSupport.stream(orders).filter(o -> o.is_finish == 0).findFirst().orElse(null);
            if (result != null) {
                view.showToast(translateText("还有订单未确认"));
            } else {
                view.hideLoading2();
            }
        }
    }

    @Override
    public void clearList() {
        view.showToast(translateText("请扫描全部待确认的异常单据后，拣货完成"));
    }

    @Override
    public void showToast(String uniqueCode) {
        // The scan is matched against logistics_no, ignoring case. Unknown numbers and numbers
        // already finished only produce a toast.
        PickListOrder result = StreamSupport.stream(orders).filter(o -> o.logistics_no.equalsIgnoreCase(uniqueCode)).findFirst().orElse(null);
        if (result == null) {
            view.showToast(translateText("请扫描列表内的物流单号"));
            return;
        }
        if (result.is_finish == 1) {
            view.showToast(translateText("物流单号已扫描"));
            return;
        }
        // Move the confirmed order to the end of the list
        result.is_finish = 1;
        // Example: scanning A in A, B, C gives B, C, A, with A marked finished.
        orders.remove(result);
        orders.add(result);
        view.refreshList();
    }
}
