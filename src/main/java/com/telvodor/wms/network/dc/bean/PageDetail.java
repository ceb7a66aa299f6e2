/*
 * One page visit: writePageHead sets name and open time, and writePageEnd adds stay time and
 * actions.
 */
package com.telvodor.wms.network.dc.bean;

import java.util.List;

public class PageDetail {

  public String page_id;

  public String page_name;

  public String open_time;

  public String stay_time; // 页面内停留时间

  public String next_page;

  public List<APIInfo> page_action;
}
