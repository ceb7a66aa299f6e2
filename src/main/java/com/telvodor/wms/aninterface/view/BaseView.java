/*
 * Declares the view contract that every interface in this package except Checkable extends:
 * messages, toasts, tips and error dialogs, loading and progress indicators, goods, barcode,
 * position and stock pickers, page navigation with Bundles, and Context access. A class
 * implementing any sub-interface must implement all of these as well. Several sub-interfaces add
 * overloads of names declared here, such as showLoadingView, showConfirmDialog and
 * showGoodsSelectDialog.
 */
package com.telvodor.wms.aninterface.view;

import android.content.Context;
import android.os.Bundle;

import com.telvodor.wms.base.bean.CargoArea;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.Position;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.base.bean.Warehouse;

import java.util.List;

public interface BaseView {

    void showMessage(String stringStr);

    void showGoodsSelectDialog(List<Goods> items, List<String> selectItems, String selectedSku);

    void hideLoading2();

    void showLoading3();

    String getSomeText();

    Context getContext2();

    Context getActivityContext();

    void showError(int errorCode, String msg);

    /**
     * Unlike showError, takes a third isMsg flag; both carry an int error code with the message.
     */
    void showErrorDialog(int errorCode, String msg, boolean isMsg);

    void showToast(String msg);

    void showErrorMessage(String msg);

    void showLongToast(String msg);

    void showTipDialog(String msg);

    void showBarcodeSelectDialog(Goods goodsinfo, List<String> barcodesList, String goodsCode, boolean isSelectBarcode);

    void showInfoDialog(String stringStr);

    /**
     * Overloaded by showCodeMessage(int, String) further down; only this form takes the isSN flag.
     */
    void showCodeMessage(int code,String msg,boolean isSN);

    void dismissDialog();

    void startPage(Bundle bundle);

    /**
     * Sub-interfaces such as AdjustView overload this name with an (int, List<Goods>) form, so the
     * argument list decides which one is called.
     */
    void showPositionDialog(List<Goods> allList, List<Position> selectItems, List<CargoArea> areas,
            Goods currentGoods, CargoArea selectedCargoArea, Warehouse selectedWarehouse);

    void showWarningDialog(String stringStr);

    void setEmptyViewVisible(boolean isListEmpty);

    void showConfirmDialog(String stringStr);

    void openPage(int codeType, Bundle bundle);

    void showInputDialog(String description, String hint);

    /**
     * openPage, openPageForResult and startPageForResult share the (int, Bundle) shape and differ
     * only by name, so a call site has to pick the right one.
     */
    void openPageForResult(int codeType, Bundle bundle);

    void showGoodsBarcodeDialog(Goods goodsInfo, List<String> selectItems, String keyWord);

    void showGoodsCodeDialog(List<Goods> otherList, List<String> barcodesList, String fixedBarcode, int codeType);

    void showStockDialog(StockResponse response, List<String> barcodesList, String cargoCode);

    void showOtherGoodsDialog(List<Goods> otherList, List<String> barcodesList, String fixedBarcode);

    /**
     * Takes a raw boolean array, so its length and the meaning of each index are agreed between
     * caller and implementer, not enforced by the type.
     */
    void showErrorFlags(boolean[] errorFlag, String cargoSameTitle);

    void showProgress(String stringStr);

    void setViewText(int id, String msg);

    void showCodeDialog(int code, String msg);

    void showCode(int code);

    void refreshView();

    void toast(String toastMsg);

    /**
     * Many sub-interfaces add an overload showLoadingView(boolean canCancel); both forms must be
     * implemented.
     */
    void showLoadingView();

    void showSomethingInfo(int code, String message);

    void startPageForResult(int requestCode, Bundle data);

    void finishWithResult(int code, Bundle data);

    void showTip(String message);

    void showResultDialog(int code, String detail, boolean isFinish);

    void showMatchResult(int code, String matchCount, boolean isExactlyMatch);

    void showAlert(String message);

    void showGoodsResult(List<Goods> goodsList, List<String> goodsScanHistory, String tipMessage, int executeType);

    void refreshGoods(List<Goods> goodsList, List<String> scanHistory, String tipMessage);

    void showNotice(String message);

    void showInputResult(List<Goods> goodsList, List<String> scanHistory, String inputedBarcode);

    void onOperateResult(boolean isSuccess);

    void showErrorLog(String msg, String errorLog);

    void showCodeMessage(int code, String message);

    void setItemCount(int size);

    void showGoodsInfo(Goods goods, List<String> scanHistory, String type, boolean isSuccess);

    void showGoodsDetail(Goods goods, List<String> scanHistory, String id);

    void showWarning(String message);

    void showStatusMessage(int code, String message);

    void showText(String message);

    void showPrintDialog(int type, Bundle bundle);

    void showBoxPicked(Goods goods, List<String> showTypes, String num);

    void finishPage();
}
