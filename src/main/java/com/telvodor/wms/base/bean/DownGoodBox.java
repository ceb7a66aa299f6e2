/*
 * Pairs one box code with its quantity, held as a string that defaults to "0".
 */
package com.telvodor.wms.base.bean;

public class DownGoodBox {
    public String boxcode = "";
    public String box_num = "0";
}
