/*
 * Final subclass of APP whose onCreate runs an empty initStubs hook, then APP's onCreate.
 */
package com.telvodor.wms;

public final class APP_ extends APP {

    @Override
    public void onCreate() {
        initStubs();
        super.onCreate();
    }

    private void initStubs() {
        // do nothing...
    }

}
