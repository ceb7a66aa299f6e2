/*
 * Device and software version record; writeBaseInfo leaves type unset.
 */
package com.telvodor.wms.network.dc.bean;

public class BaseInfo {

  public String type;

  public String soft_version;

  public String device_version;

  public String device_info;
}
