package com.telvodor.wms.aninterface.view;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telvodor.wms.base.bean.CargoArea;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.bean.Warehouse;

import java.util.List;

/**
 * Activity that satisfies BaseView with empty bodies, so a subclass overrides only the callbacks
 * its screen uses.
 */
public class ActivityWrapper extends AppCompatActivity implements BaseView {
    /**
     * Returns null until overridden, as do getContext2 and getActivityContext, so callers must not
     * rely on a value here.
     */
    @Override
    public String getSomeText() {
        return null;
    }

    /**
     * Toasts, loading, dialogs and messages do nothing here; a subclass that does not override
     * them shows nothing to the user.
     */
    @Override
    public void toast(String message) {

    }

    @Override
    public Context getContext2() {
        return null;
    }

    @Override
    public void hideLoading2() {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public Context getActivityContext() {
        return null;
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void showLoading3() {

    }

    /**
     * Navigation and result calls do nothing by default, so no page opens and no result returns
     * unless a subclass overrides them.
     */
    @Override
    public void startPageForResult(int requestCode, Bundle data) {

    }

    @Override
    public void finishWithResult(int code, Bundle data) {

    }

    @Override
    public void startPage(Bundle data) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showTip(String message) {

    }

    @Override
    public void showResultDialog(int code, String detail, boolean isFinish) {

    }

    @Override
    public void showMatchResult(int code, String matchCount, boolean isExactlyMatch) {

    }

    @Override
    public void showAlert(String message) {

    }

    @Override
    public void showGoodsResult(List<Goods> goodsList, List<String> goodsScanHistory, String tipMessage, int executeType) {

    }

    @Override
    public void refreshGoods(List<Goods> goodsList, List<String> scanHistory, String tipMessage) {

    }

    @Override
    public void showNotice(String message) {

    }

    @Override
    public void showHint(String message) {

    }

    @Override
    public void showInputResult(List<Goods> goodsList, List<String> scanHistory, String inputedBarcode) {

    }

    @Override
    public void onOperateResult(boolean isSuccess) {

    }

    @Override
    public void showErrorLog(String msg, String errorLog) {

    }

    @Override
    public void showCodeMessage(int code, String message) {

    }

    @Override
    public void showStockResponse(StockResponse stockResponse, List<String> printerNameList, String printerName) {

    }

    @Override
    public void setChecks(boolean[] checks, String curTag) {

    }

    @Override
    public void setItemCount(int size) {

    }

    @Override
    public void showPositionInfo(List<Goods> goods, List<Position> position, List<CargoArea> cargoAreas, Goods curGoods, CargoArea curCargoArea, Warehouse curWarehouse) {

    }

    @Override
    public void showGoodsInfo(Goods goods, List<String> scanHistory, String type, boolean isSuccess) {

    }

    @Override
    public void setTitleText(String message) {

    }

    @Override
    public void showGoodsDetail(Goods goods, List<String> scanHistory, String id) {

    }

    @Override
    public void showSomethingInfo(int code, String message) {

    }

    @Override
    public void showWarning(String message) {

    }

    @Override
    public void showStatusMessage(int code, String message) {

    }

    @Override
    public void showText(String message) {

    }
}
