/*
 * Builds a CPCL label program in memory. Each add method formats one command line and appends its
 * GBK bytes, ending in CR LF, to one shared byte vector. getCommand hands that vector out for
 * sending. Lines keep the order the methods are called in, and nothing here reorders or checks
 * them, so a caller puts the header from addLabelStart first. The enums supply the exact tokens
 * written for alignment, bold, barcode type and font.
 */
package com.telvodor.pda.print.command;

import android.graphics.Bitmap;

import java.nio.charset.Charset;
import java.util.Vector;

/**
 * CPCL 指令缓存：每个方法追加一条指令，getCommand() 取出要发给打印机的字节
 */
public class CpclCommand {
    private static final Charset GBK = Charset.forName("GBK");

    public enum ALIGNMENT {
        LEFT("LEFT");

        final String value;

        ALIGNMENT(String value) {
            this.value = value;
        }
    }

    public enum BOLD {
        OFF("0"), ON("1");

        final String value;

        BOLD(String value) {
            this.value = value;
        }
    }

    public enum COMMAND {
        BARCODE("BARCODE");

        final String value;

        COMMAND(String value) {
            this.value = value;
        }
    }

    public enum CPCLBARCODETYPE {
        CODE128("128"), CODE39("39"), CODE93("93"), CODABAR("CODABAR"),
        EAN_8("EAN8"), EAN_13("EAN13"), UPC_A("UPCA"), UPC_E("UPCE");

        final String value;

        CPCLBARCODETYPE(String value) {
            this.value = value;
        }
    }

    public enum TEXT_FONT {
        FONT_4(4), FONT_6(6), FONT_7(7), FONT_24(24), FONT_55(55);

        final int value;

        TEXT_FONT(int value) {
            this.value = value;
        }
    }

    /**
     * Grows in call order with one boxed Byte per byte and is never cleared, so one instance
     * builds one job.
     */
    private final Vector<Byte> command = new Vector<>();

    private void add(String line) {
        // GBK lets Chinese text reach the printer as double-byte codes, and the CR LF ends each
        // command line.
        for (byte b : (line + "\r\n").getBytes(GBK)) {
            command.add(b);
        }
    }

    // 标签开始: ! offset 200 200 height qty
    public void addLabelStart(int height, int qty) {
        // Example: addLabelStart(400, 1) writes "! 0 200 200 400 1".
        add("! 0 200 200 " + height + " " + qty);
    }

    public void addAlignment(ALIGNMENT alignment) {
        add(alignment.value);
    }

    // 走纸到下一张标签
    public void addForm() {
        add("FORM");
    }

    public void addPrint() {
        add("PRINT");
    }

    public Vector<Byte> getCommand() {
        // Returns the live buffer, not a copy, so later add calls still change what the caller
        // holds.
        return command;
    }

    public void addBarcode(COMMAND type, CPCLBARCODETYPE barcode, int height, int x, int y, String text) {
        add(type.value + " " + barcode.value + " 1 1 " + height + " " + x + " " + y + " " + text);
    }

    // 位图: EG 宽度字节数 高度 x y 十六进制点阵
    public void addBitmap(int x, int y, int height, Bitmap bitmap) {
        // Rounds the width up to whole bytes: 20 pixels give (20+7)/8 = 3 bytes, and the last 4
        // bits of each row stay 0 because px < width fails for them.
        int widthBytes = (bitmap.getWidth() + 7) / 8;
        StringBuilder data = new StringBuilder();
        for (int row = 0; row < bitmap.getHeight(); row++) {
            for (int col = 0; col < widthBytes; col++) {
                int bits = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int px = col * 8 + bit;
                    // A pixel sets its bit when the low byte of its ARGB colour, the blue channel,
                    // is under 128. The leftmost pixel of each byte goes to 0x80.
                    if (px < bitmap.getWidth() && (bitmap.getPixel(px, row) & 0xFF) < 128) {
                        bits |= 0x80 >> bit;
                    }
                }
                // Each byte becomes two upper-case hex digits, so a 3-byte row adds 6 characters,
                // and rows follow one another with no separator.
                data.append(String.format("%02X", bits));
            }
        }
        add("EG " + widthBytes + " " + bitmap.getHeight() + " " + x + " " + y + " " + data);
    }

    public void addSetMag(int width, int height) {
        add("SETMAG " + width + " " + height);
    }

    public void addSetBold(BOLD bold) {
        add("SETBOLD " + bold.value);
    }

    public void addText(TEXT_FONT font, int size, int x, int y, String text) {
        add("TEXT " + font.value + " " + size + " " + x + " " + y + " " + text);
    }

    public void addInverseLine(int x0, int y0, int x1, int y1, int width) {
        add("INVERSE-LINE " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + width);
    }

    public void addLine(int x0, int y0, int x1, int y1, int width, int mode) {
        add("LINE " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + width);
    }
}
