/*
 * Translates the text names used by callers into the numeric barcode codes and font settings each
 * supported printer model expects. Barcode lookups are routed by printer type to a table for each
 * model and ignore letter case. Font lookups match exact point-size strings, and any size not
 * listed falls back to the same value as "10.5pt" and "12pt". Both drivers call these helpers
 * before they queue or pass on each element.
 */
package com.telvodor.pda.print.print;

/**
 * 打印机相关工具
 */
class PrintUtils {

    /**
     * An unknown printType leaves the result at 0 and never reads barCodetype.
     */
    static int getBarcodeType(int printType, String barCodetype) {
        int type = 0;
        switch (printType) {
            case Print.PRINTTYPE_QR386A:
                type = getQR386ABarcodeType(barCodetype);
                break;
            case Print.PRINTTYPE_QR488BT:
                type = getQR488BTBarcodeType(barCodetype);
                break;
        }
        return type;
    }

    /**
     * Lower-casing first means "EAN13" and "ean13" both give 7, while a null name throws
     * NullPointerException. Unlisted names, including "codebar", fall to the default and give 0,
     * the same as "code128".
     */
    private static int getQR488BTBarcodeType(String barCodetype) {
        int type;
        switch (barCodetype.toLowerCase()) {
            case "code39":
                type = 1;
                break;
            case "code93":
                type = 2;
                break;
            case "itf":
                type = 3;
                break;
            case "upca":
                type = 4;
                break;
            case "upce":
                type = 5;
                break;
            case "ean8":
                type = 6;
                break;
            // "ean" is an alias that shares the ean13 code in both tables.
            case "ean":
            case "ean13":
                type = 7;
                break;
            case "code128":
            default:
                type = 0;
        }
        return type;
    }

    /**
     * This table numbers the formats differently from the QR488BT one, for example "code39" is 0
     * here but 1 there. It alone accepts "codebar" and the hyphenated "upc-e", and any unlisted
     * name gives 1, the "code128" code.
     */
    private static int getQR386ABarcodeType(String barCodetype) {
        int type;
        switch (barCodetype.toLowerCase()) {
            case "code39":
                type = 0;
                break;
            case "code128":
                type = 1;
                break;
            case "code93":
                type = 2;
                break;
            case "codebar":
                type = 3;
                break;
            case "ean8":
                type = 4;
                break;
            case "ean":
            case "ean13":
                type = 5;
                break;
            case "upca":
                type = 6;
                break;
            case "upc-e":
            case "upce":
                type = 7;
                break;
            case "itf":
                type = 8;
                break;
            default:
                type = 1;
        }
        return type;
    }

    /**
     * The match is exact and case-sensitive: "9PT" or "9 pt" falls to the default 2. The codes do
     * not grow with point size, for example "9pt" gives 8 and "24pt" gives 9, while "22pt" gives
     * 4.
     */
    static int getQR386AFontSize(String font) {
        int size;
        switch (font) {
            case "5pt":
            case "5.5pt":
            case "6.5pt":
                size = 1;
                break;
            case "7.5pt":
            case "9pt":
                size = 8;
                break;
            case "10.5pt":
            case "12pt":
                size = 2;
                break;
            case "14pt":
            case "15pt":
            case "16pt":
                size = 3;
                break;
            case "18pt":
            case "22pt":
                size = 4;
                break;
            case "24pt":
                size = 9;
                break;
            case "26pt":
                size = 5;
                break;
            case "36pt":
                size = 6;
                break;
            case "42pt":
                size = 7;
                break;
            default:
                size = 2;
        }
        return size;
    }

    /**
     * Each size maps to a font name and a number, both passed to the QR488BT text commands. For
     * example "36pt" gives TSS24.BF2 with 2. A null font throws NullPointerException from the
     * string switch.
     */
    static FontSize getQR488BTFontSize(String font) {
        FontSize fontSize;
        switch (font) {
            case "5pt":
            case "5.5pt":
            case "6.5pt":
                fontSize = new FontSize("TSS16.BF2", 0);
                break;
            case "7.5pt":
            case "9pt":
                fontSize = new FontSize("TSS16.BF2", 1);
                break;
            case "10.5pt":
            case "12pt":
                fontSize = new FontSize("TSS24.BF2", 0);
                break;
            case "14pt":
            case "15pt":
            case "16pt":
                fontSize = new FontSize("TSS32.BF2", 0);
                break;
            case "18pt":
            case "22pt":
                fontSize = new FontSize("TSS24.BF2", 1);
                break;
            case "24pt":
                fontSize = new FontSize("TSS16.BF2", 2);
                break;
            case "26pt":
                fontSize = new FontSize("TSS32.BF2", 1);
                break;
            case "36pt":
                fontSize = new FontSize("TSS24.BF2", 2);
                break;
            case "42pt":
                fontSize = new FontSize("TSS32.BF2", 2);
                break;
            default:
                fontSize = new FontSize("TSS24.BF2", 0);
                break;
        }
        return fontSize;
    }
}
