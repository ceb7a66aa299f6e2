/*
 * Holds an order header with its goods lines and pick-order list, and passes it between Android
 * components as a Parcelable. writeToParcel flattens the fields in a fixed sequence, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same sequence. A
 * field added to one side must therefore go at the same position in the other. Nested Goods and
 * PickListOrder values are rebuilt through their own CREATOR objects.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AdjustResponse implements Parcelable {
    public String adjust_no;        // 单据编号
    public String owner_no;         // 货主编码
    public String owner_name;       // 货主名称
    public String warehouse_no;     // 仓库编码
    public String warehouse_name;   // 仓库名字
    public int open_boxcode_mgr;    // 是否启用箱号
    public ArrayList<Goods> details; // 商品明细
    /**
     * Unlike the details list, this single Goods is parcelled with writeParcelable, which also
     * stores its class name, so reading it back needs a class loader.
     */
    public Goods order;
    /**
     * order_type(获取到的单据类型):
     * AdjustBackOrder(退回)
     * AdjustOutOrder(出库)
     * AdjustTransOutOrder(拣货调拨单->调出)
     * AdjustTransInOrder(拣货调拨单->调入)
     * AdjustAdjustInOrder(调拨入库单)
     **/
    public String order_type;
    public String order_no;          // 原单据编号
    public String order_id;          // 原单据ID

    /**
     * 移货单详情部分
     * */
    public String pick_id;          // 分配单或拣货单ID
    public String pick_no;          // 分配单或拣货单单号
    public String collect_area;     // 收集区
    public String group_name;       // 当前拣货单号

    public String adjust_id;        // 调拨单ID
    /**
     * The "0" default only holds for objects built with the no-arg constructor; unparcelling
     * overwrites it with whatever was written, including null.
     */
    public String unsales_stockout_id = "0";     //非销售出库调拨的出入调拨单ID
    public int act_type;            // 销售/非销售操作类型：1-分配拣货/2-加急拣货/3-普通拣货/4-缺货处理
    public int pick_seq;            // 开始销售拣货时间：1-PDA/PC波次拣货/2-PC打包拣货入框
    public int pick_count;          // 拣货单数量(此处为拣货单未完全完成的拣货单数量)
    public String remark;
    public String receiver_address;
    public ArrayList<PickListOrder> order_array;

    public String owner_id;
    /**
     * This flag and the four counters below start at 0 and are the last values written to and read
     * from the Parcel.
     */
    public int is_other_dervice = 0; //非自身仓库的出库调拨
    public int assign_type_count = 0; //分配拣货扫描无数量商品记数
    public int urgent_type_count = 0; //加急拣货扫描无数量商品记数
    public int normal_type_count = 0; //普通拣货扫描无数量商品记数
    public int shortage_type_count = 0; //缺货拣货扫描无数量商品记数

    public AdjustResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.adjust_no);
        dest.writeString(this.owner_no);
        dest.writeString(this.owner_name);
        dest.writeString(this.warehouse_no);
        dest.writeString(this.warehouse_name);
        dest.writeInt(this.open_boxcode_mgr);
        // writeTypedList records the list length, or -1 for a null list, followed by each Goods,
        // and createTypedArrayList turns that back into a new list or null.
        dest.writeTypedList(this.details);
        dest.writeParcelable(this.order, flags);
        dest.writeString(this.order_type);
        dest.writeString(this.order_no);
        dest.writeString(this.order_id);

        dest.writeString(this.pick_id);
        dest.writeString(this.pick_no);
        dest.writeString(this.collect_area);
        dest.writeString(this.group_name);
        dest.writeString(this.adjust_id);
        dest.writeString(this.unsales_stockout_id);
        dest.writeInt(this.act_type);
        dest.writeInt(this.pick_seq);
        dest.writeInt(this.pick_count);
        dest.writeString(this.remark);
        dest.writeString(this.receiver_address);
        dest.writeTypedList(this.order_array);
        dest.writeString(this.owner_id);
        dest.writeInt(this.is_other_dervice);
        dest.writeInt(this.assign_type_count);
        dest.writeInt(this.urgent_type_count);
        dest.writeInt(this.normal_type_count);
        dest.writeInt(this.shortage_type_count);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, and the types must match too,
     * since a readInt where a string was written misaligns the rest of the Parcel.
     */
    protected AdjustResponse(Parcel in) {
        this.adjust_no = in.readString();
        this.owner_no = in.readString();
        this.owner_name = in.readString();
        this.warehouse_no = in.readString();
        this.warehouse_name = in.readString();
        this.open_boxcode_mgr = in.readInt();
        this.details = in.createTypedArrayList(Goods.CREATOR);
        // Goods' class loader resolves the class name stored by writeParcelable; a null written
        // value comes back as null.
        this.order = in.readParcelable(Goods.class.getClassLoader());
        this.order_type = in.readString();
        this.order_no = in.readString();
        this.order_id = in.readString();

        this.pick_id = in.readString();
        this.pick_no = in.readString();
        this.collect_area = in.readString();
        this.group_name = in.readString();
        this.adjust_id = in.readString();
        this.unsales_stockout_id = in.readString();
        this.act_type = in.readInt();
        this.pick_seq = in.readInt();
        this.pick_count = in.readInt();
        this.remark = in.readString();
        this.receiver_address = in.readString();
        this.order_array = in.createTypedArrayList(PickListOrder.CREATOR);
        this.owner_id = in.readString();
        this.is_other_dervice = in.readInt();
        this.assign_type_count = in.readInt();
        this.urgent_type_count = in.readInt();
        this.normal_type_count = in.readInt();
        this.shortage_type_count = in.readInt();
    }

    /**
     * Parcel and Bundle use this CREATOR to rebuild single objects and to allocate arrays of them
     * when unparcelling.
     */
    public static final Creator<AdjustResponse> CREATOR = new Creator<AdjustResponse>() {
        @Override
        public AdjustResponse createFromParcel(Parcel source) {
            return new AdjustResponse(source);
        }

        @Override
        public AdjustResponse[] newArray(int size) {
            return new AdjustResponse[size];
        }
    };
}
