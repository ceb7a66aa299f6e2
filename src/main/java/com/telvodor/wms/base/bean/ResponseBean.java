/*
 * Holds only a numeric result code and has a no-argument constructor.
 */
package com.telvodor.wms.base.bean;

public class ResponseBean {
    public int code;

    public ResponseBean() {
    }
}
