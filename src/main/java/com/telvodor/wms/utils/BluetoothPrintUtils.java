/*
 * Lays out a page from a template of nodes (PrintMode) and a data bean (PrintBean), then sends it
 * to a Print device. Callers chain the instance methods in order: setPrint, calculateHeight to
 * measure, pageSetUp to size the page from that measurement, setPrintInfo to draw every node, and
 * startPrint to send the job. Nodes without a fixed top stack downward on a shared vertical
 * cursor, while nodes with a top are placed at that position; both push out the lowest edge that
 * becomes the page height. Goods tables are measured and drawn by twin routines that wrap cell
 * text by column width and font size.
 */
package com.telvodor.wms.utils;

import com.telvodor.pda.print.print.Print;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PrintBean;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintModeDetail;
import com.telvodor.wms.base.bean.PrintTable;
import com.telvodor.wms.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance holds the layout state (cursor, page bottom, current bean) between calls, so
 * one job's call chain should finish before another starts.
 */
public class BluetoothPrintUtils {
    /**
     * Receives every drawing, page setup and send call; it must be set through setPrint before
     * pageSetUp, setPrintInfo or startPrint, or those calls dereference null.
     */
    private Print mPrint;
    /**
     * Bean for the job being drawn, stored by setPrintInfo and read by getPrintValue,
     * getPackagePrintValue and printGoodsOrders.
     */
    private PrintBean mData;
    /**
     * Flow cursor: the y where the next node without a fixed top is placed. Both passes reset it
     * to 0 before walking the nodes.
     */
    private int height = 0;
    /**
     * Lowest bottom edge reached by any node. calculateHeight resets it, pageSetUp uses it as the
     * page height, and setPrintInfo only raises it.
     */
    private int maxHeight = 0;
    private static BluetoothPrintUtils mPrintUtils;

    public BluetoothPrintUtils setPrint(Print print) {
        mPrint = print;
        return this;
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static BluetoothPrintUtils getInstance() {
        if (mPrintUtils == null) {
            mPrintUtils = new BluetoothPrintUtils();
        }
        return mPrintUtils;
    }

    /**
     * Measures without drawing by walking the nodes exactly as setPrintInfo does, so maxHeight
     * ends at the page height that pageSetUp needs. Line and box shapes add nothing to the height.
     */
    public BluetoothPrintUtils calculateHeight(PrintBean printBean, PrintMode printMode) {
        height = 0;
        maxHeight = 0;
        for (PrintModeDetail printModeDetail : printMode.getNodes()) {
            switch (printModeDetail.field) {
                case "goods_orders":
                    // A table with no detail rows is skipped here and in the drawing pass alike.
                    if (printBean.goods_details == null || printBean.goods_details.size() == 0) {
                        break;
                    }
                    calculateGoodsOrdersHeight(printMode.getWidth(), printModeDetail, printBean);
                    break;
                case "SingleRow":
                case "MultipleRow":
                case "PageBlock":
                case "Rectangle":
                case "Horizontal":
                case "Vertical":
                    break;
                default:
                    calculateOtherHeight(printModeDetail, printBean);
                    break;
            }
        }
        return this;
    }


    /**
     * Mirrors the cursor and maxHeight updates of printOtherValue: show_mode 0 is text sized by
     * getHeight, any other value a barcode sized by getBcHeight. Example: a flowing text node of
     * height 30 with the cursor at 50 moves it to 80; a node fixed at top 200 with height 30 only
     * lifts maxHeight to 230 if that is lower.
     */
    private void calculateOtherHeight(PrintModeDetail printModeDetail, PrintBean printBean) {

        if (printModeDetail.show_mode == 0) {
            if (printModeDetail.NoFloating()) {
                height += printModeDetail.getHeight();
                if (height > maxHeight) {
                    maxHeight = height;
                }
            } else {
                if ((printModeDetail.getTop() + printModeDetail.getHeight()) > maxHeight) {
                    maxHeight = printModeDetail.getTop() + printModeDetail.getHeight();
                }
            }
        } else {
            if (printModeDetail.NoFloating()) {

                height += printModeDetail.getBcHeight();
                if (height > maxHeight) {
                    maxHeight = height;
                }
            } else {
                if ((printModeDetail.getTop() + printModeDetail.getBcHeight()) > maxHeight) {
                    maxHeight = printModeDetail.getTop() + printModeDetail.getBcHeight();
                }
            }
        }
    }

    /**
     * Replays the layout arithmetic of printGoodsOrders without drawing, so the table's full
     * height counts toward the page. Columns with a width keep that width times 8; the others
     * share the leftover table width equally.
     */
    private void calculateGoodsOrdersHeight(int width, PrintModeDetail printModeDetail, PrintBean printBean) {
        int oldWidth = 0;
        int oldIndex = 0;
        List<PrintTable> list = new ArrayList<>();
        // Only visible columns (hide == 0) take part; oldIndex counts those without a width and
        // oldWidth sums the rest.
        for (PrintTable table : printModeDetail.cols) {
            if (table.hide == 0) {
                list.add(table);
                if (table.width == null) {
                    oldIndex = oldIndex + 1;
                    continue;
                }
                // Width strings are parsed as floats, scaled by 8 and truncated; a non-numeric
                // width throws NumberFormatException.
                oldWidth += (int) (Float.parseFloat(table.width) * 8);
            }
        }
        // With no visible columns the table has no size and the cursor stays where it is.
        if (list.size() == 0) return;
        int tableWidth = getTabWidth(width, printModeDetail, list.size());
        int average = 0;
        if (oldIndex != 0) {
            // Integer split of the remaining width: tableWidth 560 with two columns of width 10
            // (80 each) and one widthless column gives average 400.
            average = (tableWidth - oldWidth) / oldIndex;
        }
        int starty;
        // A table without top starts at the cursor; one with top starts there and leaves the
        // cursor alone, as the end of this method shows.
        if (printModeDetail.top == null) {
            starty = height;
        } else {
            starty = printModeDetail.getTop();
        }
        if ("1".equals(printModeDetail.header)) {//是否打印表头
            // This local, like the local height below, shadows the field of the same name; the
            // field is reached only as this.maxHeight further down.
            int maxHeight = 0;
            for (PrintTable table : list) {
                // Characters per line, rounded up: width 100 at font size 24 gives 4.17, so 5.
                double widthNum = (table.width == null ? average : table.getWidth()) * 1.0 / table.hfont.getFontSize();
                if (widthNum > (int) widthNum) {
                    widthNum = (int) widthNum + 1;
                }
                // Lines needed, rounded up: a title of length 7 at 5 per line takes 2 lines, so 48
                // units at font 24; the tallest column sets the header height.
                double line = (getValueLength(table.title)) / widthNum;
                if (line > (int) line) {
                    line = (int) line + 1;
                }
                int height = (int) line * table.hfont.getFontSize();
                if (maxHeight < height) {
                    maxHeight = height;
                }
            }
            starty = starty + maxHeight;
        }

        // Each detail row is as tall as its tallest wrapped cell, measured with the value font,
        // plus 4 units of spacing.
        for (int i = 0; i < printBean.goods_details.size(); i++) {
            int maxHeight = 0;
            for (PrintTable table : list) {
                String value = colsValue(i, printBean.goods_details.get(i), table.field);
                double widthNum = (table.width == null ? average : table.getWidth()) * 1.0 / table.vfont.getFontSize();
                if (widthNum > (int) widthNum) {
                    widthNum = (int) widthNum + 1;
                }
                double line = (getValueLength(value)) / widthNum;
                if (line > (int) line) {
                    line = (int) line + 1;
                }
                int height = (int) line * table.vfont.getFontSize();
                if (maxHeight < height) {
                    maxHeight = height;
                }
            }
            starty = maxHeight + starty + 4;
        }
        // Adds 4 more units below the last row when the table passes the current page bottom; the
        // drawing pass sets the field to starty without them.
        if (starty > this.maxHeight) {
            this.maxHeight = starty + 4;
        }
        // Only a flowing table moves the cursor to its bottom edge.
        if (printModeDetail.top == null) {
            height = starty;
        }
    }

    /**
     * Sets the page to the given width and to the maxHeight left by calculateHeight, so that
     * measurement must run first for the page to fit.
     */
    public BluetoothPrintUtils pageSetUp(int width, int height) {
        Logger.log("printUtils:", "setPageUp");
        mPrint.pageSetup(width, maxHeight);
        return this;
    }

    /**
     * Draws every node in template order. It resets only the cursor and keeps maxHeight from the
     * measuring pass; the bean stored here feeds all value lookups.
     */
    public BluetoothPrintUtils setPrintInfo(PrintBean printBean, PrintMode printMode) {
        height = 0;
        mData = printBean;
        for (PrintModeDetail printModeDetail : printMode.getNodes()) {
            switch (printModeDetail.field) {
                case "goods_orders":
                    if (mData.goods_details == null || mData.goods_details.size() == 0) {
                        break;
                    }
                    printGoodsOrders(printMode.getWidth(), printModeDetail);

                    break;
                case "SingleRow":
                case "MultipleRow":
                case "PageBlock":
                case "Rectangle":
                    // The four box shapes share one outline: top edge, left edge, right edge, then
                    // bottom edge, each built from the node's left, top, width and height.
                    mPrint.drawLine(printModeDetail.getBorderWidth(), printModeDetail.getLeft(), printModeDetail.getTop()
                            , printModeDetail.getLeft() + printModeDetail.getWidth()
                            , printModeDetail.getTop(), printModeDetail.getFullline());
                    mPrint.drawLine(printModeDetail.getBorderWidth(), printModeDetail.getLeft(), printModeDetail.getTop()
                            , printModeDetail.getLeft()
                            , printModeDetail.getTop() + printModeDetail.getHeight(), printModeDetail.getFullline());
                    mPrint.drawLine(printModeDetail.getBorderWidth(), printModeDetail.getLeft() + printModeDetail.getWidth()
                            , printModeDetail.getTop()
                            , printModeDetail.getLeft() + printModeDetail.getWidth()
                            , printModeDetail.getTop() + printModeDetail.getHeight(), printModeDetail.getFullline());
                    mPrint.drawLine(printModeDetail.getBorderWidth(), printModeDetail.getLeft()
                            , printModeDetail.getTop() + printModeDetail.getHeight()
                            , printModeDetail.getLeft() + printModeDetail.getWidth()
                            , printModeDetail.getTop() + printModeDetail.getHeight(), printModeDetail.getFullline());
                    break;
                case "Horizontal":
                    // A single line along the node's top, as wide as the node.
                    mPrint.drawLine(printModeDetail.getBorderWidth(), printModeDetail.getLeft(), printModeDetail.getTop()
                            , printModeDetail.getLeft() + printModeDetail.getWidth()
                            , printModeDetail.getTop(), printModeDetail.getFullline());
                    break;
                case "Vertical":
                    // A single line down the node's left side, as tall as the node.
                    mPrint.drawLine(printModeDetail.getBorderWidth(), printModeDetail.getLeft(), printModeDetail.getTop()
                            , printModeDetail.getLeft()
                            , printModeDetail.getTop() + printModeDetail.getHeight(), printModeDetail.getFullline());
                    break;
                default:
                    // Every other field is a data value or static text, printed as text or as a
                    // barcode.
                    printOtherValue(printModeDetail);
                    break;
            }
        }
        return this;
    }

    //打印其他值
    private void printOtherValue(PrintModeDetail printModeDetail) {
        // Fields with no mapping come back null and turn into empty text here.
        String value = getPrintValue(printModeDetail);
        value = notNullValue(value);
        if (printModeDetail.show_mode == 0) {
            // The node's own label text is prefixed to the value; flowing nodes sit at the cursor,
            // others at their top.
            printKeyValue(printModeDetail.getLeft(), printModeDetail.NoFloating() ? height : printModeDetail.getTop(),
                    printModeDetail.getWidth(),
                    printModeDetail.getHeight(), notNullValue(printModeDetail.text) + value, printModeDetail.getFontSizeTest(),
                    printModeDetail.getFontWeight(), printModeDetail.getTextDecoration());

            if (printModeDetail.NoFloating()) {
                height += printModeDetail.getHeight();

                if (height > maxHeight) {
                    maxHeight = height;
                }
            } else {
                if ((printModeDetail.getTop() + printModeDetail.getHeight()) > maxHeight) {
                    maxHeight = printModeDetail.getTop() + printModeDetail.getHeight();
                }
            }
        } else {
            // Any show_mode other than 0 prints the value as a barcode of the node's barcode type.
            printBarocde(printModeDetail.getBcNotext(), printModeDetail.NoFloating() ? height : printModeDetail.getTop(),
                    printModeDetail.getBcHeight(), printModeDetail.getLeft(), value, printModeDetail.getFontSizeTest(),
                    printModeDetail.getFontWeight(), printModeDetail.getTextDecoration(),
                    printModeDetail.getBarcodeType());
            if (printModeDetail.NoFloating()) {
                // A negative show_mode still draws a barcode here but advances the cursor by the
                // text height, while calculateOtherHeight uses the barcode height for every
                // nonzero mode.
                if (printModeDetail.show_mode > 0) {

                    height += printModeDetail.getBcHeight();

                } else {
                    height += printModeDetail.getHeight();
                }
                if (height > maxHeight) {
                    maxHeight = height;
                }
            } else {
                if ((printModeDetail.getTop() + printModeDetail.getBcHeight()) > maxHeight) {
                    maxHeight = printModeDetail.getTop() + printModeDetail.getBcHeight();
                }
            }
        }
    }




    //获取打印的数据
    private String getPrintValue(PrintModeDetail printModeDetail) {
        // Maps the template field name to a bean value. Several names share one value,
        // current_good fields come from a single good, and unknown names fall through to the
        // package lookup.
        String printValue;
        switch (printModeDetail.field) {
            case "PrintTime":
            case "print_time":
            case "created":
                printValue = mData.print_time;
                break;
            case "PrintOperator":
            case "employee_name2":
            case "creator_id":
            case "operator_id":
                printValue = mData.print_employee;
                break;
            case "StaticText":
                printValue = notNullValue(printModeDetail.value);
                break;
            case "moregoods_boxcode":
                printValue = mData.boxcode;
                break;
            case "goods_type":
            case "goods_type_count":
                // The goods_type names print goods_count, while goods_count prints goods_num.
                printValue = String.valueOf(mData.goods_count);
                break;
            case "goods_count":
                printValue = String.valueOf(mData.goods_num);
                break;
            case "spec_no":
                printValue = mData.current_good.spec_no;
                break;
            case "spec_name":
                printValue = mData.current_good.spec_name;
                break;
            case "goods_no":
                printValue = mData.current_good.goods_no;
                break;
            case "spec_code":
                printValue = mData.current_good.spec_code;
                break;
            case "goods_name":
                printValue = mData.current_good.goods_name;
                break;
            case "barcode":
                printValue = mData.current_good.barcode;
                break;
            case "unit_ratio":
                // The ratio is truncated to an integer and given the box-unit suffix, so 12.0
                // prints as "12/箱".
                printValue = (int) mData.current_good.unit_ratio + "/箱";
                break;
            case "price":
                printValue = mData.current_good.price;
                break;
            case "salver_code":
                printValue = mData.salver_code;
                break;
            case "arrival_no":
                printValue = mData.arrival_no;
                break;
            case "src_order_type":
                printValue = mData.stcokin_type;
                break;
            case "logistics_name":
                printValue = mData.logistic_name;
                break;
            case "warehouse_id":
                printValue = mData.warehouse_name;
                break;
            case "owner_id":
                printValue = mData.owner_name;
                break;
            case "logistics_no":
                printValue = mData.logistic_no;
                break;
            case "sender_name":
                printValue = mData.sender_name;
                break;
            case "sender_address":
                printValue = mData.sender_address;
                break;
            case "sender_mobile":
                printValue = mData.sender_mobile;
                break;
            case "sender_telno":
                printValue = mData.sender_phone;
                break;
            case "remark":
                printValue = mData.remark;
                break;
            default:
                printValue = getPackagePrintValue(printModeDetail);
                break;
        }
        return printValue;
    }

    /**
     * Package fields for package labels; a name it does not know returns null, which
     * printOtherValue turns into empty text.
     */
    private String getPackagePrintValue(PrintModeDetail printModeDetail) {
        String packValue;
        switch (printModeDetail.field) {
            case "pack_no":
                packValue = mData.packageInfo.pack_no;
                break;
            case "stockout_no":
                packValue = mData.packageInfo.stockout_no;
                break;
            case "logistics_no":
                packValue = mData.packageInfo.logistics_no;
                break;
            case "logistics_id":
                packValue = mData.packageInfo.logistics_name;
                break;
            default:
                packValue = null;
                break;
        }
        return packValue;
    }

    private String notNullValue(String value) {
        return value == null ? "" : value;
    }

    //打印key和value的值
    private void printKeyValue(int left, int top, int width, int height, String key_value, String fontSizeTest,
                               int fontWeight, boolean textDecoration) {
        // A zero width draws the text at a point with no box; any other width fits it into a
        // width-by-height box.
        if (width == 0) {
            mPrint.drawText(left, top, key_value, fontSizeTest
                    , fontWeight, 0, textDecoration);
        } else {
            mPrint.drawText(left, top, width, height, key_value, fontSizeTest,
                    fontWeight, 0, textDecoration);
        }
    }

    //打印条形码
    private void printBarocde(boolean bcNotText, int top, int bcHeight,
                              int left, String value, String fontSize, int fontWeight, boolean textDecoration,
                              String printType) {
        // Optional readable text sits 40 units above the node's bottom and 48 to the right, while
        // the bars get bcHeight minus 44, leaving that strip clear. Example: top 100, bcHeight 120
        // gives bars 76 tall and text at y 180.
        if (bcNotText) {
            int tmp = top + bcHeight - 40;
            mPrint.drawText(left + 48, tmp, value, fontSize, fontWeight, 0, textDecoration);
        }
        mPrint.drawBarCode(left, top, printType, bcHeight - 44, 0, 2, value);
    }

    //打印货品明细表
    private void printGoodsOrders(int width, PrintModeDetail printModeDetail) {
        int oldWidth = 0;
        int oldIndex = 0;

        List<PrintTable> list = new ArrayList<>();
        for (PrintTable table : printModeDetail.cols) {
            if (table.hide == 0) {
                list.add(table);
                if (table.width == null) {
                    oldIndex = oldIndex + 1;
                    continue;
                }
                oldWidth += (int) (Float.parseFloat(table.width) * 8);
            }
        }
        if (list.size() == 0) return;

        int tableWidth = getTabWidth(width, printModeDetail, list.size());

        int average = 0;
        if (oldIndex != 0) {
            average = (tableWidth - oldWidth) / oldIndex;
        }
        int startx = printModeDetail.getLeft();
        int starty;
        if (printModeDetail.top == null) {
            starty = height;
        } else {
            starty = printModeDetail.getTop();
        }
        // The top border spans the whole width from getTabWidth.
        mPrint.drawLine(printModeDetail.getBorderWidth(), startx, starty, startx + tableWidth, starty,
                printModeDetail.getFullline());

        // x of every column boundary, starting at the left edge; the dividers are drawn from these
        // at the end.
        List<Integer> pointlist = new ArrayList<>();
        pointlist.add(startx);
        if ("1".equals(printModeDetail.header)) {//是否打印表头
            int maxHeight = 0;
            for (PrintTable table : list) {
                double widthNum = (table.width == null ? average : table.getWidth()) * 1.0 / table.hfont.getFontSize();
                if (widthNum > (int) widthNum) {
                    widthNum = (int) widthNum + 1;
                }
                double line = (getValueLength(table.title)) / widthNum;
                if (line > (int) line) {
                    line = (int) line + 1;
                }
                int height = (int) line * table.hfont.getFontSize();
                if (maxHeight < height) {
                    maxHeight = height;
                }
                int center = 0;
                // Text that fits on one line is shifted right by the unused character slots times
                // half the font size: widthNum 5, length 2, font 24 gives (5-2)*12 = 36.
                if ((getValueLength(table.title) / widthNum) < 1) {
                    center = (int) ((widthNum - getValueLength(table.title)) * (table.hfont.getFontSize() / 2));
                }
                // Cell text starts 2 units below the rule above it.
                mPrint.drawText(center + startx, starty + 2, table.width == null ? average : table.getWidth(),
                        height, table.title,
                        table.hfont.getFontSizeTest(), 0, 0, false);
                startx = startx + (table.width == null ? average : table.getWidth());
                pointlist.add(startx);
            }
            starty = starty + maxHeight;
        } else {
            // Without a header the boundaries are still collected, since the dividers need them.
            for (PrintTable table : list) {
                startx = startx + (table.width == null ? average : table.getWidth());
                pointlist.add(startx);
            }
        }
        // This rule ends at the last column boundary; without a header starty is unchanged, so it
        // lies on the top border.
        mPrint.drawLine(printModeDetail.getBorderWidth(), printModeDetail.getLeft(), starty, startx,
                starty, printModeDetail.getFullline());

        // Each row restarts at the left edge and moves down by its tallest cell plus 4, then draws
        // a rule beneath.
        for (int i = 0; i < mData.goods_details.size(); i++) {
            startx = printModeDetail.getLeft();
            int maxHeight = 0;
            for (PrintTable table : list) {
                String value = colsValue(i, mData.goods_details.get(i), table.field);
                double widthNum = (table.width == null ? average : table.getWidth()) * 1.0 / table.vfont.getFontSize();
                if (widthNum > (int) widthNum) {
                    widthNum = (int) widthNum + 1;
                }
                double line = (getValueLength(value)) / widthNum;
                if (line > (int) line) {
                    line = (int) line + 1;
                }
                int height = (int) line * table.vfont.getFontSize();
                if (maxHeight < height) {
                    maxHeight = height;
                }
                int center = 0;
                if ((getValueLength(value) / widthNum) < 1) {
                    center = (int) ((widthNum - getValueLength(value)) * (table.vfont.getFontSize() / 2));
                }
                mPrint.drawText(center + startx, starty + 2, table.width == null ? average : table.getWidth(),
                        height, value,
                        table.vfont.getFontSizeTest(), 0, 0, false);
                startx = startx + (table.width == null ? average : table.getWidth());
            }
            starty = maxHeight + starty + 4;
            mPrint.drawLine(printModeDetail.getBorderWidth(), printModeDetail.getLeft(), starty, startx, starty,
                    printModeDetail.getFullline());
        }
        // Here maxHeight is the field, as the row local is out of scope; the table's bottom counts
        // toward the page height.
        if (starty > maxHeight) {
            maxHeight = starty;
        }
        for (Integer x : pointlist) {
            // Dividers start at the table's top; for a flowing table that is still the old cursor,
            // because height moves only after this loop.
            mPrint.drawLine(printModeDetail.getBorderWidth(), x, printModeDetail.top == null ? height :
                    printModeDetail.getTop(), x, starty,
                    printModeDetail.getFullline());
        }
        if (printModeDetail.top == null) {
            height = starty;
        }
    }

    /**
     * Estimates width in full-width character units: ASCII digits and letters count half, other
     * characters one. Example: "AB12" plus one CJK character has length 5 with 4 such letters and
     * digits, so 5 - 2 = 3; an odd count drops the extra half, so "abc" gives 2.
     */
    private int getValueLength(String value) {
        char[] array = value.toCharArray();
        int charNum = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i] <= '9' && array[i] >= '0') {
                charNum++;
            } else if (array[i] <= 'z' && array[i] >= 'a') {
                charNum++;
            } else if (array[i] <= 'Z' && array[i] >= 'A') {
                charNum++;
            }
        }
        int len = value.length() - charNum / 2;
        return len;
    }

    /**
     * An explicit node width wins, scaled by 8 like column widths; without one, a node with a
     * fixed top asks getTableWith for the visible column count, and a flowing node keeps the
     * template width passed in.
     */
    private int getTabWidth(int width, PrintModeDetail printModeDetail, int size) {
        if (printModeDetail.width == null) {
            if (!printModeDetail.NoFloating()) {
                width = printModeDetail.getTableWith(size);
            }
        } else {
            width = (int) (Float.parseFloat(printModeDetail.width) * 8);
        }
        return width;
    }

    /**
     * Sends everything drawn so far to the printer, so it belongs after setPrintInfo.
     */
    public BluetoothPrintUtils startPrint() {
        Logger.log("printUtils:", "startPrint");
        mPrint.sendPrintInfo();
        return this;
    }

    /**
     * Gives a cell's text for a column field and never returns null, so getValueLength can measure
     * it directly; unknown fields give empty text.
     */
    private String colsValue(int index, Goods good, String filed) {
        String s;
        switch (filed) {
            case "seq":
                // Row number counted from 1, with two leading spaces.
                s = "  " + (index + 1);
                break;
            case "spec_no":
                s = notNullValue(good.spec_no);
                break;
            case "goods_name":
                s = notNullValue(good.goods_name);
                break;
            case "goods_no":
                s = notNullValue(good.goods_no);
                break;
            case "spec_name":
                s = notNullValue(good.spec_name);
                break;
            case "num":
                // The quantity goes through its string form and is truncated, so 3.5 prints as "
                // 3".
                s = "  " + (int) (Float.parseFloat(good.num + ""));
                break;
            case "position_no":
                s = notNullValue(good.position_no);
                break;
            case "barcode":
                s = notNullValue(good.barcode);
                break;
            case "batch_no":
                s = notNullValue(good.batch_no);
                break;
            case "expire_date":
                s = notNullValue(good.expire_date);
                break;
            case "remark":
                s = notNullValue(good.remark);
                break;
            case "price":
                s = notNullValue(good.price);
                break;
            case "prop1":
                s = notNullValue(good.prop1);
                break;
            case "prop2":
                s = notNullValue(good.prop2);
                break;
            case "prop3":
                s = notNullValue(good.prop3);
                break;
            case "prop4":
                s = notNullValue(good.prop4);
                break;
            case "prop5":
                s = notNullValue(good.prop5);
                break;
            case "prop6":
                s = notNullValue(good.prop6);
                break;
            default:
                s = "";
                break;
        }
        return s;
    }

}
