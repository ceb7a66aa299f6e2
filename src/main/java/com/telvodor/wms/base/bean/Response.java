/*
 * Holds a result code and message, and success() is true only for code 0.
 */
package com.telvodor.wms.base.bean;

public class Response {
    public int code;
    public String message;

    public boolean success() {
        return code == 0;
    }
}
