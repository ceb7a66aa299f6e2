package com.telvodor.wms.base.bean;

/**
 * The reply to login: the operator, the session id sent back as the PHPSESSID cookie, and the
 * employee's number and short name.
 */
public class LoginResponse {
    public int operator_id;
    public String session;
    public String employee_no;
    public String shortname;
}
