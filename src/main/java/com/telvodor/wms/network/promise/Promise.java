/*
 * Lets callers register success and failure handlers; each call returns the promise so calls can
 * be chained.
 */
package com.telvodor.wms.network.promise;

public interface Promise<T, E> {

    Promise<T, E> addDoneCallback(DoneCallback<T> handler);

    Promise<T, E> then(DoneCallback<T> handler);

    Promise<T, E> addFailCallback(FailCallback<E> handler);

    enum State {
        PENDING,
        REJECTED,
        RESOLVED;
    }
}
