/*
 * Two-argument callback that delivers a pair of related values together.
 */
package com.telvodor.wms.network.comman;

public interface ToCallback<O, T> {

    void response(O t, T t2);
}
