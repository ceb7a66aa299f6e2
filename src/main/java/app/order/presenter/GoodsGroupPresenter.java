/*
 * Shows goods either as a flat list or grouped by position number. onSaveState reads the goods, a
 * serial flag and a read-only flag from the bundle. Without the serial flag, groupByPosition turns
 * the goods into one mixed list in which each position number is followed by its goods. The view
 * receives that list together with both flags.
 */
package app.order.presenter;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.ImageSelectListView;
import com.telvodor.wms.presenter.ProfileView;
import com.telvodor.wms.base.bean.Goods;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按货位分组显示商品
 */
public class GoodsGroupPresenter extends ShowSettingPresenter<ImageSelectListView> implements ProfileView {

    public GoodsGroupPresenter(ImageSelectListView mView) {
        super(mView);
    }

    /**
     * 按货位分组
     */
    private List<Object> groupByPosition(ArrayList<Goods> goodsList) {
        // LinkedHashMap keeps positions in order of first appearance, so the groups follow the
        // input order.
        LinkedHashMap<String, java.util.List<Goods>> map = new LinkedHashMap<>();
        java.util.List<Object> intentData = new ArrayList<>();
        for (Goods goods : goodsList) {
            java.util.List<Goods> oldGoodsList = map.get(goods.position_no);
            if (oldGoodsList == null) {
                oldGoodsList = new ArrayList<>();
            }
            oldGoodsList.add(goods);
            map.put(goods.position_no, oldGoodsList);
        }
        // Flattens the groups into a header-then-items list. Goods at positions A, B, A give [A,
        // goods1, goods3, B, goods2], where the headers are Strings and the rest are Goods.
        for (Map.Entry<String, java.util.List<Goods>> item : map.entrySet()) {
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

        java.util.List<Object> dataList;
        if (!isSerial) {
            dataList = groupByPosition(goodsList);
        } else {
            // In serial mode the goods are copied as they are, without position headers.
            dataList = new ArrayList<>(goodsList);
        }

        view.showDetails(dataList, enabledTypes, isSerial, readOnly);
    }
}
