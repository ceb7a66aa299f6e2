/*
 * Holds an arrival notice's sender, logistics, source-order and warehouse fields plus its goods
 * list, and passes it between Android components as a Parcelable. writeToParcel writes each field
 * in declaration order, and the protected Parcel constructor, reached through CREATOR, reads them
 * back in the same order, so both must change together. toString yields the notice number, and
 * getWarehouseId exposes the numeric warehouse id as text.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ArrivalBean implements Parcelable {
    public String arrival_id;
    public String arrival_no;     //到货通知单编号
    public String logistics_name;   //快递公司编码
    public String logistics_no;
    public String provider_name;    //供应商名称
    public String sender_mobile;
    public String src_order_no;
    public String src_order_id;
    public String src_order_type;   //来源单据类型:PO(采购单)/RETURN(退货单)/TRADE(销售单)/OTHER(其他)
    public String sender_telno;     //寄件人联系电话 固定电话
    public String sender_address;   //寄件人地址
    public String sender_name;      //寄件人名称
    public String warehouse_no;     //收货仓库
    public String owner;
    public String warehouse_name;   //收货仓库名称
    public String owner_name;       //货主名称
    public String goodsBreeds;      //商品品类数
    public String goods_type;       //商品种类数
    public String creator_name;     //创建人名称
    /**
     * Defaults to "0" only for fresh objects; an unparcelled copy carries the written value
     * instead, which may be null.
     */
    public String number = "0";            //快递运单号
    public String remark;
    public String buyer_nick;
    public List<Goods> goodsList;
    public int warehouse_id = 0;
    /**
     * goods_num and goods_count are kept as strings defaulting to "0", unlike the int
     * warehouse_id.
     */
    public String goods_num = "0";
    public String goods_count = "0";

    public ArrivalBean() {
    }
    /**
     * Turns the int id into text by string concatenation, e.g. warehouse_id 12 gives "12" and the
     * default 0 gives "0".
     */
    public String getWarehouseId(){
        return warehouse_id+"";
    }


    /**
     * Returns arrival_no, so anything that prints this object shows the notice number, or null
     * when it was never set.
     */
    @Override
    public String toString() {
        return arrival_no;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the constructor below one for one; goodsList goes as a typed
     * list and warehouse_id is the only int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.arrival_id);
        dest.writeString(this.arrival_no);
        dest.writeString(this.logistics_name);
        dest.writeString(this.logistics_no);
        dest.writeString(this.provider_name);
        dest.writeString(this.sender_mobile);
        dest.writeString(this.src_order_no);
        dest.writeString(this.src_order_id);
        dest.writeString(this.src_order_type);
        dest.writeString(this.sender_telno);
        dest.writeString(this.sender_address);
        dest.writeString(this.sender_name);
        dest.writeString(this.warehouse_no);
        dest.writeString(this.owner);
        dest.writeString(this.warehouse_name);
        dest.writeString(this.owner_name);
        dest.writeString(this.goodsBreeds);
        dest.writeString(this.goods_type);
        dest.writeString(this.creator_name);
        dest.writeString(this.number);
        dest.writeString(this.remark);
        dest.writeString(this.buyer_nick);
        // A null goodsList is written as a length of -1 and comes back as null.
        dest.writeTypedList(this.goodsList);
        dest.writeInt(this.warehouse_id);
        dest.writeString(this.goods_num);
        dest.writeString(this.goods_count);
    }

    /**
     * Reads back in writeToParcel order, rebuilding goodsList through Goods.CREATOR.
     */
    protected ArrivalBean(Parcel in) {
        this.arrival_id = in.readString();
        this.arrival_no = in.readString();
        this.logistics_name = in.readString();
        this.logistics_no = in.readString();
        this.provider_name = in.readString();
        this.sender_mobile = in.readString();
        this.src_order_no = in.readString();
        this.src_order_id = in.readString();
        this.src_order_type = in.readString();
        this.sender_telno = in.readString();
        this.sender_address = in.readString();
        this.sender_name = in.readString();
        this.warehouse_no = in.readString();
        this.owner = in.readString();
        this.warehouse_name = in.readString();
        this.owner_name = in.readString();
        this.goodsBreeds = in.readString();
        this.goods_type = in.readString();
        this.creator_name = in.readString();
        this.number = in.readString();
        this.remark = in.readString();
        this.buyer_nick = in.readString();
        this.goodsList = in.createTypedArrayList(Goods.CREATOR);
        this.warehouse_id = in.readInt();
        this.goods_num = in.readString();
        this.goods_count = in.readString();
    }

    /**
     * Used by Parcel and Bundle to rebuild ArrivalBean objects and arrays of them.
     */
    public static final Creator<ArrivalBean> CREATOR = new Creator<ArrivalBean>() {
        @Override
        public ArrivalBean createFromParcel(Parcel source) {
            return new ArrivalBean(source);
        }

        @Override
        public ArrivalBean[] newArray(int size) {
            return new ArrivalBean[size];
        }
    };
}
