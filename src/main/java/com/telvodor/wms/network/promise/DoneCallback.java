package com.telvodor.wms.network.promise;

public interface DoneCallback<T> {

    /**
     * Will be called if the promise is resolved
     *
     * @param result The result of the resolved promise
     */
    void onDone(T result);
}
