/*
 * Gives every LifecycleView callback an empty body, so a presenter extending this class overrides
 * only the lifecycle, list and scan events it handles, and the rest do nothing.
 */
package app;

import android.os.Bundle;

import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.StockResponse;
import com.telvodor.wms.presenter.LifecycleView;

/**
 * Root of the newer screens' presenters: the screen calls these lifecycle and list events, and a
 * presenter overrides the ones it handles.
 */
public abstract class BasePresenter implements LifecycleView {

    @Override
    public void onStart2() {
    }

    @Override
    public void onStop2() {
    }

    @Override
    public boolean isReady() {
        // This is the only default that returns a result, so a presenter that does not override
        // isReady reports itself not ready.
        return false;
    }

    /**
     * Restoring and saving state do nothing by default, so a subclass must override both to keep
     * anything across recreation.
     */
    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveState(Bundle outState) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showToast(String msg) {
    }

    @Override
    public void onTabSelected(int tabNumber) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onRangeChanged(int left, int right) {
    }

    /**
     * A call that a subclass does not override is dropped silently, so a missing override shows up
     * only as nothing happening on screen.
     */
    @Override
    public void addGoods(Goods goods, String shortcode, int count) {
    }

    @Override
    public void clearList() {
    }

    @Override
    public void showGoodsDetail(Goods goods, String shortCode) {
    }

    @Override
    public void showGoodsInfo(Goods goods, String inputCode) {
    }

    @Override
    public void confirmGoods(Goods goods, String shortCode) {
    }

    @Override
    public void showItem(int index, String shortcode) {
    }

    @Override
    public void onExit() {
    }

    @Override
    public void showStock(StockResponse stockResponse, int quantity, String shortcode) {
    }
}
