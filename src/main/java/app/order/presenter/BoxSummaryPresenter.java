/*
 * Builds a per-spec summary of scanned boxes from the bundle and passes it to the view in one
 * call. onSaveState walks boxList once. It adds each box's scan_num and box_num into running
 * totals and merges boxes that share a spec_id into a single map row. goodsRows keeps the matching
 * DaoGoods at the same index as that row. hideLoading sets the menu flags separately.
 */
package app.order.presenter;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.DaoGoodsView;
import com.telvodor.wms.presenter.LogView;
import com.telvodor.wms.base.dao.bean.DaoBox;
import com.telvodor.wms.base.dao.bean.DaoGoods;
import com.telvodor.wms.base.utils.NumberFormatUtil;

import app.picking.ShowSettingPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.StreamSupport;

/**
 * 显示汇总信息
 */
public class BoxSummaryPresenter extends ShowSettingPresenter<DaoGoodsView> implements LogView {

    /**
     * Running totals over every box handled by onSaveState; they start at zero and nothing shown
     * resets them.
     */
    private int totalScanNum = 0;
    private double totalBoxNum = 0;
    private boolean showDouble = false;
    /**
     * Kept parallel to goodsRows: entry i of each list describes the same spec_id.
     */
    private List<Map<String, String>> summaryRows = new ArrayList<>();
    private List<DaoGoods> goodsRows = new ArrayList<>();

    /**
     * 箱汇总 presenter
     *
     * @param mView 视图
     */
    public BoxSummaryPresenter(DaoGoodsView mView) {
        super(mView);
    }

    /**
     * 根据传入参数初始化
     *
     * @param bundle bundle对象
     */
    @Override
    public void onSaveState(Bundle bundle) {
        super.onSaveState(bundle);

        List<DaoBox> boxList = bundle.getParcelableArrayList("boxList");
        ArrayList<DaoGoods> goodsList = bundle.getParcelableArrayList("goodsList");

        // Read before the loop because every formatDecimal call below takes it as an argument.
        showDouble = bundle.getBoolean("show_double");

        for (DaoBox box : boxList) {
            totalScanNum += box.scan_num;
            totalBoxNum += box.box_num;

            // Looks for an existing row for this spec_id by scanning all rows, so the cost grows
            // with the number of distinct specs.
            Map<String, String> old = StreamSupport.stream(summaryRows).filter(item -> box.spec_id.equals(item.get("specId"))).findFirst().orElse(null);
            if (old == null) {
                // The matching goods may be absent; null is then added to goodsRows so its indices
                // stay aligned with summaryRows.
                DaoGoods goods2 = StreamSupport.stream(goodsList).filter(item -> box.spec_id.equals(item.spec_id)).findFirst().orElse(null);
                Map<String, String> params = new HashMap<>();
                params.put("specId", box.spec_id);
                params.put("boxNum", NumberFormatUtil.formatDecimal(box.scan_num, showDouble));
                params.put("goodsNum", NumberFormatUtil.formatDecimal(box.box_num, showDouble));

                summaryRows.add(params);
                goodsRows.add(goods2);
            } else {
                // Merging parses the stored text back to double and adds this box. For example, a
                // row holding "2" plus a box with scan_num 3 becomes formatDecimal(5.0,
                // showDouble), so the stored text must stay parseable by Double.parseDouble.
                old.put("boxNum", NumberFormatUtil.formatDecimal(Double.parseDouble(old.get("boxNum")) + box.scan_num, showDouble));
                old.put("goodsNum", NumberFormatUtil.formatDecimal(Double.parseDouble(old.get("goodsNum")) + box.box_num, showDouble));
            }
        }

        // Totals are sent once, after the loop; the scan total is an int and the box total is a
        // double formatted with showDouble.
        view.showScanRecords(summaryRows, goodsRows, NumberFormatUtil.formatInteger(totalScanNum), NumberFormatUtil.formatDecimal(totalBoxNum, showDouble), enabledTypes);
    }

    /**
     * 设置菜单项
     */
    @Override
    public void hideLoading() {
        boolean[] enabled = {false, false, true, false, false, false};
        view.setMenuData(enabled, "");
    }
}
