/*
 * Wraps a work type id and name as a selectable list item; both construction paths set key to the
 * id text and showName to the name. Only the id and name are written to a parcel. The Parcel
 * constructor rebuilds showName and key from them, so those two survive a round trip without being
 * written.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExamineWork extends SelectListItem {
    public ExamineWork() {

    }

    @Override
    public String toString() {
        return work_type_name;
    }

    public ExamineWork(int work_type_id, String work_type_name) {
        this.work_type_id = work_type_id;
        this.work_type_name = work_type_name;
        // The id becomes text for the key, e.g. id 5 gives key "5".
        this.key = String.valueOf(work_type_id);
        this.showName = this.work_type_name;
    }

    public int work_type_id = 0;
    public String work_type_name = "";

    public static final Parcelable.Creator<ExamineWork> CREATOR = new Parcelable.Creator<ExamineWork>() {
        @Override
        public ExamineWork createFromParcel(Parcel in) {
            return new ExamineWork(in);
        }

        @Override
        public ExamineWork[] newArray(int size) {
            return new ExamineWork[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(work_type_id);
        parcel.writeString(work_type_name);
    }

    protected ExamineWork(Parcel in) {
        this.work_type_id = in.readInt();
        this.work_type_name = in.readString();
        this.showName = this.work_type_name;
        this.key = String.valueOf(this.work_type_id);
    }
}
