/*
 * Holds one batch record as a selectable list item whose label is batch_no. It is Parcelable, so
 * it can be passed between Android components: it writes the four batch fields and then the
 * inherited showName and key.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BatchResponse extends SelectListItem implements Parcelable {

    public String batch_id;
    public String batch_no;
    public String modified;
    public String created;

    public BatchResponse(){}

    @Override
    public String toString() {
        return batch_no;
    }

    public static final Creator<BatchResponse> CREATOR = new Creator<BatchResponse>() {
        @Override
        public BatchResponse createFromParcel(Parcel in) {
            return new BatchResponse(in);
        }

        @Override
        public BatchResponse[] newArray(int size) {
            return new BatchResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the Parcel constructor below field for field, because a
        // Parcel is read back in sequence. The inherited showName and key come last, after the
        // batch fields.
        parcel.writeString(batch_id);
        parcel.writeString(batch_no);
        parcel.writeString(modified);
        parcel.writeString(created);

        parcel.writeString(showName);
        parcel.writeString(key);
    }

    protected BatchResponse(Parcel in) {
        batch_id = in.readString();
        batch_no = in.readString();
        modified = in.readString();
        created = in.readString();

        showName = in.readString();
        key = in.readString();
    }

}
