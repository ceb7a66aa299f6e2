/*
 * Builds the list shown on the fast stock-in detail screen from a Bundle of goods. When the bundle
 * says the goods are not already by position, they are grouped into position headers, each
 * followed by its goods. Otherwise they pass through flat. Either way the list goes to the view
 * with mShowWhich and the flag.
 */
package com.telvodor.presenter.presenter.stockin;

import android.os.Bundle;

import com.telvodor.presenter.presenter.base.BasePresenter;
import com.telvodor.wms.aninterface.presenter.IFastInStorageDetailsPresenert;
import com.telvodor.wms.aninterface.view.IFastInStorageDetailsView;
import com.telvodor.wms.base.bean.Goods;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FastInStorageDetailsPresenter extends BasePresenter<IFastInStorageDetailsView>
        implements IFastInStorageDetailsPresenert {

    public FastInStorageDetailsPresenter(IFastInStorageDetailsView view) {
        super(view);
    }

    @Override
    public void initWithData(Bundle bundle) {
        ArrayList<Goods> goodsList = bundle.getParcelableArrayList("Lfo");
        boolean hasPosition = bundle.getBoolean("Lfp");

        List<Object> objectList;
        // A false flag triggers grouping. A true flag keeps the bundle's order unchanged.
        if (!hasPosition) {
            objectList = initFirstPositionList(goodsList);
        } else {
            objectList = new ArrayList<>(goodsList);
        }
        mView.initListValue(objectList, mShowWhich, hasPosition);
    }

    /**
     * Groups goods by position_no in first-seen order, emitting each key string and then its
     * goods. Example: A(p1), B(p2), C(p1) gives ["p1", A, C, "p2", B].
     */
    private List<Object> initFirstPositionList(ArrayList<Goods> goodsList) {
        LinkedHashMap<String, List<Goods>> linkMap = new LinkedHashMap();
        List<Object> objectList = new ArrayList<>();
        for (Goods goods : goodsList) {
            List<Goods> tmpList = linkMap.get(goods.position_no);
            if (tmpList == null) {
                tmpList = new ArrayList<>();
            }
            tmpList.add(goods);
            // Putting an existing key again leaves its place in a LinkedHashMap unchanged, so
            // group order stays first-seen.
            linkMap.put(goods.position_no, tmpList);
        }
        for (Map.Entry<String, List<Goods>> entry : linkMap.entrySet()) {
            objectList.add(entry.getKey());
            objectList.addAll(entry.getValue());
        }
        return objectList;
    }
}
