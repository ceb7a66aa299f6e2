/*
 * Operation record with name, detail, time and a count field.
 */
package com.telvodor.wms.network.dc.bean;

public class OPTInfo {
  public String opt_name;
  public String opt_detail;
  public String opt_time;

  public int opt_action_times;
}
