package com.telvodor.wms.base.bean;

/**
 * Plain holder of device details. All fields start null.
 */
public class DeviceInfo {
    public String platform;//操作系统
    public String sys_version;//系统版本
    public String brand;//设备品牌
    public String model;//设备型号
    public String device_id;//设备唯一标识
    public String cpu;//cpu型号

}
