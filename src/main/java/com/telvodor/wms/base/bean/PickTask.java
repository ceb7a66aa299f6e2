/*
 * Plain record of one pick task: an int id, a pick list number and id, the mode, user, cart,
 * version, setting and date as strings, and two int counters, with no logic.
 */
package com.telvodor.wms.base.bean;

public class PickTask {
    public int id;
    public String picklist_no="";
    public String picklist_id = "";
    public String model = "";//拣货方式
    public String user = "";
    public String car = "";
    public String version = "";
    public String setting = "";
    public String date = "";
    public int function_type=0;
    public int custom_num;
}
