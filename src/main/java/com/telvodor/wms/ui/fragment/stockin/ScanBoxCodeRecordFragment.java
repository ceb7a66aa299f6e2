/*
 * Shows the box-code scan records for a stock-in. The presenter, started with the fragment's
 * arguments, delivers the records, goods and totals, and showBoxRecords puts them in a vertical
 * list with two total labels.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.aninterface.view.ScanBoxCodeRecordView;
import com.telvodor.wms.presenter.contract.ScanBoxCodeRecordPresenter;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.view.adapter.BoxRecordAdapter;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import app.core.presenter.impl.stock.ScanBoxCodeRecordPresenterImpl;

import java.util.List;
import java.util.Map;

public class ScanBoxCodeRecordFragment extends BaseFragment<ScanBoxCodeRecordPresenter> implements ScanBoxCodeRecordView {
    TextView tvTotalScan;
    TextView tvTotalStockin;
    RecyclerView rvBoxes;

    BoxRecordAdapter adapter;

    @Override
    public ScanBoxCodeRecordPresenter createPresenter() {
        return new ScanBoxCodeRecordPresenterImpl(this);
    }

    @Override
    public void showBoxRecords(List<Map<String, String>> boxRecordList, List<DaoGoods> goodsList, String totalScanQty, String totalStockinQty, List<String> orderNos) {
        // The records may arrive when no view is bound, either before binding or after
        // onDestroyView; the call is then dropped.
        if(rvBoxes==null){
            return;
        }
        adapter = new BoxRecordAdapter(getActivity(), boxRecordList, goodsList);
        adapter.setStringList(orderNos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvBoxes.setLayoutManager(layoutManager);
        rvBoxes.setAdapter(adapter);
        // The label and the count are joined with no separator, so a total of 12 shows as the
        // translated label followed directly by 12.
        setTextValue(tvTotalScan, translate("总扫描箱数") + totalScanQty);
        setTextValue(tvTotalStockin, translate("总入库数") + totalStockinQty);
    }

    void initPage() {
        setActionBarTitle(translate("扫描箱码记录"));
        presenter.start(getArguments()); 
    }
}
