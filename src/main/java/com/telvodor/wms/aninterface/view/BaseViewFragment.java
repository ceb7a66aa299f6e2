package com.telvodor.wms.aninterface.view;

import android.content.Context;
import android.os.Bundle;


import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.log.JournalLogger;

import java.util.List;

/**
 * Abstract fragment base with BaseView defaults. Unlike ActivityWrapper it does not define
 * showMessage, showHint, showStockResponse, setChecks, showPositionInfo or setTitleText.
 */
public abstract class BaseViewFragment extends FragmentWrapper implements BaseView{
    @Override
    public void showSomethingInfo(int code, String message){

    }
    /**
     * Returns null here, as do getContext2 and getActivityContext.
     */
    @Override
    public String getSomeText() {
        return null;
    }

    /**
     * Toast and the loading calls only write to the journal log; nothing appears on screen.
     */
    @Override
    public void toast(String toastMsg) {
        JournalLogger.log("toast:"+toastMsg);
    }

    @Override
    public Context getContext2() {
        return null;
    }

    @Override
    public void hideLoading2() {
        JournalLogger.log("hideLoadingView: ");
    }

    @Override
    public void showLoadingView() {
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

    /**
     * Navigation and result calls do nothing by default.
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
}
