/*
 * Turns a text value into a black-and-white Android bitmap of a one-dimensional barcode, using
 * ZXing. A short mode name picks the symbology through formatOf, with Code 128 as the fallback.
 * encode renders the writer's bit matrix pixel by pixel into an ARGB_8888 bitmap, and it logs any
 * encoding error and returns null.
 */
package com.telvodor.pda.print.layout;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.telvodor.wms.base.log.JournalLogger;

public class BarcodeUtils {
    /**
     * Returns null when ZXing rejects the content for the chosen format, so callers must check the
     * result before drawing it.
     */
    public static Bitmap encode(String content, int width, int height, String mode) {
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix = null;

        try {
            matrix = writer.encode(content, formatOf(mode), width, height);
        } catch (WriterException e) {
            JournalLogger.log(e.toString());
            return null;
        }

        // Sizes come from the matrix, not from the requested width and height, because the writer
        // may return a different size.
        int outWidth = matrix.getWidth();
        int outHeight = matrix.getHeight();
        int[] pixels = new int[outWidth * outHeight];
        for (int y = 0; y < outHeight; y++) {
            // Pixels are stored row by row: in a matrix 3 wide, point (1, 1) lands at index 1*3+1
            // = 4.
            int offset = y * outWidth;
            for (int x = 0; x < outWidth; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, outWidth, 0, 0, outWidth, outHeight);

        return bitmap;
    }

    /**
     * format must not be null, because switching on a null String throws NullPointerException.
     */
    public static BarcodeFormat formatOf(String format) {
        switch (format) {
            case "upca": return BarcodeFormat.UPC_A;
            case "upc-e": case "upce": return BarcodeFormat.UPC_E;
            case "ean": case "ean13": return BarcodeFormat.EAN_13;
            case "ean8": return BarcodeFormat.EAN_8;
            case "code128": return BarcodeFormat.CODE_128;
            case "code39": return BarcodeFormat.CODE_39;
            case "code93": return BarcodeFormat.CODE_93;
            case "codebar": return BarcodeFormat.CODABAR;

        }
        // Any name not listed, including one in a different letter case, falls back to Code 128.
        return BarcodeFormat.CODE_128;
    }
}
