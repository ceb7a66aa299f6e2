/*
 * Describes one element of a print template, such as text, a barcode or a table with PrintTable
 * columns, and turns its settings into int layout values and flags. Positions and sizes are
 * strings parsed on demand and mostly scaled by 8. Margins and padding are doubles scaled by 4,
 * with a non-zero shared value overriding each side. getFontSize, getFullline and getBcHeight
 * write their defaults back into the fields. All fields are parceled in one order shared by
 * writeToParcel and the Parcel constructor.
 */
package com.telvodor.wms.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvodor.wms.base.utils.StringUtil;

import java.util.ArrayList;

public class PrintModeDetail implements Parcelable {

    public String text;
    public String border_width = "1pt";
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
    public String text_decoration;
    public String text_align = "left";
    public String vertical_align = "top";
    public String field;
    public String left;
    public String top;
    public String width;
    public String height;
    public int show_mode = 0;
    public String bc_height;//二维码使用高度 用这个字段确定二维码 条形码取width
    public String bc_notext;//为空或0时返回true
    /* 原样输出时需要的参数*/
    public String value;

    public String header;
    public String font_weigth;
    //字体样式
    public String font_size;
    public String bstyle = "none";
    public String bc_scale;
    public String line_height;

    public ArrayList<PrintTable> cols;

    /**
     * Maps show_mode to a barcode name: 8 code39, 9 code39+, 13 EAN, 25 code93, 58 QRcode, 60
     * code128B, 69 ISBN. Any other value, including the default 0, gives code128.
     */
    public String getBarcodeType() {
        String barcodeType = "";
        switch (show_mode) {
            case 8:
                barcodeType = "code39";
                break;
            case 9:
                barcodeType = "code39+";
                break;
            case 13:
                barcodeType = "EAN";
                break;
            case 25:
                barcodeType = "code93";
                break;
            case 58:
                barcodeType = "QRcode";
                break;
            case 60:
                barcodeType = "code128B";
                break;
            case 69:
                barcodeType = "ISBN";
                break;
            default:
                barcodeType = "code128";
                break;
        }
        return barcodeType;
    }

    /**
     * Strips ASCII letters and parses the rest as an int, so the default "1pt" gives 1. A value
     * like "0.5pt" leaves "0.5", which Integer.parseInt rejects with NumberFormatException. A null
     * border_width throws before parsing.
     */
    public int getBorderWidth() {
        return Integer.parseInt(border_width.replaceAll("[a-zA-Z]", ""));
    }

    public int getMarginTop() {
        return (int) ((margin != 0 ? margin : margin_top) * 4);
    }

    public int getMarginBottom() {
        return (int) ((margin != 0 ? margin : margin_bottom) * 4);
    }

    public int getMarginLeft() {
        return (int) ((margin != 0 ? margin : margin_left) * 4);
    }

    /**
     * Unlike the side getters, this ignores padding_top and the other sides, so padding 0 gives 0
     * even when side values are set.
     */
    public int getPadding() {
        return (int) (padding * 4);
    }

    public int getPaddingTop() {
        return (int) ((padding != 0 ? padding : padding_top) * 4);
    }

    public int getPaddingBottom() {
        return (int) ((padding != 0 ? padding : padding_bottom) * 4);
    }

    public int getPaddingLeft() {
        return (int) ((padding != 0 ? padding : padding_left) * 4);
    }

    public int getWidth() {
        // A null or empty width gives 0; "12.5" gives 100. A non-numeric string throws
        // NumberFormatException.
        return (width != null && !width.equals("")) ? (int) (Double.valueOf(width) * 8) : 0;
    }

    public boolean getBcNotext() {
        // Only null and "0" give true, so an empty string gives false.
        return bc_notext == null ? true : "0".equals(bc_notext);
    }

    public int getHeight() {
        // Uses height*8 only when height is set and at least 1, so "3" gives 24. A missing, empty
        // or sub-1 height such as "0.5" falls back to getFontSize, which may set font_size as a
        // side effect.
        return (height != null && !height.equals("") && !(Double.parseDouble(height) < 1)) ? (int) (Double.valueOf(height) * 8) : getFontSize();
    }

    public int getLineHeight() {
        // The value is truncated before scaling, so "2.5" gives 2*8 = 16, whereas getWidth would
        // give 20 for the same input.
        return StringUtil.isEmpty(line_height) ? 0 : ((int) Double.parseDouble(line_height)) * 8;
    }

    public int getLeft() {
        // Falls back to 2 when left is null or empty, as getTop does for top; "5" gives 40.
        return (left != null && !left.equals("")) ? (int) (Double.valueOf(left) * 8) : 2;
    }

    public int getTableWith(int width) {
        // An explicit width wins and is scaled by 8. Otherwise left*8 (0 when left is null) is
        // subtracted from the argument, 128 replaces a negative remainder, and 6 is taken off. For
        // example, 400 with left "10" gives 314, and 50 with left "10" gives 122.
        if (this.width != null) {
            return (int) (Double.parseDouble(this.width) * 8);
        }
        int left = (int) ((this.left != null ? Double.parseDouble(this.left) : 0) * 8);
        return (width - left < 0 ? 128 : width - left) - 6;
    }

    public boolean NoFloating() {
        // True when either coordinate is null. Empty strings count as set here, although getLeft
        // and getTop treat them as missing.
        return left == null || top == null;
    }

    public int getTop() {
        return (top != null && !top.equals("")) ? (int) (Double.valueOf(top) * 8) : 2;
    }

    public boolean isHorizontalCenter() {
        return "center".equals(text_align);
    }

    public boolean isVerticalCenter() {
        return "middle".equals(vertical_align);
    }

    public int getFontWeight() {
        // Only the exact string "700" returns 1; null and every other weight return 0.
        if (font_weigth == null)
            return 0;
        else
            return font_weigth.equals("700") ? 1 : 0;
    }

    public String getFontSizeTest() {
        // Defaults to "12pt", while getFontSize treats a missing size as "10.5pt"; both map to 24
        // there.
        return font_size == null ? "12pt" : font_size;
    }

    public int getFontSize() {
        // Writes the default back into font_size. "10.5pt" matches no case and, like every
        // unlisted size, falls through to 24.
        if (font_size == null || "".equals(font_size)) {
            font_size = "10.5pt";
        }
        switch (font_size) {
            case "12pt":
                return 24;
            case "22pt":
                return 48;
            case "24pt":
                return 56;
            case "26pt":
                return 64;
            case "42pt":
            case "72pt":
                return 96;
            case "18pt":
            case "16pt":
                return 32;
            case "5pt":
            case "5.5pt":
            case "6.5pt":
                return 16;
            case "7.5pt":
            case "9pt":
                return 20;
            case "36pt":
                return 72;
        }
        return 24;
    }

    public int getCpclHeight() {
        // Gives the larger of height*8 and font size plus 12. Height "5" with "12pt" gives max(40,
        // 36) = 40, and a missing height gives 36.
        return height != null && !height.equals("") && Double.valueOf(height) * 8 > (getFontSize() + 12) ? (int) (Double.valueOf(height) * 8) : getFontSize() + 12;
    }

    public Boolean getTextDecoration() {
        return "1".equals(text_decoration);
    }

    public boolean getFullline() {
        // Fills an empty bstyle with "none". Only "dashed" returns false, so every other style,
        // including unknown ones, counts as a full line.
        if (StringUtil.isEmpty(bstyle)) {
            bstyle = "none";
        }
        return !"dashed".equals(bstyle);
    }

    public int getBcHeight() {
        // A bc_height of 0 uses the element height, which is set to "10" when empty, giving 80.
        // Otherwise the smaller of bc_height and height is used, with null treated as 0: "6" and
        // "10" give 48, and a null bc_height gives 0 for any non-negative height.
        if (bc_height != null && Double.parseDouble(bc_height) == 0) {
            if (StringUtil.isEmpty(height)) {
                height = "10";
            }

            return (int) (Double.valueOf(height) * 8);
        } else {
            double height = Math.min((bc_height == null) ? 0 : Double.parseDouble(bc_height), this.height == null ? 0 : Double.parseDouble(this.height));
            return (int) (height * 8);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here differs from the declaration order. PrintModeDetail(Parcel) must read in
        // this same sequence, with cols last.
        dest.writeString(this.text);
        dest.writeString(this.field);
        dest.writeString(this.left);
        dest.writeString(this.top);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeInt(this.show_mode);
        dest.writeString(this.bc_height);
        dest.writeString(this.bc_scale);
        dest.writeString(this.value);
        dest.writeString(this.font_size);
        dest.writeString(this.header);
        dest.writeString(this.font_weigth);
        dest.writeString(this.text_decoration);
        dest.writeString(this.line_height);
        dest.writeString(this.bc_notext);
        dest.writeString(this.border_width);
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
        dest.writeString(this.text_align);
        dest.writeString(this.vertical_align);
        dest.writeString(this.bstyle);
        dest.writeTypedList(this.cols);
    }

    public PrintModeDetail() {
    }

    protected PrintModeDetail(Parcel in) {
        this.text = in.readString();
        this.field = in.readString();
        this.left = in.readString();
        this.top = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.show_mode = in.readInt();
        this.bc_height = in.readString();
        this.bc_scale = in.readString();
        this.value = in.readString();
        this.font_size = in.readString();
        this.header = in.readString();
        this.font_weigth = in.readString();
        this.text_decoration = in.readString();
        this.line_height = in.readString();
        this.bc_notext = in.readString();
        this.border_width = in.readString();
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
        this.text_align = in.readString();
        this.vertical_align = in.readString();
        this.bstyle = in.readString();
        this.cols = in.createTypedArrayList(PrintTable.CREATOR);
    }

    public static final Creator<PrintModeDetail> CREATOR = new Creator<PrintModeDetail>() {
        @Override
        public PrintModeDetail createFromParcel(Parcel source) {
            return new PrintModeDetail(source);
        }

        @Override
        public PrintModeDetail[] newArray(int size) {
            return new PrintModeDetail[size];
        }
    };
}
