/*
 * Confirms that the operator has reached the expected collection area or inspection desk.
 * onSaveState must run first. It reads the area type, the expected code and the scan requirement
 * from the bundle, then sets the labels. Both the confirm action (showItem, type 1) and scans
 * (showToast) compare input with that code, ignoring case. On a match, an inspection desk closes
 * the screen with "first", while a collection area calls hideLoading2.
 */
package app.picking2;

import android.os.Bundle;

import com.telvodor.wms.aninterface.view.CountView;
import com.telvodor.wms.presenter.CartView;
import com.telvodor.wms.base.utils.StringUtil;

import app.picking.ShowSettingPresenter;

public class CollectAreaPresenter extends ShowSettingPresenter<CountView> implements CartView {
    private String collectArea;
    private boolean mustScan;
    private int areaType = 0; //0是集货区，1是验货台

    public CollectAreaPresenter(CountView view) {
        super(view);
    }

    @Override
    public void onSaveState(Bundle savedInstanceState) {
        areaType = savedInstanceState.getInt("type");
        collectArea = savedInstanceState.getString("collect_area");
        mustScan = savedInstanceState.getBoolean("must_scan");

        if (areaType == 0) {
            view.setTextByType(1, translateWithTrailingSpace("到集货区") + collectArea + translateWithLeadingSpace("集货"));
        } else {
            view.setTextByType(1, translateWithTrailingSpace("到") + collectArea + translateWithLeadingSpace("验货"));
        }

        view.setTextByType(3, translateWithColon(areaType == 0 ? "集货区" : "验货台"));
        view.setTextByType(4, translateText(areaType == 0 ? "确定集货区" : "确定验货台"));
        // Slot 2 holds the scanned code, which showToast fills on a match, so it is shown only
        // when scanning is required.
        view.setViewVisible(2, mustScan);
    }

    @Override
    public void hideLoading() {
        warehouse = settings.getCurrentWarehouse();
        // The third flag follows mustScan and the other entries are fixed. The title is the "Lb"
        // setting followed by the current warehouse name in parentheses.
        boolean[] outData = {
                true,
                false,
                mustScan,
                false,
                false,
                false
        };
        view.showErrorFlags(outData, settings.getString("Lb", "") + "(" + warehouse.name + ")");
    }

    @Override
    public void showItem(int type, String text) {
        if (type != 1) {
            return;
        }

        // When no scan is required, confirming succeeds even with empty text.
        if (!mustScan) {
            view.showMessage(translateText("确定成功"));
            if (areaType == 1) {
                view.endSelf("first");
            } else {
                view.hideLoading2();
            }
            return;
        }

        if (StringUtil.isEmpty(text)) {
            view.showMessage(translateText("扫描或点击输入"));
            return;
        }

        // Typed input is compared case-insensitively, as in showToast.
        if (text.equalsIgnoreCase(collectArea)) {
            view.showMessage(translateText("确定成功"));
            if (areaType == 1) {
                view.endSelf("first");
            } else {
                view.hideLoading2();
            }
            return;
        }

        view.showMessage(translateText(areaType == 0 ? "集货区不匹配" : "验货台不匹配"));
    }

    @Override
    public void showToast(String text) {
        // Scans are ignored when no scan is required, and a mismatch leaves slot 2 unchanged.
        if (!mustScan) {
            return;
        }

        if (text.equalsIgnoreCase(collectArea)) {
            view.setTextByType(2, text);
            view.showMessage(translateText("确定成功"));
            if (areaType == 1) {
                view.endSelf("first");
            } else {
                view.hideLoading2();
            }
        } else {
            view.showMessage(translateText(areaType == 0 ? "集货区不匹配" : "验货台不匹配"));
        }
    }

    @Override
    public void clearList() {

    }
}
