/*
 * Shows scanned box-code records. initViews labels the two totals, sets the title and passes the
 * arguments to the presenter. The presenter reports back through showScanRecords with both counts,
 * the record list and the goods list.
 */
package com.telvodor.wms.ui.fragment.stockin;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvodor.wms.adapter.ScanBoxAdapter;
import com.telvodor.wms.aninterface.view.DaoGoodsView;
import com.telvodor.wms.presenter.LogView;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.ui.fragment.base.BaseFragment;

import app.order.presenter.BoxSummaryPresenter;

import java.util.List;
import java.util.Map;

public class ScanBoxCodeRecordNewFragment extends BaseFragment<LogView> implements DaoGoodsView {

    TextView totalScanBoxesView;

    TextView totalStockInView;

    TextView scanBoxCodeView;

    TextView stockInCountView;

    RecyclerView recyclerView;

    ScanBoxAdapter adapter;

    /**
     * The two label views get translated text followed by a colon; the value views beside them are
     * filled later by showScanRecords.
     */
    void initViews() {
        setActionBarTitle(translateText("扫描箱码记录"));

        setTextValue(totalScanBoxesView, translateWithColon("总扫描箱数"));
        setTextValue(totalStockInView, translateWithColon("总入库数"));

        presenter.onSaveState(getArguments());
    }

    @Override
    public LogView createPresenter() {
        return new BoxSummaryPresenter(this);
    }

    /**
     * Writes the counts first. If the view has been destroyed, recyclerView is null and the method
     * stops there. Otherwise a new adapter replaces any earlier one and its items are spaced by
     * 10.
     */
    @Override
    public void showScanRecords(List<Map<String, String>> recordList, List<DaoGoods> goodsList, String scanBoxCount, String stockInCount, List<String> tags) {
        setTextValue(scanBoxCodeView, scanBoxCount);
        setTextValue(stockInCountView, stockInCount);

        if (recyclerView == null) {
            return;
        }

        this.adapter = new ScanBoxAdapter(getContext2(), recordList, goodsList);
        adapter.setTags(tags);
        setControlledRecyclerWithSpacing(adapter, recyclerView, 10);
    }
}
