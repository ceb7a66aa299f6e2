/*
 * Upload payload grouping account, user, software and device identifiers with lists of OPTInfo and
 * APIInfo records; the string fields start with fixed default values.
 */
package com.telvodor.wms.network.dc.bean;

import java.util.List;

public class BaseUploadInfo {

  public String account = "pdatest";

  public String user_id = "admin";

  public String soft_version = "1.4.9";

  public String device_id = "123456";

  public String device_model = "kl";

  public List<OPTInfo> opt_info;

  public List<OPTInfo> opt_detail_info;

  public List<APIInfo> api_info;

  public List<APIInfo> api_err_info;

}
