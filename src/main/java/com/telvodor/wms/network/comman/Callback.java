/*
 * Single-method callback that hands one result value to the listener.
 */
package com.telvodor.wms.network.comman;

public interface Callback<T> {
    void response(T t);
}
