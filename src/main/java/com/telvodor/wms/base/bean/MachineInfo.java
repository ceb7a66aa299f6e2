/*
 * Plain name-and-info pair with an empty constructor and one that sets both fields.
 */
package com.telvodor.wms.base.bean;

public class MachineInfo {
    public String name;
    public String info;

    public MachineInfo() {
    }

    public MachineInfo(String name, String info) {
        this.name = name;
        this.info = info;
    }
}
