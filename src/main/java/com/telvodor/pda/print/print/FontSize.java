/*
 * Immutable pair of a font name and an integer size, set once and then only read.
 */
package com.telvodor.pda.print.print;

/**
 * QR488BT 打印机的字体名与放大倍数
 */
class FontSize {
    private final String font;
    private final int size;

    FontSize(String font, int size) {
        this.font = font;
        this.size = size;
    }

    String getFont() {
        return font;
    }

    int getSize() {
        return size;
    }
}
