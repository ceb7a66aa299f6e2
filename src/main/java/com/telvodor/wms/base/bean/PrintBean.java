/*
 * Data carrier for a print job: every constructor sets type, time and employee, then fills only
 * the fields one kind of label needs (single goods, pallet, box, package or stock-in arrival).
 * Fields a constructor skips keep their initializers: empty strings, zero counts, and null for
 * current_good, goods_details and packageInfo. Lists are stored as the references passed in, not
 * copied.
 */
package com.telvodor.wms.base.bean;

import java.util.List;

public class PrintBean {
    public int print_type = 0;//打印类型
    public String print_time = "";//打印时间
    public String print_employee = "";//打印人
    public String boxcode = "";//箱号
    public int goods_count = 0;//品种
    public int goods_num = 0;//库存
    public Goods current_good;
    public List<Goods> goods_details;//商品明细列表
    public String salver_code = "";//托盘号

    //入库单的打印信息字段
    public String arrival_no = "";//到货单
    public String warehouse_name = "";//货主仓库
    public String owner_name = "";//货主名
    /**
     * Only the arrival constructor replaces this default, and it does so even with null.
     */
    public String stcokin_type = "未知入库";//入库类型
    public String logistic_name = "";//快递公司名
    public String logistic_no = "";//快递单号
    public String sender_name = "";//发货人
    public String sender_address = "";//发货人地址
    public String sender_mobile = "";//发货人手机
    public String sender_phone = "";//发货人电话
    public String remark = "";//备注
    public PackageBean packageInfo;

    /**
     * Single-goods form: goods_details stays null and both counts stay zero.
     */
    public PrintBean(int print_type, String print_time, String print_employee, Goods current_good) {
        this.print_type = print_type;
        this.print_time = print_time;
        this.print_employee = print_employee;
        this.current_good = current_good;
    }

    /**
     * Pallet form: sets salver_code and goods_num, while goods_count stays 0 and boxcode stays
     * empty.
     */
    public PrintBean(int print_type, String print_time, String print_employee, String salver_code, List<Goods> goods_details, int goods_num) {
        this.print_type = print_type;
        this.print_time = print_time;
        this.print_employee = print_employee;
        this.goods_details = goods_details;
        this.salver_code = salver_code;
        this.goods_num = goods_num;
    }

    /**
     * Box form; goods_count comes before goods_num in the arguments.
     */
    public PrintBean(int print_type, String print_time, String print_employee, String boxcode, List<Goods> goods_details, int goods_count, int goods_num) {
        this.print_type = print_type;
        this.print_time = print_time;
        this.print_employee = print_employee;
        this.boxcode = boxcode;
        this.goods_details = goods_details;
        this.goods_count = goods_count;
        this.goods_num = goods_num;
    }

    /**
     * Package form: counts come in the same order as the box form, with boxcode left empty and
     * packageInfo attached.
     */
    public PrintBean(int print_type, String print_time, String print_employee, List<Goods> goods_details, PackageBean packageInfo, int goods_count, int goods_num) {
        this.print_type = print_type;
        this.print_time = print_time;
        this.print_employee = print_employee;
        this.goods_details = goods_details;
        this.goods_num = goods_num;
        this.goods_count = goods_count;
        this.packageInfo = packageInfo;
    }

    /**
     * Stock-in form: copies the arrival header fields one by one, so arrivalBean must be non-null.
     * Names differ in places: logistics_name and logistics_no feed logistic_name and logistic_no,
     * and sender_telno feeds sender_phone. The two counts pass through Integer.valueOf and are
     * unboxed into the int fields.
     */
    public PrintBean(int print_type, String print_time, String print_employee, List<Goods> goods_details, String stockin_type, ArrivalBean arrivalBean) {
        this.print_type = print_type;
        this.print_time = print_time;
        this.print_employee = print_employee;
        this.goods_details = goods_details;
        this.stcokin_type = stockin_type;
        this.arrival_no = arrivalBean.arrival_no;
        this.warehouse_name = arrivalBean.warehouse_name;
        this.owner_name = arrivalBean.owner_name;
        this.logistic_name = arrivalBean.logistics_name;
        this.logistic_no = arrivalBean.logistics_no;
        this.sender_name = arrivalBean.sender_name;
        this.sender_address = arrivalBean.sender_address;
        this.sender_mobile = arrivalBean.sender_mobile;
        this.sender_phone = arrivalBean.sender_telno;
        this.goods_num = Integer.valueOf(arrivalBean.goods_num);
        this.goods_count = Integer.valueOf(arrivalBean.goods_count);
        this.remark = arrivalBean.remark;
    }

}
