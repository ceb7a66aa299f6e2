/*
 * Describes an HTTP request for NetClient: its method, URL, headers and parameters. build produces
 * the body text that NetClient sends as UTF-8 for POST, and hasData decides whether any body is
 * written.
 */
package com.telvodor.wms.network.net;

import java.util.Map;

public interface Request {

    //请求方法
    HttpMethod getMethod();

    //请求地址
    String getUrl();

    //请求参数
    Map<String, String> getParams();

    //设置请求头
    void setHeaders(Map<String, String> headers);

    //获取请求头
    Map<String, String> getHeaders();

    void setParams(Map<String, String> params);

    String build();

    //添加请求参数
    void setParams(String key, String value);

    //添加请求头数据
    void setHeader(String key, String value);

    boolean hasData();
}
