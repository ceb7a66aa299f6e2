/*
 * Carries the header of an inventory count batch. isNormal checks that a batch number came back,
 * and toString gives a labelled batch number for display. The class is Parcelable: type is written
 * after the other fields even though it is declared first, and the Parcel constructor reads in
 * that same order. Any new field must be added at the same place in both.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvodor.wms.base.utils.StringUtil;

public class PositionInventoryResponse implements Parcelable {

    // 0:以商品为主, 1:以货位为主
    public int type;
    // 【Integer】目标货位所属货主
    public int owner_id;
    // 【String】盘点批次号
    public String pd_sys_no;
    // 【Integer】盘点人ID
    public int creator_id;
    // 【Integer】操作仓库ID
    public int warehouse_id;
    // 【Integer】操作模式
    public int mode;
    // 【Integer】操作状态
    public int status;
    // 【String】备注
    public String remark;
    // 【String】修改时间
    public String modified;
    // 【String】创建时间
    public String created;
    /**
     * Both default to 0 for objects built with the no-argument constructor, and they are the last
     * two values in the Parcel.
     */
    public int origin_owner_id = 0;
    public int pd_type = 0;//盘点类型

    /**
     * True when StringUtil.isEmpty reports pd_sys_no as non-empty, so a response with no batch
     * number counts as not normal.
     */
    public boolean isNormal() {
        return !StringUtil.isEmpty(pd_sys_no);
    }

    @Override
    public String toString() {
        // A missing batch number gives the label followed by "null".
        return "盘点单号:" + pd_sys_no;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.owner_id);
        dest.writeString(this.pd_sys_no);
        dest.writeInt(this.creator_id);
        dest.writeInt(this.warehouse_id);
        dest.writeInt(this.mode);
        dest.writeInt(this.status);
        dest.writeString(this.remark);
        dest.writeString(this.modified);
        dest.writeString(this.created);
        dest.writeInt(this.type);
        dest.writeInt(this.origin_owner_id);
        dest.writeInt(this.pd_type);
    }

    public PositionInventoryResponse() {
    }

    protected PositionInventoryResponse(Parcel in) {
        this.owner_id = in.readInt();
        this.pd_sys_no = in.readString();
        this.creator_id = in.readInt();
        this.warehouse_id = in.readInt();
        this.mode = in.readInt();
        this.status = in.readInt();
        this.remark = in.readString();
        this.modified = in.readString();
        this.created = in.readString();
        this.type = in.readInt();
        this.origin_owner_id = in.readInt();
        this.pd_type = in.readInt();
    }

    public static final Creator<PositionInventoryResponse> CREATOR = new Creator<PositionInventoryResponse>() {
        @Override
        public PositionInventoryResponse createFromParcel(Parcel source) {
            return new PositionInventoryResponse(source);
        }

        @Override
        public PositionInventoryResponse[] newArray(int size) {
            return new PositionInventoryResponse[size];
        }
    };
}
