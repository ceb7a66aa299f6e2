/*
 * Business order-type option; the title goes to SelectListItem and is kept beside an int type.
 */
package com.telvodor.wms.base.bean;

/**
 * 业务单据类型选项
 */
public class Settings extends SelectListItem {
    public String title;
    public int type;

    public Settings(String title, int type) {
        super(title);
        this.title = title;
        this.type = type;
    }
}
