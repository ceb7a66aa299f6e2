/*
 * Lets any screen act as both a BaseView and an IView for presenters without writing every
 * callback. It holds no state and no lifecycle code, and almost every callback has an empty body.
 * Only getAppContext and getSelf return real objects: the application context and this activity. A
 * presenter calling anything a subclass has not overridden gets silence or null rather than an
 * error.
 */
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
 * Activity that satisfies BaseView and IView with empty bodies, so a subclass overrides only the
 * callbacks its screen uses.
 */
public class ActivityWrapper extends AppCompatActivity implements BaseView, IView {
    /**
     * Returns null here, so callers reading text through this base must handle null unless the
     * subclass overrides it.
     */
    @Override
    public String getSomeText() {
        return null;
    }

    @Override
    public void toast(String message) {

    }

    /**
     * Returns null, unlike getSelf and getAppContext; code that needs a context from a plain
     * subclass should use one of those.
     */
    @Override
    public Context getContext2() {
        return null;
    }

    @Override
    public void hideLoading2() {

    }

    /**
     * The no-arg variant. showLoadingView(boolean) and hideLoadingView are separate empty bodies,
     * so overriding one leaves the others doing nothing.
     */
    @Override
    public void showLoadingView() {

    }

    /**
     * Also returns null, even though this class is itself an activity; getSelf returns the
     * activity.
     */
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

    public void showStockResponse(StockResponse stockResponse, List<String> printerNameList, String printerName) {

    }

    public void setChecks(boolean[] checks, String curTag) {

    }

    @Override
    public void setItemCount(int size) {

    }

    public void showPositionInfo(List<Goods> goods, List<Position> position, List<CargoArea> cargoAreas, Goods curGoods, CargoArea curCargoArea, Warehouse curWarehouse) {

    }

    @Override
    public void showGoodsInfo(Goods goods, List<String> scanHistory, String type, boolean isSuccess) {

    }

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
    @Override
    public void speakNoToast(String msg) {

    }

    @Override
    public void toastsound(String string) {

    }

    /**
     * Returns the application context rather than this activity, so it stays valid after the
     * activity finishes.
     */
    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void repeatLastTimeDialog(String message) {

    }

    @Override
    public void hideLoadingView() {

    }

    /**
     * endSelf() and endSelf(String) are separate empty bodies. A subclass must override the
     * overload its presenter calls, or the screen stays open.
     */
    @Override
    public void endSelf() {

    }

    @Override
    public void showView(int id, boolean visible) {

    }

    @Override
    public void setText(int idoffield, String text) {

    }

    @Override
    public void goFragment(int id, Bundle bundle) {

    }

    /**
     * Returns null unless overridden.
     */
    @Override
    public String getMarks() {
        return null;
    }

    @Override
    public void setMenuData(boolean[] menuControls, String ow) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void endSelf(String result) {

    }

    @Override
    public void toast2(String result, String string) {

    }

    @Override
    public void playSound(int raw) {

    }

    /**
     * Two overloads, one with a canclick flag, and overriding one does not cover the other. The
     * same holds for the two popConfirmDialog overloads below.
     */
    @Override
    public void showBoxcodeInfoDialog(Goods good, int position, String posCode) {

    }

    @Override
    public void showBoxcodeInfoDialog(Goods good, int position, String posCode, boolean canclick) {

    }

    @Override
    public void popConfirmDialog(int back_confirm, String message) {

    }

    @Override
    public void popConfirmDialog(int back_confirm, String message, boolean canclick) {

    }

    @Override
    public void showUpdateHintDialog() {

    }

    /**
     * Returns null. APP.getVersion reads the installed version name, but this default does not
     * call it.
     */
    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public void popGoodsSelectDialog(List<Goods> allGoods) {

    }

    @Override
    public void showLoadingView(boolean canCancled) {

    }

    @Override
    public void goNextActivity(int ite, Bundle bundle) {

    }

    /**
     * Returns this activity, the one context getter here that yields the activity itself.
     */
    @Override
    public Context getSelf() {
        return this;
    }

    @Override
    public void showGoodsSelectDialog(List<Goods> items, List<String> selectItems, String selectedSku) {

    }

    @Override
    public void showError(int errorCode, String msg) {

    }

    @Override
    public void showErrorDialog(int errorCode, String msg, boolean isMsg) {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showErrorMessage(String msg) {

    }

    @Override
    public void showLongToast(String msg) {

    }

    @Override
    public void showTipDialog(String msg) {

    }

    @Override
    public void showBarcodeSelectDialog(Goods goodsinfo, List<String> barcodesList, String goodsCode, boolean isSelectBarcode) {

    }

    @Override
    public void showInfoDialog(String stringStr) {

    }

    /**
     * A three-argument overload; the two-argument showCodeMessage above is a separate empty body.
     */
    @Override
    public void showCodeMessage(int code,String msg,boolean isSN) {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void showPositionDialog(List<Goods> allList, List<Position> selectItems, List<CargoArea> areas, Goods currentGoods, CargoArea selectedCargoArea, Warehouse selectedWarehouse) {

    }

    @Override
    public void showWarningDialog(String stringStr) {

    }

    @Override
    public void setEmptyViewVisible(boolean isListEmpty) {

    }

    @Override
    public void showConfirmDialog(String stringStr) {

    }

    @Override
    public void openPage(int codeType, Bundle bundle) {

    }

    @Override
    public void showInputDialog(String description, String hint) {

    }

    @Override
    public void openPageForResult(int codeType, Bundle bundle) {

    }

    @Override
    public void showGoodsBarcodeDialog(Goods goodsInfo, List<String> selectItems, String keyWord) {

    }

    @Override
    public void showGoodsCodeDialog(List<Goods> otherList, List<String> barcodesList, String fixedBarcode, int codeType) {

    }

    @Override
    public void showStockDialog(StockResponse response, List<String> barcodesList, String cargoCode) {

    }

    @Override
    public void showOtherGoodsDialog(List<Goods> otherList, List<String> barcodesList, String fixedBarcode) {

    }

    @Override
    public void showErrorFlags(boolean[] errorFlag, String cargoSameTitle) {

    }

    @Override
    public void showProgress(String stringStr) {

    }

    @Override
    public void setViewText(int id, String msg) {

    }

    @Override
    public void showCodeDialog(int code, String msg) {

    }

    @Override
    public void showCode(int code) {

    }

    @Override
    public void showPrintDialog(int type, Bundle bundle) {
    }

    @Override
    public void showBoxPicked(Goods goods, List<String> showTypes, String num) {
    }

    /**
     * Empty, so nothing closes the screen when finishPage is called unless a subclass overrides
     * it.
     */
    @Override
    public void finishPage() {
    }
}
