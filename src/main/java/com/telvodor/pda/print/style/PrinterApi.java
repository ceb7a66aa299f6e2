package com.telvodor.pda.print.style;

/**
 * Printer operations used to build a label. Text, barcode, box and QR code calls each take their
 * own start position. setPosition sets a position separately.
 */
public interface PrinterApi {

    public void setPosition(int x, int y);

    /**
     * 清除缓存区里面的命令
     */
    public void clearBuffer();
    /**
     * this method is to check whether the printer support this font
     */
    public boolean isFontAvailable(String fontname);

    /**
     * This method is to check whether the printer is connected
     */
    public boolean isConnected();

    /**
     * Set if the job will be actually printed by the printer or not
     *
     * @return true - Printing is enabled
     * false - Printing is disabled
     */
    public boolean setPrintEnabled(boolean isQueryEable);

    /**
     * Print out the string of data directly with the font style
     */
    public void printText(int startX, int startY, String fontname, int fontsize, String text, int horizontalMultiplication, boolean isBold);

    /**
     * This function is responsible for printing barcodes.
     *
     * @param showCodeText  是否显示条码数字
     */
    public void printBarcode(int startX, int startY, String codeType, String code, int barcodeHeight, boolean showCodeText);

    /**
     * This function is responsible for printing square
     */
    public void printBox(int startX, int startY, int width, int height, int frameWidth, boolean color);

    /**
     * Print QR code to printer
     *
     * @param errorLevel EC=L 7 percent, EC=M: 15 percent, EC=Q 25 percent, EC=H: 30 percent
     */
    public void printQrCode(int startX, int starY, int cellWidth, int version, String errorLevel, String code, int horizontalMultiplication, boolean CYCL);
}
