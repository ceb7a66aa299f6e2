package com.telvodor.pda.print.print;

/**
 * 打印机相关工具
 */
class PrintUtils {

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

    private static int getQR488BTBarcodeType(String barCodetype) {
        int i;
        switch (barCodetype.toLowerCase()) {
            case "code39":
                i = 1;
                break;
            case "code93":
                i = 2;
                break;
            case "itf":
                i = 3;
                break;
            case "upca":
                i = 4;
                break;
            case "upce":
                i = 5;
                break;
            case "ean8":
                i = 6;
                break;
            case "ean":
            case "ean13":
                i = 7;
                break;
            case "code128":
            default:
                i = 0;
        }
        return i;
    }

    private static int getQR386ABarcodeType(String barCodetype) {
        int i;
        switch (barCodetype.toLowerCase()) {
            case "code39":
                i = 0;
                break;
            case "code128":
                i = 1;
                break;
            case "code93":
                i = 2;
                break;
            case "codebar":
                i = 3;
                break;
            case "ean8":
                i = 4;
                break;
            case "ean":
            case "ean13":
                i = 5;
                break;
            case "upca":
                i = 6;
                break;
            case "upc-e":
            case "upce":
                i = 7;
                break;
            case "itf":
                i = 8;
                break;
            default:
                i = 1;
        }
        return i;
    }

    static int getQR386AFontSize(String font) {
        int i;
        switch (font) {
            case "5pt":
            case "5.5pt":
            case "6.5pt":
                i = 1;
                break;
            case "7.5pt":
            case "9pt":
                i = 8;
                break;
            case "10.5pt":
            case "12pt":
                i = 2;
                break;
            case "14pt":
            case "15pt":
            case "16pt":
                i = 3;
                break;
            case "18pt":
            case "22pt":
                i = 4;
                break;
            case "24pt":
                i = 9;
                break;
            case "26pt":
                i = 5;
                break;
            case "36pt":
                i = 6;
                break;
            case "42pt":
                i = 7;
                break;
            default:
                i = 2;
        }
        return i;
    }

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
