/*
 * Record of a skipped goods entry whose fields default to empty strings or zero, so none of them
 * starts as null.
 */
package com.telvodor.wms.base.bean;

public class SkipGood {
    public String spec_id = "";
    public String position_id = "";
    public String owner_id = "";
    public String stockout_id = "";
    public int status = 0;
    public int type = 0;
    public String num = "0";
    public String goods_name = "";
}
