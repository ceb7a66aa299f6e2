/*
 * Plain record of one user action with its page, timing, success flag and error text.
 */
package com.telvodor.wms.network.dc.bean;

public class ActionDetail {
  public String action_name;

  public String page_id;

  public String action_id;

  public long action_time;

  public String is_success = "1";

  public long ongoing_time;

  public String error_info = "error";
}
