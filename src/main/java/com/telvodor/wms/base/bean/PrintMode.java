/*
 * Describes a print template page: its title, size, outer margins, inner padding and the
 * PrintModeDetail nodes laid out on it. The getters turn the stored doubles into ints, multiplying
 * margins and padding by 4 and width and height by 8, and truncating toward zero. A non-zero
 * shared margin or padding overrides every side value. Parceling writes the title and twelve
 * doubles first, then the nodes through PrintModeDetail.CREATOR.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PrintMode implements Parcelable {

    public String title;
    public double width;
    public double height;

    public double margin = 0;
    public double margin_top = 0;
    public double margin_left = 0;
    public double margin_right = 0;
    public double margin_bottom = 0;

    public double padding = 0;
    public double padding_top = 0;
    public double padding_left = 0;
    public double padding_right = 0;
    public double padding_bottom = 0;
    public ArrayList<PrintModeDetail> nodes;


    public int getMarginTop() {
        // The side value is used only when the shared margin is exactly 0. For example, margin 0
        // and margin_top 2.5 give (int)(2.5*4) = 10, while margin 1 gives 4 whatever margin_top
        // holds.
        return (int) ((margin != 0 ? margin : margin_top) * 4);
    }

    public int getMarginBottom() {
        return (int) ((margin != 0 ? margin : margin_bottom) * 4);
    }

    public int getMarginLeft() {
        return (int) ((margin != 0 ? margin : margin_left) * 4);
    }

    public int getPaddingTop() {
        // Follows the same rule as the margin getters: padding 3 makes every side 12, while
        // padding 0 with padding_top 1.2 gives (int)4.8 = 4.
        return (int) ((padding != 0 ? padding : padding_top) * 4);
    }

    public int getPaddingBottom() {
        return (int) ((padding != 0 ? padding : padding_bottom) * 4);
    }

    public int getPaddingLeft() {
        return (int) ((padding != 0 ? padding : padding_left) * 4);
    }

    public int getWidth() {
        // Scales by 8, not by the 4 used for spacing: width 50 gives 400, and 10.06 gives
        // (int)80.48 = 80.
        return (int) (width * 8);
    }

    public int getHeight() {
        return (int) (height * 8);
    }


    /**
     * Returns the list itself, so changes made by the caller alter this template's nodes.
     */
    public ArrayList<PrintModeDetail> getNodes() {
        return nodes;
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeDouble(this.width);
        dest.writeDouble(this.height);
        dest.writeDouble(this.margin);
        dest.writeDouble(this.margin_top);
        dest.writeDouble(this.margin_left);
        dest.writeDouble(this.margin_right);
        dest.writeDouble(this.margin_bottom);
        dest.writeDouble(this.padding);
        dest.writeDouble(this.padding_top);
        dest.writeDouble(this.padding_left);
        dest.writeDouble(this.padding_right);
        dest.writeDouble(this.padding_bottom);
        dest.writeTypedList(this.nodes);
    }

    public PrintMode() {
    }

    protected PrintMode(Parcel in) {
        this.title = in.readString();
        this.width = in.readDouble();
        this.height = in.readDouble();
        this.margin = in.readDouble();
        this.margin_top = in.readDouble();
        this.margin_left = in.readDouble();
        this.margin_right = in.readDouble();
        this.margin_bottom = in.readDouble();
        this.padding = in.readDouble();
        this.padding_top = in.readDouble();
        this.padding_left = in.readDouble();
        this.padding_right = in.readDouble();
        this.padding_bottom = in.readDouble();
        this.nodes = in.createTypedArrayList(PrintModeDetail.CREATOR);
    }

    public static final Creator<PrintMode> CREATOR = new Creator<PrintMode>() {
        @Override
        public PrintMode createFromParcel(Parcel source) {
            return new PrintMode(source);
        }

        @Override
        public PrintMode[] newArray(int size) {
            return new PrintMode[size];
        }
    };
}
