/*
 * Implements PrinterApi for CPCL printers over a gprinter BluetoothPort. A label goes through
 * startLabel, then any mix of drawText, drawWrappedText, drawLine and drawBarcode, then sendLabel,
 * which closes the buffer and writes it in one call. The connected flag mirrors the last openPort
 * result and is cleared by disconnect.
 */
package com.telvodor.pda.print.driver;

import android.graphics.Bitmap;

import com.gprinter.io.BluetoothPort;
import com.gprinter.io.PortManager;

import com.telvodor.pda.print.style.FontSetting;
import com.telvodor.pda.print.style.PrinterApi;
import com.telvodor.pda.print.layout.BarcodeUtils;
import com.telvodor.pda.print.layout.LabelHelper;
import com.telvodor.pda.print.command.CpclCommand;
import com.telvodor.wms.base.log.JournalLogger;

/**
 * Builds one CPCL label in a CpclCommand buffer and sends it over the connection opened by
 * connect. startLabel must run first, because it creates the buffer that every drawing
 * method writes to.
 */
public class CpclPrinter implements PrinterApi {
    private PortManager connection;
    private CpclCommand command;
    /**
     * isConnected reports only this flag, set from the last openPort and cleared by disconnect.
     */
    private boolean connected;

    @Override
    public void startLabel(int width, int height) {
        command = new CpclCommand();
        // Only height goes into the label start; the buffer then begins left-aligned.
        command.addLabelStart(height , 1);
        command.addAlignment(CpclCommand.ALIGNMENT.LEFT);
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
        // Closing any old port first lets connect be called again for a retry or another address.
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
        // A form is added unless skipFormFeed is set, and print always comes last; the buffer goes
        // out in a single write, and any exception makes the result false.
        if (!skipFormFeed) {
            command.addForm();
        }
        command.addPrint();
        try {
            connection.writeDataImmediately(command.getCommand(), 0, command.getCommand().size());
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void drawBarcode(int x, int y, String barcodeType, int height, String content, int width, boolean asBitmap) {
        // Either a native CPCL barcode command, or a bitmap drawn by BarcodeUtils at the given
        // width and height; a failed render is logged and the barcode is left off the label.
        if (!asBitmap) {
            command.addBarcode(CpclCommand.COMMAND.BARCODE,
                      LabelHelper.parseCpclBarcodeType(barcodeType), height, x, y, content);
        } else {
            try {
                Bitmap bitmap = BarcodeUtils.encode(content, width, height, barcodeType);
                command.addBitmap(x, y, width, bitmap);
            } catch (Exception e) {
                JournalLogger.logWithTag("drawBarCode", e.toString());
            }
        }
    }

    @Override
    public void drawText(int x, int y, String text, String fontSize, int fontWeight, boolean reverse) {
        FontSetting setting = LabelHelper.cpclFontForSize(fontSize);
        command.addSetMag(setting.yPos, setting.widthScale);
        // Magnification and bold are set just before the text, so each text carries its own;
        // fontWeight 1 is bold and any other value is not.
        command.addSetBold(fontWeight == 1 ? CpclCommand.BOLD.ON : CpclCommand.BOLD.OFF);
        command.addText(setting.font, setting.xPos, x, y, text);

        // With reverse, an extra block is drawn over the text area, with its width measured from the
        // text.
        if (reverse) {
            command.addInverseLine(x, y + setting.heightScale,
                      LabelHelper.textWidth(text, setting.heightScale), y + setting.heightScale, 1);
        }
    }

    @Override
    public void drawLine(int lineWidth, int x0, int y0, int x1, int y1, boolean fullLine) {
        command.addLine(x0, y0, x1, y1, lineWidth, fullLine ? 0 : 1);
    }

    /**
     * Breaks text into lines by an estimated width and draws each with drawText, each line
     * heightScale + 6 below the last. For example, with heightScale 24 and width 100, a wide char
     * adds 24 and a narrow one 12: four wide chars reach 96, the fifth reaches 120, so it opens a
     * second line drawn 30 lower.
     */
    @Override
    public void drawWrappedText(int x, int y, int width, int height, String text, String fontSize, int fontWeight, boolean reverse) {
        char[] charArray = text.toCharArray();
        StringBuilder chine = new StringBuilder();
        FontSetting setting = LabelHelper.cpclFontForSize(fontSize);
        int             lineWidth = 0;
        int             lineTop = 0;
        int             offset = setting.heightScale;
        // 按宽度自动换行：非单字节字符占整宽，单字节字符占半宽
        for (char c : charArray) {
            // Chars 0 to 127 come back unchanged through a byte cast and count as narrow, as do
            // U+FF80 to U+FFFF; every other char counts as wide.
            if ((char) (byte) c != c) {
                lineWidth += offset;
                if (lineWidth > width) {
                    drawText(x, y + lineTop, chine.toString(), fontSize, fontWeight, reverse);
                    lineTop += offset + 6;
                    // The char that overflowed opens the next line, so lineWidth restarts at its
                    // own width. If that char alone is wider than width, the line it leaves behind
                    // is empty and drawText gets an empty string.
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
            drawText(x, y + lineTop, chine.toString(), fontSize, fontWeight, reverse);
        }
    }
}
