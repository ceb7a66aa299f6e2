/*
 * Replacement for okhttputils' OkHttpRequestBuilder (not served).
 */
package com.zhy.http.okhttp.builder;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }
}
