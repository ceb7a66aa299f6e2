/*
 * Lists three request kinds, POST, GET and UPFILE, with no behaviour attached.
 */
package com.telvodor.wms.network.net;

public enum HttpMethod {
    POST,
    GET,
    UPFILE
}
