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
 * TSC counterpart of CpclPrinter. setPosition must run before any drawing or sending, because it
 * creates the command buffer.
 */
public class TscPrinter implements PrinterApi {

    private PortManager           connection;
    private TscCommand command;
    private boolean               connected = false;


    @Override
    public void setPosition(int width, int gap) {
        command = new TscCommand();
        // width and gap are divided by 8 with integer division, so 400 becomes 50, and so does
        // 404.
        command.addSize((width / 8), (gap / 8));
        command.addGap(0);
        command.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
        command.addDensity(TscCommand.DENSITY.DNESITY4);
        command.addReference(0, 0);
        command.addTear(true);
        command.addPeel(EscCommand.ENABLE.OFF);
        command.addCls();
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
    public boolean setPrintEnabled(boolean preview) {
        if (!preview) {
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
    public void printText(int xPos, int yPos, String barcodeType, int width, String txt, int height, boolean asBitmap) {
        // If bitmap encoding fails, the error is only logged and the barcode is left out of the
        // label.
        if (!asBitmap) {
            command.addBarcode(xPos, yPos,
                      LabelHelper.parseTscBarcodeType(barcodeType),
                      width, TscCommand.READABEL.DISABLE, TscCommand.ROTATION.ROTATION_0, txt);
        } else {
            try {
                Bitmap          bitmap = BarcodeUtils.encode(txt, height, width, barcodeType);
                command.addBitmap(xPos, yPos, height, bitmap);
            } catch (Exception e) {
                JournalLogger.logWithTag("drawBarCode", e.toString());
            }

        }

    }

    @Override
    public void printBarcode(int yPos, int cpclFont, String text, String font, int style, boolean rev) {
        FontSetting setting = LabelHelper.tscFontForSize(font);
        command.addText(yPos, cpclFont, setting.tscFont, setting.yPos, setting.widthScale, text);
    }

    @Override
    public void printBox(int linegrossWidth, int xStart, int widthg, int yPosStart, int yPosEnd, boolean rev) {
        command.addBar(xStart, widthg, yPosStart, yPosEnd, linegrossWidth, rev ? 0 : 1);
    }

    @Override
    public void printQrCode(int yPos, int heightg, int width, int chHeight, String code, String font, int style, boolean rev) {
        char[] charArray = code.toCharArray();
        StringBuilder chine = new StringBuilder();
        FontSetting setting = LabelHelper.tscFontForSize(font);
        int             lineWidth = 0;
        int             lineTop = 0;
        int             offset = setting.heightScale;

        // 按宽度自动换行：非单字节字符占整宽，单字节字符占半宽
        for (char c : charArray) {
            // Only chars 0–127 count as half width.
            if ((char) (byte) c != c) {
                lineWidth += offset;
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
