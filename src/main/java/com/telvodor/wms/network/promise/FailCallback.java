package com.telvodor.wms.network.promise;

public interface FailCallback<E> {

    /**
     * Will be called if the promise was rejected.
     *
     * @param rejection The reason why the promise was rejected.
     */
    void onFail(E rejection);
}
