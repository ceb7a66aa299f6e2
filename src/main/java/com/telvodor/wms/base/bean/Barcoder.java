/*
 * Wraps one public string value passed to the constructor.
 */
package com.telvodor.wms.base.bean;

/**
 * 服务器返回的扫的条码
 */

public class Barcoder {

    public String value;

    public Barcoder(String value) {
        this.value = value;
    }

}
