package com.telvodor.wms.base.bean;

public class BaseInfoBean {
    public int type; //1:收银员 2: 员工 3: 发货员, 4:退货员, 5:发票员
    public String account;
    public String user_name;
    public String soft_version;
}
