/*
 * Builds a TSC label program in memory. Every method formats one command and appends its GBK bytes
 * to one shared byte vector, and getCommand hands that vector out for sending. All methods except
 * addBitmap end their line with CR LF through add. addBitmap puts raw binary pixel bytes in the
 * middle of its line. Commands keep the order they are called in, with no reordering or checking.
 * The enums carry the exact numbers or strings each command writes.
 */
package com.telvodor.pda.print.command;

import android.graphics.Bitmap;

import com.gprinter.command.EscCommand;

import java.nio.charset.Charset;
import java.util.Vector;

/**
 * TSC 指令缓存：每个方法追加一条指令，getCommand() 取出要发给打印机的字节
 */
public class TscCommand {
    private static final Charset GBK = Charset.forName("GBK");

    public enum DIRECTION {
        FORWARD(0);

        final int value;

        DIRECTION(int value) {
            this.value = value;
        }
    }

    public enum MIRROR {
        NORMAL(0);

        final int value;

        MIRROR(int value) {
            this.value = value;
        }
    }

    public enum DENSITY {
        DNESITY4(4);

        final int value;

        DENSITY(int value) {
            this.value = value;
        }
    }

    public enum FOOT {
        F5(1);

        final int value;

        FOOT(int value) {
            this.value = value;
        }
    }

    public enum READABEL {
        DISABLE(0);

        final int value;

        READABEL(int value) {
            this.value = value;
        }
    }

    public enum ROTATION {
        ROTATION_0(0);

        final int value;

        ROTATION(int value) {
            this.value = value;
        }
    }

    public enum BARCODETYPE {
        CODE128("128"), CODE39("39"), CODE93("93"), CODABAR("CODA"),
        EAN8("EAN8"), EAN13("EAN13"), UPCA("UPCA"), UPCE("UPCE");

        final String value;

        BARCODETYPE(String value) {
            this.value = value;
        }
    }

    public enum FONTTYPE {
        TSS16("TSS16.BF2"), TSS24("TSS24.BF2");

        final String value;

        FONTTYPE(String value) {
            this.value = value;
        }
    }

    /**
     * Never cleared, so one instance builds one job.
     */
    private final Vector<Byte> command = new Vector<>();

    private void add(String line) {
        for (byte b : (line + "\r\n").getBytes(GBK)) {
            command.add(b);
        }
    }

    public void addSize(int width, int height) {
        // Example: addSize(60, 40) writes "SIZE 60 mm,40 mm", so both values are whole
        // millimetres.
        add("SIZE " + width + " mm," + height + " mm");
    }

    public void addGap(int gap) {
        add("GAP " + gap + " mm,0 mm");
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        add("DIRECTION " + direction.value + "," + mirror.value);
    }

    public void addDensity(DENSITY density) {
        add("DENSITY " + density.value);
    }

    public void addReference(int x, int y) {
        add("REFERENCE " + x + "," + y);
    }

    public void addTear(boolean tear) {
        add("SET TEAR " + (tear ? "ON" : "OFF"));
    }

    public void addPeel(EscCommand.ENABLE peel) {
        // Writes the enum constant's name() as the setting text, so the command depends on how
        // that constant is spelled.
        add("SET PEEL " + peel.name());
    }

    public void addCls() {
        add("CLS");
    }

    // 走纸到下一张标签
    public void addFormFeed() {
        add("FORMFEED");
    }

    public void addCashDrawer(FOOT foot, int t1, int t2) {
        add("CASHDRAWER " + foot.value + "," + t1 + "," + t2);
    }

    public void addPrint(int sets, int copies) {
        add("PRINT " + sets + "," + copies);
    }

    public Vector<Byte> getCommand() {
        // Returns the live buffer, not a copy, so later add calls still change what the caller
        // holds.
        return command;
    }

    public void addBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable, ROTATION rotation, String content) {
        // Example: (10, 20, CODE128, 60, DISABLE, ROTATION_0, "A1") writes BARCODE
        // 10,20,"128",60,0,0,2,2,"A1". The type and the content go between double quotes, and the
        // 2,2 pair is fixed.
        add("BARCODE " + x + "," + y + ",\"" + type.value + "\"," + height + "," + readable.value + ","
                + rotation.value + ",2,2,\"" + content + "\"");
    }

    // 位图: BITMAP x,y,宽度字节数,高度,0,点阵
    public void addBitmap(int x, int y, int height, Bitmap bitmap) {
        int widthBytes = (bitmap.getWidth() + 7) / 8;
        // The array starts all zero, so only pixels that pass the test below get bits, and padding
        // bits past the width stay 0.
        byte[] data = new byte[widthBytes * bitmap.getHeight()];
        for (int row = 0; row < bitmap.getHeight(); row++) {
            for (int px = 0; px < bitmap.getWidth(); px++) {
                // A bit is set when the blue channel is 128 or above. Pixel px lands in byte px/8
                // of its row at 0x80 >> (px % 8), so px 9 sets 0x40 in byte 1.
                if ((bitmap.getPixel(px, row) & 0xFF) >= 128) {
                    data[row * widthBytes + px / 8] |= (byte) (0x80 >> (px % 8));
                }
            }
        }
        // The header is written without add, so no CR LF separates it from the binary data that
        // follows the last comma.
        for (byte b : ("BITMAP " + x + "," + y + "," + widthBytes + "," + bitmap.getHeight() + ",0,").getBytes(GBK)) {
            command.add(b);
        }
        for (byte b : data) {
            command.add(b);
        }
        // The empty line adds only the CR LF that ends the BITMAP command after its data.
        add("");
    }

    public void addText(int x, int y, FONTTYPE font, int xMultiple, int yMultiple, String text) {
        add("TEXT " + x + "," + y + ",\"" + font.value + "\",0," + xMultiple + "," + yMultiple + ",\"" + text + "\"");
    }

    // 线条: BAR x,y,宽,高
    public void addBar(int x0, int y0, int x1, int y1, int width, int mode) {
        // Example: (10,20) to (110,20) with width 3 writes BAR 10,20,100,3. The start is the
        // smaller coordinate, and each side is at least width, so a horizontal line gets width as
        // its thickness.
        add("BAR " + Math.min(x0, x1) + "," + Math.min(y0, y1) + "," + Math.max(Math.abs(x1 - x0), width) + ","
                + Math.max(Math.abs(y1 - y0), width));
    }
}
