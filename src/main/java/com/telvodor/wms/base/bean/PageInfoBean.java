/*
 * Plain holder for a page name, its update state and a time string.
 */
package com.telvodor.wms.base.bean;

public class PageInfoBean {
    public String page_name ;
    //页面的更新状态
    public int page_state;
    public String state_time;
}
