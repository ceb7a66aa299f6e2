/*
 * Generic one-method callback that receives a result of type T.
 */
package com.telvodor.wms.network.callback;

public interface ResultCallback<T> {
    void onResult(T result);
}
