/*
 * Holds one package record, with goods counts, logistics and print status codes, receiver details
 * and a list of Goods lines, and lets Android pass it between components as a Parcelable. A Parcel
 * carries no field names, so writeToParcel and the Parcel constructor must visit the fields in the
 * same order with the same types. CREATOR is what the framework calls to rebuild one instance or
 * an array of them.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PackageBean implements   Parcelable {
    public String pack_id = "";
    public String pack_no = "";
    public String pack_custom_no = "";
    public double goods_count = 0;
    public double goods_type_count = 0;
    public String post_weight = "";
    public String stockout_id = "";
    public String stockout_no = "";
    public boolean check_finshed;
    public String logistics_name="";
    public String pack_seq_no="";
    public int is_consign=0;
    /**
     * May be null: writeTypedList and createTypedArrayList carry a null list across as null, and
     * an empty list as an empty list.
     */
    public ArrayList<Goods> pack_detail;
    public int type=0;
    public String logistics_id="";
    public String logistics_no="";
    public int operator_id=0;
    public int pack_consign_status=0;
    public int logistics_print_status=0;
    public int pack_print_status=0;
    public int consign_status=0;
    public int packager_id=0;
    public int package_id=0;
    public int printer_id=0;
    public String created="";
    public String receiver_name="";
    public String buyer_nick="";
    public String  receiver_mobile="";
    public String receiver_area="";
    public String receiver_address="";
    public String src_tids="";
    public String collect_area="";
    public String district_name="";
    public String shop_name="";
    public String cs_remark="";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: each write pairs with the read at the same position in
        // PackageBean(Parcel), so adding or moving a field in only one of the two places makes
        // every later field read the wrong bytes.
        dest.writeString(this.pack_id);
        dest.writeString(this.pack_no);
        dest.writeString(this.pack_custom_no);
        dest.writeDouble(this.goods_count);
        dest.writeDouble(this.goods_type_count);
        dest.writeString(this.post_weight);
        dest.writeString(this.stockout_id);
        dest.writeString(this.stockout_no);
        // Stored as one byte, 1 for true and 0 for false; the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.check_finshed ? (byte) 1 : (byte) 0);
        dest.writeString(this.logistics_name);
        dest.writeString(this.pack_seq_no);
        dest.writeInt(this.is_consign);
        dest.writeTypedList(this.pack_detail);
        dest.writeInt(this.type);
        dest.writeString(this.logistics_id);
        dest.writeString(this.logistics_no);
        dest.writeInt(this.operator_id);
        dest.writeInt(this.pack_consign_status);
        dest.writeInt(this.logistics_print_status);
        dest.writeInt(this.pack_print_status);
        dest.writeInt(this.consign_status);
        dest.writeInt(this.packager_id);
        dest.writeInt(this.package_id);
        dest.writeInt(this.printer_id);
        dest.writeString(this.created);
        dest.writeString(this.receiver_name);
        dest.writeString(this.buyer_nick);
        dest.writeString(this.receiver_mobile);
        dest.writeString(this.receiver_area);
        dest.writeString(this.receiver_address);
        dest.writeString(this.src_tids);
        dest.writeString(this.collect_area);
        dest.writeString(this.district_name);
        dest.writeString(this.shop_name);
        dest.writeString(this.cs_remark);
    }


    /**
     * Leaves the declared defaults in place, e.g. goods_count 0.0 and pack_no ""; pack_detail
     * starts null and check_finshed starts false.
     */
    public PackageBean() {
    }

    protected PackageBean(Parcel in) {
        this.pack_id = in.readString();
        this.pack_no = in.readString();
        this.pack_custom_no = in.readString();
        this.goods_count = in.readDouble();
        this.goods_type_count = in.readDouble();
        this.post_weight = in.readString();
        this.stockout_id = in.readString();
        this.stockout_no = in.readString();
        this.check_finshed = in.readByte() != 0;
        this.logistics_name = in.readString();
        this.pack_seq_no = in.readString();
        this.is_consign = in.readInt();
        // Goods.CREATOR must read back exactly what Goods wrote, or every field after this list is
        // read out of alignment.
        this.pack_detail = in.createTypedArrayList(Goods.CREATOR);
        this.type = in.readInt();
        this.logistics_id = in.readString();
        this.logistics_no = in.readString();
        this.operator_id = in.readInt();
        this.pack_consign_status = in.readInt();
        this.logistics_print_status = in.readInt();
        this.pack_print_status = in.readInt();
        this.consign_status = in.readInt();
        this.packager_id = in.readInt();
        this.package_id = in.readInt();
        this.printer_id = in.readInt();
        this.created = in.readString();
        this.receiver_name = in.readString();
        this.buyer_nick = in.readString();
        this.receiver_mobile = in.readString();
        this.receiver_area = in.readString();
        this.receiver_address = in.readString();
        this.src_tids = in.readString();
        this.collect_area = in.readString();
        this.district_name = in.readString();
        this.shop_name = in.readString();
        this.cs_remark = in.readString();
    }

    /**
     * The framework finds this static field by name when it unparcels; newArray returns a typed
     * array of the given size with every slot null.
     */
    public static final Creator<PackageBean> CREATOR = new Creator<PackageBean>() {
        @Override
        public PackageBean createFromParcel(Parcel source) {
            return new PackageBean(source);
        }

        @Override
        public PackageBean[] newArray(int size) {
            return new PackageBean[size];
        }
    };

}
