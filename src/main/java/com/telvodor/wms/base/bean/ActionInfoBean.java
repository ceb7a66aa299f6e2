/*
 * Plain holder of four public fields, two ints and two strings, with no logic.
 */
package com.telvodor.wms.base.bean;

/**
 * 操作信息
 */

public class ActionInfoBean {
    public int opt_action_id;
    public String opt_action_time;
    public int opt_action_state;
    public String opt_action_info;
}
