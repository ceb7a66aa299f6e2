/*
 * Order-type option; the name goes to SelectListItem and is kept beside an int type.
 */
package com.telvodor.wms.base.bean;

/**
 * 单据类型选项
 */
public class OrderType extends SelectListItem {
    public String name;
    public int type;

    public OrderType(String name, int type) {
        super(name);
        this.name = name;
        this.type = type;
    }
}
