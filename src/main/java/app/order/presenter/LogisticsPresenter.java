/*
 * Presenter for choosing a logistics company and entering its cost, number and remark. onSaveState
 * restores the earlier choice from the "logistics" extra and then loads the company list from the
 * server. The list starts with a "无" entry and keeps only companies open to all owners or to at
 * least one owner in settings. selectedLogistics holds the choice and the entered fields:
 * setTagCount changes the company, showTagInfo stores the typed values, and a load copies the
 * matching company name back into it.
 */
package app.order.presenter;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.LogisticsView;
import com.telvodor.wms.presenter.TagView;
import com.telvodor.wms.base.bean.Logistics;
import com.telvodor.wms.base.bean.Owner;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.network.api.RequestPromise;
import com.telvodor.wms.network.net.Response;
import com.telvodor.wms.network.promise.DoneCallback;
import com.telvodor.wms.network.promise.FailCallback;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.List;

public class LogisticsPresenter extends ShowSettingPresenter<LogisticsView> implements TagView {

    /**
     * Appended to by each load without being cleared; setTagCount indexes it by row position.
     */
    List<Logistics> logisticsList = new ArrayList<>();
    /**
     * Replaced in onSaveState by the restored value, or by a new instance when none was saved, so
     * later code can read its fields.
     */
    Logistics selectedLogistics = new Logistics();

    public LogisticsPresenter(LogisticsView view) {
        super(view);
    }

    private void loadLogistics() {
        view.showLoadingView();
        RequestPromise requestPromise = networkApi.queryLogistics(0);
        requestPromise.addFailCallback((FailCallback<Response>) response -> {
            view.hideLoading2();
            view.showMessage(response.message);
        });
        //noinspection unchecked
        requestPromise.addDoneCallback((DoneCallback<List>) list -> {
            List<Logistics> value = list;
            view.hideLoading2();
            // Placeholder for no company, with id "0"; it is added ahead of the server entries in
            // each load.
            Logistics empty = new Logistics(0, "0", translate("无"));
            empty.key = empty.logistics_id;
            empty.showName = empty.logistics_name;
            logisticsList.add(empty);
            List<Owner> owners = settings.getOwners();
            for (Logistics logistics : value) {
                logistics.key = logistics.logistics_id;
                logistics.showName = logistics.logistics_name;
                // Entries without an owner list are left out; "0" makes an entry visible to every
                // owner.
                if (StringUtil.isEmpty(logistics.owner_list)) {
                    continue;
                }
                if (logistics.owner_list.equals("0")) {
                    logisticsList.add(logistics);
                } else {
                    // owner_list is a comma-separated list of owner ids
                    String ownersStr = "," + logistics.owner_list + ",";
                    for (Owner item : owners) {
                        // Wrapping both sides in commas stops partial matches: for owner_list
                        // "3,12", owner 12 matches ",12," but owner 1 does not. break keeps the
                        // entry from being added twice.
                        if (ownersStr.contains("," + item.owner_id + ",")) {
                            logisticsList.add(logistics);
                            break;
                        }
                    }
                }
            }
            // Marks the entry whose id matches the restored choice and takes its current name, so
            // a saved choice shows the latest name.
            for (Logistics logistics : logisticsList) {
                if (selectedLogistics == null) {
                    break;
                }
                if (logistics.logistics_id.equals(selectedLogistics.logistics_id)) {
                    selectedLogistics.logistics_name = logistics.logistics_name;
                    logistics.selected = true;
                }
            }
            view.showLogistics(logisticsList, selectedLogistics.logistics_name);
            // Field 1 gets the number, 3 the cost and 2 the remark, the same numbering used by
            // showToast.
            view.showFieldError(1, selectedLogistics.logistics_no);
            view.showFieldError(3, selectedLogistics.cost + "");
            view.showFieldError(2, selectedLogistics.remark);
        });
    }

    @Override
    public void showTagInfo(String cost, String logistics_no, String note) {
        // Cost is parsed as a double; "12.5" gives 12.5, while text that is not a number, or null
        // (which becomes "null"), gives 0.0.
        try {
            selectedLogistics.cost = Double.parseDouble(cost + "");
        } catch (Exception e) {
            selectedLogistics.cost = 0D;
        }
        selectedLogistics.logistics_no = logistics_no;
        selectedLogistics.remark = note;
        view.hideLoading2();
    }

    @Override
    public void setTagCount(int tag_id) {
        for (Logistics logistics: logisticsList) {
            logistics.selected = false;
        }
        logisticsList.get(tag_id).selected = true;
        selectedLogistics.logistics_name = logisticsList.get(tag_id).logistics_name;
        selectedLogistics.logistics_id = logisticsList.get(tag_id).logistics_id;
    }

    @Override
    public void onSaveState(Bundle state) {
        selectedLogistics = state.getParcelable("logistics");
        if (selectedLogistics == null) {
            selectedLogistics = new Logistics();
        }
        loadLogistics();
    }

    @Override
    public void hideLoading() {
        view.setMenuData(new boolean[]{false, false, true, false, false, false}, "");
    }

    @Override
    public void showToast(String info) {
        // A scanned value goes into field 1, the number field; it reaches selectedLogistics only
        // through showTagInfo.
        view.showFieldError(1, info);
    }
}
