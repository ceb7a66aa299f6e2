/*
 * Plain data holder for one goods line: spec, owner, position, batch, dates and a quantity kept as
 * a string, plus a list of per-box entries.
 */
package com.telvodor.wms.base.bean;

import java.util.ArrayList;

public class DownGood {
    public int custom_id=0;
    public String spec_id ="";
    public ArrayList<DownGoodBox> boxcode_array;
    public String position_no = "";
    public String owner_id = "";
    public String unique_hash = "";
    public String num = "0";
    /**
     * Starts at -1 rather than 0 until a batch is assigned.
     */
    public int batch_id = -1;
    public String production_date = "";
    public String expire_date = "";
}
