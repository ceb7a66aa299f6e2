/*
 * Plain public fields: numeric id, employee number and short name.
 */
package com.telvodor.wms.base.bean;

/**
 * 员工
 */
public class Employee {
    public int employee_id;
    public String employee_no;
    public String shortname;
}
