/*
 * Groups a task count, a task id and its goods list into one Parcelable so the set can travel
 * between Android components. The two ints are written before the list and read back in that same
 * order.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PositionContactTask implements Parcelable {

    public int task_num = 0;                   //任务数量
    public int task_id = 0;                    //任务id
    public ArrayList<Goods> goods_list;      //货品信息


    public PositionContactTask() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.task_num);
        dest.writeInt(this.task_id);
        // A null goods_list is written as -1 and comes back as null, not as an empty list.
        dest.writeTypedList(this.goods_list);
    }

    protected PositionContactTask(Parcel in) {
        this.task_num = in.readInt();
        this.task_id = in.readInt();
        this.goods_list = in.createTypedArrayList(Goods.CREATOR);
    }

    public static final Creator<PositionContactTask> CREATOR = new Creator<PositionContactTask>() {
        @Override
        public PositionContactTask createFromParcel(Parcel source) {
            return new PositionContactTask(source);
        }

        @Override
        public PositionContactTask[] newArray(int size) {
            return new PositionContactTask[size];
        }
    };
}
