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
 * isFontAvailable. setPosition must run first, because it creates the buffer that every drawing
 * method writes to.
 */
public class CpclPrinter implements PrinterApi {
    private PortManager connection;
    private CpclCommand command;
    private boolean connected;

    @Override
    public void setPosition(int width, int gap) {
        // Each call starts a fresh buffer, so anything drawn and not yet sent is dropped.
        command = new CpclCommand();
        command.addLabelStart(gap , 1);
        command.addAlignment(CpclCommand.ALIGNMENT.LEFT);
    }

    @Override
    public void clearBuffer() {
        if (connection != null) {
            connection.closePort();
        }
        connected = false;
    }

    @Override
    public boolean isFontAvailable(String address) {
        // Opens a new connection to the address on every call. The result is cached in connected,
        // and isConnected returns that cached value without checking again.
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
    public boolean setPrintEnabled(boolean cutter) {
        if (!cutter) {
            command.addForm();
        }
        command.addPrint();
        try {
            // Any exception while sending is reported as false instead of being thrown.
            connection.writeDataImmediately(command.getCommand(), 0, command.getCommand().size());
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void printText(int xPos, int yPos, String barcodeType, int width, String txt, int height, boolean asBitmap) {
        // asBitmap draws the barcode as an image from BarcodeUtils instead of a native barcode
        // command. If encoding fails, the error is only logged and the label is sent without that
        // barcode.
        if (!asBitmap) {
            command.addBarcode(CpclCommand.COMMAND.BARCODE,
                      LabelHelper.parseCpclBarcodeType(barcodeType), width, xPos, yPos, txt);
        } else {
            try {
                Bitmap bitmap = BarcodeUtils.encode(txt, height, width, barcodeType);
                command.addBitmap(xPos, yPos, height, bitmap);
            } catch (Exception e) {
                JournalLogger.logWithTag("drawBarCode", e.toString());
            }
        }
    }

    @Override
    public void printBarcode(int yPos, int cpclFont, String text, String font, int style, boolean rev) {
        FontSetting setting = LabelHelper.cpclFontForSize(font);
        command.addSetMag(setting.yPos, setting.widthScale);
        command.addSetBold(style == 1 ? CpclCommand.BOLD.ON : CpclCommand.BOLD.OFF);
        command.addText(setting.font, setting.xPos, yPos, cpclFont, text);

        // With rev, an extra block is drawn over the text area, with its width measured from the
        // text.
        if (rev) {
            command.addInverseLine(yPos, cpclFont + setting.heightScale,
                      LabelHelper.textWidth(text, setting.heightScale), cpclFont + setting.heightScale, 1);
        }
    }

    @Override
    public void printBox(int linegrossWidth, int xStart, int widthg, int yPosStart, int yPosEnd, boolean rev) {
        command.addLine(xStart, widthg, yPosStart, yPosEnd, linegrossWidth, rev ? 0 : 1);
    }

    @Override
    public void printQrCode(int yPos, int heightg, int width, int chHeight, String code, String font, int style, boolean rev) {
        char[] charArray = code.toCharArray();
        StringBuilder chine = new StringBuilder();
        FontSetting setting = LabelHelper.cpclFontForSize(font);
        int             lineWidth = 0;
        int             lineTop = 0;
        int             offset = setting.heightScale;
        // 按宽度自动换行：非单字节字符占整宽，单字节字符占半宽
        for (char c : charArray) {
            // Only chars 0–127 survive the round trip through byte, so only they count as narrow.
            if ((char) (byte) c != c) {
                lineWidth += offset;
                // The char that overflows is not dropped; it starts the next line.
                if (lineWidth > width) {
                    printBarcode(yPos, heightg + lineTop, chine.toString(), font, style, rev);
                    lineTop += offset + 6;
                    chine = new StringBuilder(String.valueOf(c));
                    lineWidth = offset;
                } else {
                    chine.append(c);
                }
            } else {
                lineWidth += offset / 2;

                if (lineWidth > width) {
                    printBarcode(yPos, heightg + lineTop, chine.toString(), font, style, rev);
                    lineTop += offset + 6;
                    chine = new StringBuilder(String.valueOf(c));
                    lineWidth = offset / 2;
                } else {
                    chine.append(c);
                }
            }
        }
        String last = chine.toString();
        // An empty code draws nothing.
        if (!"".equals(last)) {
            printBarcode(yPos, heightg + lineTop, chine.toString(), font, style, rev);
        }
    }
}
