/*
 * Fixed groups of ZXing barcode formats: nine one-dimensional symbologies, QR Code on its own, and
 * Data Matrix on its own.
 */
package com.telvodor.zxing;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * 解码支持的条码格式分组
 */
final class DecodeFormatManager {
    /**
     * Arrays.asList gives a fixed-size list whose entries can still be replaced, while the two
     * singleton lists cannot be changed at all.
     */
    static final Collection<BarcodeFormat> ONE_D_FORMATS = Arrays.asList(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
            BarcodeFormat.ITF);
    static final Collection<BarcodeFormat> QR_CODE_FORMATS = Collections.singletonList(BarcodeFormat.QR_CODE);
    static final Collection<BarcodeFormat> DATA_MATRIX_FORMATS = Collections.singletonList(BarcodeFormat.DATA_MATRIX);
}
