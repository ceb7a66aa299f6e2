/*
 * Holds a user string and a display choice code that starts at "2".
 */
package com.telvodor.wms.base.bean;

public class ShowSetting {
    /**
     * 0 不显示
     * 1 显示所有库存
     * 2 显示最新一层库存
     */
    public String showwhich = "2";
    public String user;
}
