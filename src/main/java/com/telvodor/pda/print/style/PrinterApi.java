package com.telvodor.pda.print.style;

/**
 * Printer operations used to build a label and send it to a Bluetooth printer. startLabel starts
 * the label, the draw calls each take their own start position, and sendLabel prints it.
 */
public interface PrinterApi {

    /**
     * Starts a new label of this width and height, dropping anything drawn and not yet sent
     */
    public void startLabel(int width, int height);

    /**
     * Closes the connection to the printer
     */
    public void disconnect();
    /**
     * Connects to the printer at this Bluetooth address
     *
     * @return true - the printer is connected
     */
    public boolean connect(String address);

    /**
     * This method is to check whether the printer is connected
     */
    public boolean isConnected();

    /**
     * Sends the label to the printer, which prints it
     *
     * @param skipFormFeed true - the paper is not fed to the next label
     * @return true - the label was sent
     * false - sending failed
     */
    public boolean sendLabel(boolean skipFormFeed);

    /**
     * Draws a barcode of this type and height
     *
     * @param asBitmap true - the barcode is drawn as an image of this width
     */
    public void drawBarcode(int x, int y, String barcodeType, int height, String content, int width, boolean asBitmap);

    /**
     * Draws one line of text in this font size
     *
     * @param fontWeight 1 - bold
     */
    public void drawText(int x, int y, String text, String fontSize, int fontWeight, boolean reverse);

    /**
     * Draws a straight line from (x0, y0) to (x1, y1)
     */
    public void drawLine(int lineWidth, int x0, int y0, int x1, int y1, boolean fullLine);

    /**
     * Draws text wrapped to this width, each line as in drawText
     */
    public void drawWrappedText(int x, int y, int width, int height, String text, String fontSize, int fontWeight, boolean reverse);
}
