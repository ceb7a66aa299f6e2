/*
 * Holds one printable element of a print template: its text or data field, a position and width
 * kept as strings in logical units, a barcode flag, scroll-print column settings, a show_mode
 * scaling code and horizontal and vertical font details. The getters turn left, top and width into
 * physical units by multiplying by 8, and return 0 when the string is null or empty. The object
 * passes between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the same fourteen fields in the same order.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintTable implements Parcelable {
    public String text;
    public String field;
    public String left;
    public String top;
    public String width;
    public String desc;
    public String title;
    public String bc_notext;
    public int column_max_width; //滚动打印的列宽
    public int hide; //滚动打印列是否隐藏
    //0,水平竖直放大都不操作。 1,水平方向放大，竖直方向无操作,2，水平无操作，竖直放大，3两个方向全都放大2倍
    public int show_mode = 0;
    public int column_print_width;
    public PrintModeDetail hfont;
    public PrintModeDetail vfont;

    /**
     * Returns true when bc_notext is null or exactly "0", and false for any other value such as
     * "1".
     */
    public boolean getBcNotext() {
        return bc_notext == null || "0".equals(bc_notext);
    }

    /**
     * 取逻辑坐标，x8转换成物理坐标
     * @return
     */
    public int getLeft() {
        if (left == null || left.isEmpty()) {
            return 0;
        }
        // Parses the string as a double, multiplies it by 8 and truncates toward zero, so "12.5"
        // gives 100 and "0.3" gives 2. A non-numeric string makes Double.valueOf throw
        // NumberFormatException.
        return (int) (Double.valueOf(left) * 8);
    }

    public int getTop() {
        if (top == null || top.isEmpty()) {
            return 0;
        }
        // Uses the same conversion as getLeft, so "2" becomes 16.
        return (int) (Double.valueOf(top) * 8);
    }

    public int getWidth() {
        if (width == null || width.isEmpty()) {
            return 0;
        }
        // Uses the same conversion as getLeft, so "10" becomes 80 and "1.1" becomes 8.
        return (int) (Double.valueOf(width) * 8);
    }


    public PrintTable() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeString(this.field);
        dest.writeString(this.left);
        dest.writeString(this.top);
        dest.writeString(this.width);
        dest.writeString(this.desc);
        dest.writeString(this.title);
        dest.writeString(this.bc_notext);
        dest.writeInt(this.column_max_width);
        dest.writeInt(this.hide);
        dest.writeInt(this.show_mode);
        dest.writeInt(this.column_print_width);
        // writeValue writes a type tag ahead of each font, and readValue uses that tag in the
        // constructor; a null font is written and read back as null.
        dest.writeValue(this.hfont);
        dest.writeValue(this.vfont);
    }

    protected PrintTable(Parcel in) {
        this.text = in.readString();
        this.field = in.readString();
        this.left = in.readString();
        this.top = in.readString();
        this.width = in.readString();
        this.desc = in.readString();
        this.title = in.readString();
        this.bc_notext = in.readString();
        this.column_max_width = in.readInt();
        this.hide = in.readInt();
        this.show_mode = in.readInt();
        this.column_print_width = in.readInt();
        // The PrintModeDetail class loader is passed so that readValue can locate the class when
        // it rebuilds the font object.
        this.hfont = (PrintModeDetail) in.readValue(PrintModeDetail.class.getClassLoader());
        this.vfont = (PrintModeDetail) in.readValue(PrintModeDetail.class.getClassLoader());
    }

    public static final Parcelable.Creator<PrintTable> CREATOR = new Parcelable.Creator<PrintTable>() {
        @Override
        public PrintTable createFromParcel(Parcel source) {
            return new PrintTable(source);
        }

        @Override
        public PrintTable[] newArray(int size) {
            return new PrintTable[size];
        }
    };
}
