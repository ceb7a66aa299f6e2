/*
 * Shows goods either as a flat list or grouped by position number. onSaveState reads the goods, a
 * serial flag and a read-only flag from the bundle. Without the serial flag, groupByPosition
 * builds one mixed list where each position number is followed by its goods. The view receives
 * that list along with both flags.
 */
package app.order.presenter;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.ResultListView;
import com.telvodor.wms.presenter.LoginView;
import com.telvodor.wms.base.bean.Goods;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按货位分组显示商品
 */
public class SecondaryGoodsGroupPresenter extends ShowSettingPresenter<ResultListView> implements LoginView {

    public SecondaryGoodsGroupPresenter(ResultListView mView) {
        super(mView);
    }

    /**
     * 按货位分组
     */
    private List<Object> groupByPosition(ArrayList<Goods> goodsList) {
        // Insertion order of the LinkedHashMap decides group order, so positions appear as they
        // first occur in the input.
        LinkedHashMap<String, List<Goods>> map = new LinkedHashMap<>();
        List<Object> intentData = new ArrayList<>();
        for (Goods goods : goodsList) {
            List<Goods> oldGoodsList = map.get(goods.position_no);
            if (oldGoodsList == null) {
                oldGoodsList = new ArrayList<>();
            }
            oldGoodsList.add(goods);
            map.put(goods.position_no, oldGoodsList);
        }
        // Each key goes in as a String header followed by its Goods. Inputs at A, B, A give [A,
        // first, third, B, second].
        for (Map.Entry<String, List<Goods>> item : map.entrySet()) {
            intentData.add(item.getKey());
            intentData.addAll(item.getValue());
        }
        return intentData;
    }

    @Override
    public void onSaveState(Bundle bundle) {
        // The list under "Lfo" is used without a null check, so both branches below need it to be
        // present.
        ArrayList<Goods> goodsList = bundle.getParcelableArrayList("Lfo");
        boolean isSerial = bundle.getBoolean("Lfp");
        boolean readOnly = bundle.getBoolean("Lkx");

        List<Object> dataList;
        if (!isSerial) {
            dataList = groupByPosition(goodsList);
        } else {
            // Serial mode copies the goods unchanged, without position headers.
            dataList = new ArrayList<>(goodsList);
        }

        view.showDetails(dataList, enabledTypes, isSerial, readOnly);
    }
}
