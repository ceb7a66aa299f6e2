/*
 * Describes a scanned box code or barcode with its source and target positions, scan type and
 * quantities. Several constructors each fill a different subset of fields, and the rest keep their
 * declared defaults (empty strings and zeros). It is Parcelable, but the parcel carries only
 * boxcode, the two position numbers, scan_num, scan_type and start_num. After a round trip,
 * spec_id, is_sn_enable, box_num, barcode and salver_code come back at their defaults.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 箱码
 */
public class Box implements Parcelable {
    public String spec_id = "";
    public String boxcode = "";
    public String from_position_no = "";
    public String to_position_no = "";
    public double scan_num = 0; // 箱子上码的数量
    public int scan_type = 0;
    public double start_num = 0;
    public int is_sn_enable = 0;
    public double box_num = 0;
    public String barcode = "";
    public String salver_code = "";

    public Box(String boxcode, String from_position_no, String to_position_no, int scan_type, double box_num, double scan_num) {
        this.boxcode = boxcode;
        this.from_position_no = from_position_no;
        this.to_position_no = to_position_no;
        this.scan_type = scan_type;
        this.scan_num = scan_num;
        this.box_num = box_num;
    }

    /**
     * Only the order of the parameter types separates this from the next constructor: here the
     * source position comes second, there the target position comes last.
     */
    public Box(String boxcode, String from_position_no, int scan_type, double scan_num) {
        this.boxcode = boxcode;
        this.from_position_no = from_position_no;
        this.scan_type = scan_type;
        this.scan_num = scan_num;
    }

    public Box(String boxcode, int scan_type, double scan_num, String to_position_no) {
        this.boxcode = boxcode;
        this.to_position_no = to_position_no;
        this.scan_type = scan_type;
        this.scan_num = scan_num;
    }

    /**
     * Shares its parameter types with the next constructor in a different order. A call with two
     * int literals, such as new Box("B1", 3, 2), fits both through widening, neither is more
     * specific, and it does not compile.
     */
    public Box(String boxcode, int scan_type, double scan_num) {
        this.boxcode = boxcode;
        this.scan_type = scan_type;
        this.scan_num = scan_num;
    }

    /**
     * Sets box_num, not scan_num, and takes scan_type last.
     */
    public Box(String boxcode, double box_num, int scan_type) {
        this.boxcode = boxcode;
        this.scan_type = scan_type;
        this.box_num = box_num;
    }

    /**
     * Fills barcode rather than boxcode, so boxcode stays an empty string.
     */
    public Box(String barcode, int scan_type, String spec_id) {
        this.barcode = barcode;
        this.scan_type = scan_type;
        this.spec_id = spec_id;
    }

    /**
     * Sets only the two quantities, so every code and position stays an empty string.
     */
    public Box(double startNum, double scannedNum) {
        this.start_num = startNum;
        this.scan_num = scannedNum;
    }

    public Box(String boxcode, int scan_type, String spec_id, int is_sn_enable) {
        this.boxcode = boxcode;
        this.scan_type = scan_type;
        this.spec_id = spec_id;
        this.is_sn_enable = is_sn_enable;
    }

    public Box() {}

    public static final Creator<Box> CREATOR = new Creator<Box>() {
        @Override
        public Box createFromParcel(Parcel in) {
            return new Box(in);
        }

        @Override
        public Box[] newArray(int size) {
            return new Box[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(boxcode);
        parcel.writeString(from_position_no);
        parcel.writeString(to_position_no);
        parcel.writeDouble(scan_num);
        parcel.writeInt(scan_type);
        parcel.writeDouble(start_num);
    }

    protected Box(Parcel in) {
        boxcode = in.readString();
        from_position_no = in.readString();
        to_position_no = in.readString();
        scan_num = in.readDouble();
        scan_type = in.readInt();
        start_num = in.readDouble();
    }

}
