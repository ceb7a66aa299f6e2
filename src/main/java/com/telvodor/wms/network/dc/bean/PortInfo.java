/*
 * Plain record of one port call: name, action id, time, success flag, ongoing time and error text.
 */
package com.telvodor.wms.network.dc.bean;

public class PortInfo {

  public String port_name;

  public String action_id;

  public String port_time;

  public String is_success;

  public String ongoing_time;

  public String error_info;
}
