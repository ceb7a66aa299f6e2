/*
 * Shows a list of pick orders passed in the bundle under "listOrder" and turns every header flag
 * off. The orders are appended to the existing list before display.
 */
package app.picking2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telvodor.wms.aninterface.view.PickListOrderView;
import com.telvodor.wms.presenter.ListView2;
import com.telvodor.wms.base.bean.PickListOrder;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.List;

public class PickOrderListPresenter extends ShowSettingPresenter<PickListOrderView> implements ListView2 {
    private List<PickListOrder> pickOrders = new ArrayList<>();

    public PickOrderListPresenter(PickListOrderView view) {
        super(view);
    }

    @Override
    public void onSaveState(Bundle savedInstanceState) {
        pickOrders.addAll(savedInstanceState.getParcelableArrayList("listOrder"));
        view.showPickListOrders(pickOrders);

        // Posting to the main looper runs the flag update after the current main-thread work, not
        // inside onSaveState.
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean[] outData = {
                    false,
                    false,
                    false,
                    false,
                    false,
                    false
            };
            view.showErrorFlags(outData, "");
        });
    }
}
