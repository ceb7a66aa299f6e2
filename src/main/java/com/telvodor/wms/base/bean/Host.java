package com.telvodor.wms.base.bean;

/**
 * 打印机主机(打印端口)
 */
public class Host {
    public String port_id;
    public String port_name;
    public String ip;
    public String port;
    public String status;          //"0"-停用
    public String warehouse_ids;   //"0"-全部仓库,否则为逗号分隔的仓库ID
    public String unique_code;

    @Override
    public String toString() {
        return port_name;
    }
}
