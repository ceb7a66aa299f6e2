/*
 * Lays out and renders a label from a print template in two passes over the same node list.
 * measure walks the nodes to compute the total label height into pageHeight, moving cursorY down
 * for nodes that stack vertically. setPageHeight or setPageHeightWithOffset then opens the label
 * on the driver with that height, and draw walks the nodes again, rendering text, barcodes, lines
 * and the goods table at the same positions. print or printNow finally sends the label. The one
 * shared instance keeps cursorY, pageHeight, the data source and the driver between these calls,
 * so setDriver must come before any driver call, and the call sequences of two labels must not
 * interleave.
 */
package com.telvodor.pda.print.layout;

import com.telvodor.pda.print.style.PrintDataSource;
import com.telvodor.pda.print.style.PrinterApi;
import com.telvodor.wms.base.bean.Goods;
import com.telvodor.wms.base.bean.PrintMode;
import com.telvodor.wms.base.bean.PrintModeDetail;
import com.telvodor.wms.base.bean.PrintTable;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrintBuilder {
    /**
     * Created by getInstance on first use; every caller shares the fields below.
     */
    private static PrintBuilder instance;

    /**
     * Vertical position where the next stacking (non-floating) node begins; reset to 0 at the
     * start of both measure and draw.
     */
    private int cursorY = 0;
    /**
     * Bottom edge reached by the nodes during measure, plus 6 for each table, later used as the
     * label height; draw never lowers it.
     */
    private int pageHeight = 0;
    /**
     * Supplies field values, the operator name and the goods rows; set by both measure and draw.
     */
    private PrintDataSource dataSource;
    /**
     * Rendering target set through setDriver; null until then.
     */
    private PrinterApi driver;

    /**
     * Predicts the height of the goods table without drawing, so it has to follow the geometry of
     * drawGridTable. It keeps only the columns with hide == 0 and sizes them. It then adds up the
     * header height, each row's tallest cell plus top and bottom padding, and the bottom margin.
     * With no visible columns it adds nothing.
     */
    private void measureTable(int width, PrintModeDetail tableConfig, int count) {
        List<PrintTable> cols = new ArrayList<>();
        for (PrintTable col : tableConfig.cols) {
            if (col.hide == 0) {
                cols.add(col);
            }
        }
        if (cols.size() == 0) {
            return;
        }


        // Padding sits on both sides of every column, so it is taken off before sizing: a table
        // 560 wide with padding 4 and 3 columns leaves 560 - 4*3*2 = 536 for text.
        int tableWidth = getTableWidth(width, tableConfig) - tableConfig.getPadding() * cols.size() * 2;
        // Must run before the height loops, since wrappedHeight reads the column_print_width set
        // here.
        computeColumnWidths(cols, tableWidth, count, "1".equals(tableConfig.header));

        // A table with an explicit top is placed at that absolute position; otherwise it starts at
        // the running cursor.
        int y = tableConfig.top == null ? cursorY : tableConfig.getTop();
        y += (tableConfig.getPaddingTop() + tableConfig.getMarginTop());

        // The header height is the tallest wrapped title among the visible columns.
        if ("1".equals(tableConfig.header)) {
            int h = 0;
            for (PrintTable col : cols) {
                int h1 = LabelHelper.wrappedHeight(col.title, col.column_print_width, LabelHelper.tscFontForSize(col.hfont.font_size).heightScale);
                if (h < h1)
                    h = h1;
            }
            y += h + tableConfig.getPaddingBottom();
        }

        // Each row's height depends on its own data, so every goods row is measured separately.
        for (int i = 0; i < count; i++) {
            y += maxCellHeight(i, cols, tableConfig.getLineHeight()) + (tableConfig.getPaddingTop() + tableConfig.getPaddingBottom());
        }

        y += tableConfig.getMarginBottom();

        // A table without a top moves cursorY below it, so later non-floating nodes start under it.
        if (tableConfig.top == null)
            cursorY = y;
        if (y > pageHeight)
            pageHeight = y;

        // Adds 6 to the page height for every table measured, on top of the bottom edge.
        pageHeight += 6;
    }

    /**
     * Text nodes with a width use the wrapped height of the label text plus the value, plus 12.
     * Text nodes without a width use the configured CPCL height, and barcode nodes (show_mode
     * other than 0) use the barcode height.
     */
    private void measureDetail(PrintModeDetail config) {
        int contentHeight;
        if (config.show_mode == 0) {
            if (config.getWidth() != 0) {
                String value = nonNull(getDetailText(config));
                int fz = LabelHelper.tscFontForSize(config.font_size).heightScale;

                String title = nonNull(config.text);
                contentHeight = LabelHelper.wrappedHeight(title + value, config.getWidth(), fz) + 12;

                // A non-empty height string sets a minimum of its numeric value times 8. For
                // example, "5" gives 40, which does not replace a wrapped height of 30 + 12 = 42.
                // A non-numeric string throws NumberFormatException.
                if(config.height != null && !config.height.equals("")) {
                   double height = Double.parseDouble(config.height) * 8;
                   if(height > contentHeight) {
                       contentHeight = (int) height;
                   }
                }
            } else {
                contentHeight = config.getCpclHeight();
            }
        } else {
            contentHeight = config.getBcHeight();
        }
        // Stacking nodes push the cursor down by their content, padding and margins. Floating
        // nodes leave the cursor alone and only extend the page to their own bottom edge.
        if (config.NoFloating()) {
            cursorY += contentHeight;
            cursorY += (config.getPaddingTop() + config.getPaddingBottom());
            cursorY += (config.getMarginTop() + config.getMarginBottom());
            if (cursorY > pageHeight) {
                pageHeight = cursorY;
            }
        } else {
            int maxY = config.getTop() + contentHeight;
            maxY += (config.getPaddingBottom() + config.getPaddingTop());
            maxY += (config.getMarginTop() + config.getMarginBottom());
            if (maxY > pageHeight) {
                pageHeight = maxY;
            }
        }
    }

    /**
     * Creates the instance on the first call; every later call returns the same one.
     */
    public static PrintBuilder getInstance() {
        if (instance == null) {
            instance = new PrintBuilder();
        }

        return instance;
    }

    /**
     * Returns the tallest cell of goods row index. Text cells count by wrapped height, using the
     * header font's scale, and barcode cells count as bcHeight when it is non-zero. With no
     * visible columns the result is 0.
     */
    private int maxCellHeight(int index, List<PrintTable> cols, int bcHeight) {
        int maxh = 0;
        for (PrintTable col : cols) {
            if (col.show_mode == 0) {
                String value = dataSource.getGoodsValue(index, col.field);
                int h = LabelHelper.wrappedHeight(value, col.column_print_width, LabelHelper.tscFontForSize(col.hfont.font_size).heightScale);
                if (maxh < h)
                    maxh = h;
            } else {
                if (bcHeight != 0 && maxh < bcHeight) {
                    maxh = bcHeight;
                }
            }
        }

        return maxh;
    }

    /**
     * Resolves a detail node's value. PrintTime gives the current local time as yyyy-MM-dd
     * HH:mm:ss, PrintOperator the data source's name and StaticText the node's own value; any
     * other field is looked up by name. The result may be null, so callers wrap it in nonNull.
     */
    private String getDetailText(PrintModeDetail detail) {
        String value;
        switch (detail.field) {
            case "PrintTime":
                long currentTime = System.currentTimeMillis();
                Date date = new Date(currentTime);
                SimpleDateFormat format= new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                value = format.format(date);
                break;
            case "PrintOperator":
                value = dataSource.getName();
                break;
            case "StaticText":
                value = nonNull(detail.value);
                break;
            default:
                value = dataSource.getValue(detail.field);
        }

        return value;
    }

    /**
     * Returns the tallest wrapped header height across the columns.
     */
    private int maxTitleHeight(List<PrintTable> cols) {
        int h = 0;
        for (PrintTable col : cols) {
            int h1 = LabelHelper.wrappedHeight(col.title, col.column_print_width, LabelHelper.tscFontForSize(col.hfont.font_size).heightScale);
            if (h < h1)
                h = h1;
        }

        return h;
    }

    /**
     * Stacking tables span the whole page width; floating tables take their width from the node
     * config.
     */
    private int getTableWidth(int maxWidth, PrintModeDetail config) {
        if (config.NoFloating()) {
            return maxWidth;
        }
        return config.getTableWith(maxWidth);
    }

    /**
     * Draws a barcode node at (x, y). When getBcNotext() returns true, the value is also printed
     * as text 40 above the bottom of the barcode area. The bars are always drawn 44 shorter than
     * getBcHeight(): with a height of 120 they are 76 tall, and the text starts at y + 80.
     */
    private void drawBarcode(PrintModeDetail detail, int y, int x, String value) {
        if (detail.getBcNotext()) {
            int textY = y + detail.getBcHeight() - 40;
            int offset = 48;

            if (detail.isHorizontalCenter()) {
                // Centres the text within the node width; if the text is wider than the node, the
                // fixed offset of 48 is kept instead.
                offset = (detail.getWidth() - LabelHelper.textWidth(value, detail.getFontSize())) / 2;
                if (offset < 0) {
                    offset = 48;
                }
            }

            driver.drawText(x + offset, textY, value, detail.getFontSizeTest(), detail.getFontWeight(), detail.getTextDecoration());
        }

        driver.drawBarcode(x, y,
                detail.getBarcodeType(),
                detail.getBcHeight() - 44,
                value, detail.getWidth(), detail.isHorizontalCenter());
    }

    /**
     * Table-cell version of drawBarcode: the barcode is always Code 128 and always centred, and
     * the text is measured at size 24 and drawn at 12pt. For a cell 200 wide and text 120 wide,
     * the text offset is 40.
     */
    private void drawBarcodeCell(PrintTable detail, int x, int y, String value, int width, int height) {
        if (detail.getBcNotext()) {
            int textY = y + height - 40;
            int offset = (width - LabelHelper.textWidth(value, 24)) / 2;
            if (offset < 0) {
                offset = 48;
            }

            driver.drawText(x + offset, textY, value, "12pt", 0, false);
        }

        driver.drawBarcode(x, y, "code128", height - 44, value, width, true);

    }

    /**
     * Renders the goods table: a top border, an optional header row, one row per goods item with a
     * border under each, then vertical lines at the column edges. Its geometry must stay in step
     * with measureTable, which sized the page.
     */
    private void drawGridTable(int width, PrintModeDetail tableConfig, int count) {
        List<PrintTable> cols = new ArrayList<>();
        for (PrintTable col : tableConfig.cols) {
            if (col.hide == 0) {
                cols.add(col);
            }
        }
        if (cols.size() == 0) {
            return;
        }


        // Uses the same padding deduction as measureTable, so column widths match the measure pass.
        int tableWidth = getTableWidth(width, tableConfig) - tableConfig.getPadding() * cols.size() * 2;

        int startX = tableConfig.getLeft() + tableConfig.getMarginLeft();
        int y = tableConfig.top == null ? cursorY : tableConfig.getTop();
        y += tableConfig.getMarginTop();

        int x = startX;

        // The top border spans the text width plus both paddings of every column, which is the
        // full table width again.
        driver.drawLine(tableConfig.getBorderWidth(), x, y,
                x + tableWidth + tableConfig.getPadding() * 2 * cols.size(), y, tableConfig.getFullline());

        // Column widths are computed after the top border but before any cell is drawn, since
        // every cell reads column_print_width.
        computeColumnWidths(cols, tableWidth, count, "1".equals(tableConfig.header));
        List<Integer> columnEdges = new ArrayList<>();
        columnEdges.add(x);
        if ("1".equals(tableConfig.header)) {
            // print header
            int h = maxTitleHeight(cols);

            for (PrintTable col : cols) {
                int h1 = LabelHelper.wrappedHeight(col.title, col.column_print_width, LabelHelper.tscFontForSize(col.hfont.font_size).heightScale);
                if (h < h1)
                    h = h1;

                // Horizontal centring uses half the width left over after the fitted title; a
                // negative result falls back to 6.
                int offset = (col.column_print_width - LabelHelper.fittingWidth(col.title, col.column_print_width, col.hfont.getFontSize())) / 2;
                if (offset < 0) {
                    offset = 6;
                }

                // For example, in a header 48 high, a title 24 high starts 12 down.
                int gridTop = (h - h1) / 2;

                driver.drawWrappedText(x + offset + tableConfig.getPadding(), y + tableConfig.getPadding() + gridTop,
                        col.column_print_width, h1, col.title, col.hfont.getFontSizeTest(), 0, false);

                // After the header, x ends at the header's right edge, which the line under the
                // header reaches to.
                x += col.column_print_width + tableConfig.getPadding() * 2;
            }

            y += h + tableConfig.getPadding() * 2;
        }

        driver.drawLine(tableConfig.getBorderWidth(), tableConfig.getLeft() + tableConfig.getMarginLeft(), y, x, y, tableConfig.getFullline());

        for (int i = 0; i < count; i++) {
            x = startX;

            // All cells of a row share the tallest cell's height, so the borders line up.
            int h = maxCellHeight(i, cols, tableConfig.getLineHeight());

            for (PrintTable col : cols) {
                String v = dataSource.getGoodsValue(i, col.field);

                if (col.show_mode == 0) {
                    int h1 = LabelHelper.wrappedHeight(v, col.column_print_width, LabelHelper.tscFontForSize(col.hfont.font_size).heightScale);
                    // Text cells take their width and size from the value font, but their height
                    // comes from the header font's scale, the same rule maxCellHeight used for h.
                    int offset = (col.column_print_width - LabelHelper.fittingWidth(v, col.column_print_width, col.vfont.getFontSize())) / 2;
                    if (offset < 0) {
                        offset = 6;
                    }

                    int gridTop = (h - h1) / 2;
                    driver.drawWrappedText(x + offset + tableConfig.getPadding(), y + tableConfig.getPadding() + gridTop, col.column_print_width, h1, v, col.vfont.getFontSizeTest(), 0, false);
                } else {
                    // An empty value leaves a barcode cell blank, but the row still moves down by
                    // h.
                    if (!StringUtil.isEmpty(v)) {
                        drawBarcodeCell(col, x, y, v, col.column_print_width, h);
                    }
                }

                x += col.column_print_width + tableConfig.getPadding() * 2;
                // Every row appends each column's right edge again, so the same x values come back
                // once per row.
                columnEdges.add(x);
            }

            y += h + tableConfig.getPadding() * 2;

            driver.drawLine(tableConfig.getBorderWidth(), tableConfig.getLeft() + tableConfig.getMarginLeft(), y, x, y, tableConfig.getFullline());
        }

        if (y > pageHeight) {
            pageHeight = y;
        }

        // The vertical lines start at the table's top, worked out again from cursorY, so this has
        // to run before cursorY is moved below the table.
        for (int cx : columnEdges) {
            driver.drawLine(tableConfig.getBorderWidth(),
                    cx, (tableConfig.top == null ? cursorY : tableConfig.getTop()) + tableConfig.getMarginTop(), cx, y, tableConfig.getFullline());
        }
        // Only a table without an explicit top moves the cursor, matching measureTable.
        if (tableConfig.top == null) {
            cursorY = y + tableConfig.getMarginBottom();
        }

        if (y + tableConfig.getMarginBottom() > pageHeight) {
            pageHeight = y + tableConfig.getMarginBottom();
        }
    }

    /**
     * A width of 0 means single-line text; any other width wraps the text within width by height.
     */
    private void drawText(int x, int y, int width, int height, String value, String fontSize, int fontWeight, boolean line) {
        if (width == 0) {
            driver.drawText(x, y, value, fontSize, fontWeight, line);
        } else {
            driver.drawWrappedText(x, y, width, height, value, fontSize, fontWeight, line);
        }
    }

    private String nonNull(String value) {
        if (value == null) {
            return "";
        }

        return value;
    }

    /**
     * Draws one detail node and moves the layout state much as measureDetail does. Padding always
     * offsets the node, but margins apply only when it stacks, since a floating node's top and
     * left are absolute.
     */
    private void drawDetail(PrintModeDetail config) {
        String value = nonNull(getDetailText(config));

        int marginX = config.getPaddingLeft();
        int marginY = config.getPaddingTop();

        if (config.NoFloating()) {
            marginY += config.getMarginTop();
            marginX += config.getMarginLeft();
        }

        int x = config.getLeft() + marginX;
        int y = (config.NoFloating() ? cursorY : config.getTop()) + marginY;

        int contentHeight;
        if (config.show_mode == 0) {
            int marginLeft = 0;
            // Horizontal centring measures the label plus the value as one line; if that does not
            // fit within the width, the text stays left-aligned.
            if (config.isHorizontalCenter()) {
                String title = nonNull(config.text);
                int valueWidth = LabelHelper.textWidth(title + value, LabelHelper.tscFontForSize(config.font_size).heightScale);
                if(config.getWidth() > valueWidth){
                    marginLeft = (config.getWidth() - valueWidth) / 2;
                }
            }

            int marginTop = 0;
            // Vertical centring uses one font height, or the wrapped height when the node has a
            // width. With a CPCL height of 60 and a text height of 24, the text starts 18 lower;
            // text taller than the box stays at the top.
            if (config.isVerticalCenter()) {
                int fz = LabelHelper.tscFontForSize(config.font_size).heightScale;

                if(config.getWidth() != 0) {
                    String title = nonNull(config.text);
                    fz = LabelHelper.wrappedHeight(title + value, config.getWidth(), fz);
                }

                int top = (config.getCpclHeight() - fz) / 2;
                if (top >= 0) {
                    marginTop = top;
                }
            }

            drawText(x + marginLeft, y + marginTop, config.getWidth(),
                    config.getCpclHeight() - marginTop, nonNull(config.text) + value,
                    config.getFontSizeTest(),
                    config.getFontWeight(),
                    config.getTextDecoration());

            // The drawn height is always the CPCL height, even where measureDetail used the
            // wrapped height.
            contentHeight = config.getCpclHeight();

            if (config.NoFloating()) {
                cursorY += (config.getMarginTop() + config.getPaddingTop());
                cursorY += contentHeight;
                cursorY += (config.getMarginBottom() + config.getPaddingBottom());
                if (cursorY > pageHeight) {
                    pageHeight = cursorY;
                }
            } else {
                // y already includes the top padding, so only the bottom padding is added here.
                int maxY = y + contentHeight;
                maxY += config.getPaddingBottom();
                if (maxY > pageHeight) {
                    pageHeight = maxY;
                }
            }

            return;
        }

        // 画长形码，
        if (!StringUtil.isEmpty(value)) {
            // The barcode is skipped for an empty value, but the cursor and the page height still
            // move by the barcode height.
            drawBarcode(config, y, x, value);
        }

        if (config.NoFloating()) {
            cursorY += (config.getMarginTop() + config.getPaddingTop());
            if (config.show_mode > 0) {
                cursorY += config.getBcHeight();
            } else {
                cursorY += config.getCpclHeight();
            }
            cursorY += (config.getPaddingBottom() + config.getMarginBottom());

            if (cursorY > pageHeight) {
                pageHeight = cursorY;
            }
        } else {
            int maxY = y + config.getBcHeight();
            maxY += config.getPaddingBottom();
            if (maxY > pageHeight) {
                pageHeight = maxY;
            }
        }
    }

    /**
     * Sets column_print_width for every visible column so that the widths add up to about
     * expectWidth. zw, the scale of the first column's header font, is each column's minimum
     * width. If even the minimums do not fit, or no column has any text, the width is split
     * evenly. Otherwise each column gets zw plus a share of the rest in proportion to its widest
     * text, measured over the header (when shown) and the first index goods rows.
     */
    private void computeColumnWidths(List<PrintTable> cols, int expectWidth, int index, boolean hasTitle) {
        PrintTable title = cols.get(0);
        int zw = LabelHelper.tscFontForSize(title.hfont.font_size).heightScale;
        if (cols.size() * zw > expectWidth) {
            for (PrintTable col : cols) {
                col.column_print_width = expectWidth / cols.size();
            }

            return;
        }

        int allw = 0;
        for (PrintTable col : cols) {
            int w = 0;

            if (hasTitle) {
                int charSize = LabelHelper.tscFontForSize(col.hfont.font_size).heightScale;
                w = LabelHelper.textWidth(col.title, charSize);
            }

            for (int i = 0; i < index; i++) {
                String value = dataSource.getGoodsValue(i, col.field);
                int w1 = LabelHelper.textWidth(value, LabelHelper.tscFontForSize(col.hfont.font_size).heightScale);
                w = Math.max(w, w1);
            }
            col.column_max_width = w;
            allw += col.column_max_width;
        }

        if (allw == 0) {
            for (PrintTable col : cols) {
                col.column_print_width = expectWidth / cols.size();
            }

            return;
        }

        if (allw < expectWidth) {
            for (PrintTable col : cols) {
                col.column_print_width = col.column_max_width * expectWidth / allw;
            }
        }

        // Example: expectWidth 536 with 3 columns and zw 24 leaves 464. Widest texts of 100, 200
        // and 100 (sum 400) give 116+24=140, 232+24=256 and 140, which total 536. Integer division
        // can leave a few units unused.
        int left = expectWidth - zw * cols.size();

        for (PrintTable col : cols) {
            col.column_print_width = col.column_max_width * left / allw + zw;
        }
    }

    /**
     * Resets the cursor and the page height, then computes the label height for mode from
     * dataSource's values. Line and frame nodes add nothing here. A goods table is sized by the
     * number of goods and skipped when the list is null or empty, and every other node is measured
     * as a detail. Nodes are handled in order because stacking nodes depend on cursorY.
     */
    public PrintBuilder measure(PrintDataSource dataSource, PrintMode mode) {
        this.cursorY = 0;
        this.pageHeight = 0;
        this.dataSource = dataSource;

        for (PrintModeDetail detail : mode.getNodes()) {
            switch (detail.field) {
                case "SingleRow":
                case "MultipleRow":
                case "PageBlock":
                case "Rectangle":
                case "Horizontal":
                case "Vertical":
                    break;
                case "goods_orders":
                    List<Goods> goods = dataSource.getGoodsList();
                    if (goods != null && goods.size() != 0) {
                        measureTable(mode.getWidth(), detail, goods.size());
                    }
                    break;
                default:
                    measureDetail(detail);
                    break;
            }
        }

        return this;
    }

    /**
     * Opens the label on the driver with left and the height from the last measure; call it after
     * measure and setDriver.
     */
    public PrintBuilder setPageHeight(int left, int right) {
        JournalLogger.logWithTag("printUtils:", "setPageUp");
        driver.startLabel(left, pageHeight);
        return this;
    }

    /**
     * Same as setPageHeight, but makes the label offset taller than measured.
     */
    public PrintBuilder setPageHeightWithOffset(int left, int right, int offset) {
        JournalLogger.logWithTag("printUtils:", "setPageUp");
        driver.startLabel(left, pageHeight + offset);
        return this;
    }

    public PrintBuilder setDriver(PrinterApi driver) {
        this.driver = driver;
        return this;
    }

    /**
     * Renders mode's nodes through the driver in the same order as measure, so cursorY reproduces
     * the measured positions. pageHeight is not reset here, so it keeps the measured value and can
     * only grow.
     */
    public PrintBuilder draw(PrintDataSource dataSource, PrintMode mode) {
        this.cursorY = 0;
        this.dataSource = dataSource;

        for (PrintModeDetail detail : mode.getNodes()) {
            switch (detail.field) {
                case "PageBlock":
                case "SingleRow":
                case "MultipleRow":
                case "Rectangle":
                    // Frame nodes draw four lines: the top, left, right and bottom of a box at
                    // left/top that is getWidth wide and getCpclHeight high.
                    driver.drawLine(detail.getBorderWidth(),
                            detail.getLeft(), detail.getTop(),
                            detail.getLeft() + detail.getWidth(), detail.getTop(),
                            detail.getFullline());
                    driver.drawLine(detail.getBorderWidth(),
                            detail.getLeft(), detail.getTop(),
                            detail.getLeft(), detail.getTop() + detail.getCpclHeight(),
                            detail.getFullline());
                    driver.drawLine(detail.getBorderWidth(),
                            detail.getLeft() + detail.getWidth(), detail.getTop(),
                            detail.getLeft() + detail.getWidth(), detail.getTop() + detail.getCpclHeight(),
                            detail.getFullline());
                    driver.drawLine(detail.getBorderWidth(),
                            detail.getLeft(), detail.getTop() + detail.getCpclHeight(),
                            detail.getLeft() + detail.getWidth(), detail.getTop() + detail.getCpclHeight(),
                            detail.getFullline());
                    break;
                // Horizontal draws only the top edge and Vertical only the left edge; neither uses
                // cursorY.
                case "Horizontal":
                    driver.drawLine(detail.getBorderWidth(),
                            detail.getLeft(), detail.getTop(),
                            detail.getLeft() + detail.getWidth(), detail.getTop(),
                            detail.getFullline());
                    break;
                case "Vertical":
                    driver.drawLine(detail.getBorderWidth(),
                            detail.getLeft(), detail.getTop(),
                            detail.getLeft(), detail.getTop() + detail.getCpclHeight(),
                            detail.getFullline());
                    break;
                case "goods_orders":
                    List<Goods> goods = dataSource.getGoodsList();
                    if (goods != null && goods.size() != 0) {
                        drawGridTable(mode.getWidth(), detail, goods.size());
                    }
                    break;
                default:
                    drawDetail(detail);
                    break;
            }
        }

        return this;
    }

    /**
     * Sends the drawn label with isPrintOnce set to false.
     */
    public void print() {
        printNow(false);
    }

    /**
     * Locking on the class lets only one thread send a label at a time; isPrintOnce is passed
     * straight to the driver.
     */
    public void printNow(boolean isPrintOnce){
        synchronized (PrintBuilder.class) {
            JournalLogger.logWithTag("printUtils:","startPrint");
            driver.sendLabel(isPrintOnce);
        }
    }

}
