/*
 * Implements PrinterApi with TSC commands over a gprinter BluetoothPort. startLabel writes the
 * page setup, the draw methods append to that buffer, and sendLabel adds feed, cash drawer and
 * print commands before writing everything in one call. Connection handling and text wrapping
 * follow the same rules as CpclPrinter.
 */
package com.telvodor.pda.print.driver;

import android.graphics.Bitmap;

import com.gprinter.io.BluetoothPort;
import com.gprinter.io.PortManager;

import com.gprinter.command.EscCommand;
import com.telvodor.pda.print.style.FontSetting;
import com.telvodor.pda.print.style.PrinterApi;
import com.telvodor.pda.print.layout.BarcodeUtils;
import com.telvodor.pda.print.layout.LabelHelper;
import com.telvodor.pda.print.command.TscCommand;
import com.telvodor.wms.base.log.JournalLogger;

/**
 * TSC counterpart of CpclPrinter. startLabel must run before any drawing or sending, because it
 * creates the command buffer.
 */
public class TscPrinter implements PrinterApi {

    private PortManager           connection;
    private TscCommand command;
    /**
     * isConnected reports only this flag, set from the last openPort and cleared by disconnect.
     */
    private boolean               connected = false;


    @Override
    public void startLabel(int width, int height) {
        command = new TscCommand();
        // width and height are divided by 8 with integer division, so 400 becomes 50, and so does
        // 404.
        command.addSize((width / 8), (height / 8));
        command.addGap(0);
        command.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
        command.addDensity(TscCommand.DENSITY.DNESITY4);
        command.addReference(0, 0);
        command.addTear(true);
        command.addPeel(EscCommand.ENABLE.OFF);
        // CLS, which in TSC clears the image buffer, comes after all settings so drawing starts on
        // an empty label.
        command.addCls();
    }

    @Override
    public void disconnect() {
        if (connection != null) {
            connection.closePort();
        }
        connected = false;
    }

    @Override
    public boolean connect(String address) {
        // Closing any old port first lets connect be retried or pointed at another address.
        if (connection != null) {
            connection.closePort();
        }
        connection = new BluetoothPort(address);
        connected = connection.openPort();
        return connected;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean sendLabel(boolean skipFormFeed) {
        // The feed is optional; the cash drawer command and a print with both counts 1 are always
        // appended.
        if (!skipFormFeed) {
            command.addFormFeed();
        }

        command.addCashDrawer(TscCommand.FOOT.F5, 255, 255);
        command.addPrint(1, 1);

        try {
            // Exceptions from the send are logged, and false is returned when the send fails.
            connection.writeDataImmediately(command.getCommand(), 0, command.getCommand().size());
            return true;
        } catch (Exception e) {
            JournalLogger.logWithTag("sendLabel", e.toString());
        }
        return false;
    }

    @Override
    public void drawBarcode(int x, int y, String barcodeType, int height, String content, int width, boolean asBitmap) {
        // The native barcode is drawn with its readable text disabled and no rotation; the bitmap
        // path matches CpclPrinter's, logging a failed render and leaving the barcode out.
        if (!asBitmap) {
            command.addBarcode(x, y,
                      LabelHelper.parseTscBarcodeType(barcodeType),
                      height, TscCommand.READABEL.DISABLE, TscCommand.ROTATION.ROTATION_0, content);
        } else {
            try {
                Bitmap          bitmap = BarcodeUtils.encode(content, width, height, barcodeType);
                command.addBitmap(x, y, width, bitmap);
            } catch (Exception e) {
                JournalLogger.logWithTag("drawBarCode", e.toString());
            }

        }

    }

    @Override
    public void drawText(int x, int y, String text, String fontSize, int fontWeight, boolean reverse) {
        FontSetting setting = LabelHelper.tscFontForSize(fontSize);
        // Font and its scales all come from tscFontForSize in one text command, with no separate
        // bold or magnification command.
        command.addText(x, y, setting.tscFont, setting.yPos, setting.widthScale, text);
    }

    @Override
    public void drawLine(int lineWidth, int x0, int y0, int x1, int y1, boolean fullLine) {
        command.addBar(x0, y0, x1, y1, lineWidth, fullLine ? 0 : 1);
    }

    /**
     * Wraps by estimated width as CpclPrinter does, lines heightScale + 6 apart. For example, with
     * heightScale 20 and width 50, "abcdef" adds 10 per char: a to e reach exactly 50, which still
     * fits, and f reaches 60, so "abcde" is drawn at y and "f" at y + 26.
     */
    @Override
    public void drawWrappedText(int x, int y, int width, int height, String text, String fontSize, int fontWeight, boolean reverse) {
        char[] charArray = text.toCharArray();
        StringBuilder chine = new StringBuilder();
        FontSetting setting = LabelHelper.tscFontForSize(fontSize);
        int             lineWidth = 0;
        int             lineTop = 0;
        int             offset = setting.heightScale;

        // 按宽度自动换行：非单字节字符占整宽，单字节字符占半宽
        for (char c : charArray) {
            // Chars 0 to 127 and U+FF80 to U+FFFF pass the byte round trip and count as narrow;
            // all others count as wide.
            if ((char) (byte) c != c) {
                lineWidth += offset;
                if (lineWidth > width) {
                    drawText(x, y + lineTop, chine.toString(), fontSize, fontWeight, reverse);
                    lineTop += offset + 6;
                    chine = new StringBuilder(String.valueOf(c));
                    lineWidth = offset;
                } else {
                    chine.append(c);
                }
            } else {
                lineWidth += offset / 2;

                if (lineWidth > width) {
                    drawText(x, y + lineTop, chine.toString(), fontSize, fontWeight, reverse);
                    lineTop += offset + 6;
                    chine = new StringBuilder(String.valueOf(c));
                    lineWidth = offset / 2;
                } else {
                    chine.append(c);
                }
            }
        }
        String last = chine.toString();
        // An empty text draws nothing.
        if (!"".equals(last)) {
            // After the loop the buffer holds at least the last char whenever text is non-empty,
            // so only empty input skips this final draw.
            drawText(x, y + lineTop, chine.toString(), fontSize, fontWeight, reverse);
        }
    }
}
