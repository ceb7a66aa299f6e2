/*
 * Process-wide publisher that fans each posted barcode string out to every subscribed observer, in
 * subscription order. The single instance lives in a nested holder class, so it is created the
 * first time getInstance runs.
 */
package com.telvodor.wms.utils;

import com.telvodor.wms.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class BarcodeManager implements BarcodeObservable {
    private List<BarcodeObserver> mBarcodeObservers = null;

    private BarcodeManager() {
        mBarcodeObservers = new ArrayList<>();
    }

    public static BarcodeManager getInstance() {
        return BarcodeFactory.instance;
    }

    @Override
    public void postBarcode(String barcode) {
        notifyAllObserver(barcode);
    }

    private void notifyAllObserver(String barcode) {
        // Delivering from a copy lets an observer subscribe or unsubscribe inside receivedBarcode
        // without breaking the loop; such changes take effect from the next post.
        List<BarcodeObserver> observers = new ArrayList<>(mBarcodeObservers);
        int size = observers.size();
        for (int i = 0; i < size; i++) {
            observers.get(i).receivedBarcode(barcode);
        }
    }

    @Override
    public void subscribe(BarcodeObserver observer) {
        // contains compares with equals, so an equal observer is logged instead of added twice.
        if (!mBarcodeObservers.contains(observer)) {
            mBarcodeObservers.add(observer);
        } else {
            Logger.log("observer:" + observer + " had added!");
        }
    }

    @Override
    public void unSubscribe(BarcodeObserver observer) {
        mBarcodeObservers.remove(observer);
    }

    private static class BarcodeFactory {
        private static BarcodeManager instance = new BarcodeManager();
    }

}
