/*
 * Gives fragments default BaseView behaviour on top of FragmentWrapper. Unlike ActivityWrapper it
 * implements BaseView alone, not IView, and a few of its defaults do something. toast,
 * showLoadingView and hideLoading2 write to JournalLogger, and showTip, showMessage and showToast
 * all forward to toast. A subclass that overrides toast therefore changes all three, while every
 * other callback stays empty and the context getters return null.
 */
package com.telvodor.wms.aninterface.view;

import android.content.Context;
import android.os.Bundle;


import com.telvodor.wms.base.bean.CargoArea;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.bean.Warehouse;
import com.telvodor.wms.base.log.JournalLogger;

import java.util.List;

public abstract class BaseViewFragment extends FragmentWrapper implements BaseView{
    /**
     * Empty and not routed to toast, so its message is dropped unless overridden.
     */
    @Override
    public void showSomethingInfo(int code, String message){

    }
    @Override
    public String getSomeText() {
        return null;
    }

    /**
     * Only logs the text with a "toast:" prefix; nothing appears on screen until a subclass
     * overrides this.
     */
    @Override
    public void toast(String toastMsg) {
        JournalLogger.log("toast:"+toastMsg);
    }

    /**
     * Returns null, as getActivityContext does, so a fragment subclass that is asked for a context
     * must override both.
     */
    @Override
    public Context getContext2() {
        return null;
    }

    @Override
    public void hideLoading2() {
        // The log line reads "hideLoadingView: ", which is what to search for in the journal for
        // this call.
        JournalLogger.log("hideLoadingView: ");
    }

    @Override
    public void showLoadingView() {
        // Only logs; no loading view is shown.
        JournalLogger.log("showLoadingView: ");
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
    public void showTip(String message) {
        // Forwarded to toast, so it only logs unless toast is overridden.
        toast(message);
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
    public void setItemCount(int size) {

    }

    @Override
    public void showGoodsInfo(Goods goods, List<String> scanHistory, String type, boolean isSuccess) {

    }

    @Override
    public void showGoodsDetail(Goods goods, List<String> scanHistory, String id) {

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

    // The rest of BaseView does nothing here, as in ActivityWrapper; a screen overrides what it shows.
    @Override
    public void showMessage(String message) {
        toast(message);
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
        // Forwards to toast in the same way as showTip and showMessage.
        toast(msg);
    }

    /**
     * Unlike showToast, this and showLongToast do not forward to toast, so overriding toast leaves
     * them silent.
     */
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
     * Empty, so the fragment stays open when finishPage is called unless a subclass overrides it.
     */
    @Override
    public void finishPage() {
    }
}
