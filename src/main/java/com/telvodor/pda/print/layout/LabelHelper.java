/*
 * Static helpers that the CPCL and TSC label translators can use to turn short type and size
 * strings into printer enums and font settings, and to measure text under a two-width model. Each
 * text method walks the characters once, adding a full font size for a character that fails a byte
 * round trip and half a size (integer division) for one that passes. fittingWidth stops before the
 * first character that overflows, textWidth never stops, and wrappedHeight starts a new line
 * there. The mapping methods keep no state and fall back to Code128 or to the same font values as
 * 10.5pt on unknown input.
 */
package com.telvodor.pda.print.layout;

import com.telvodor.pda.print.command.CpclCommand;
import com.telvodor.pda.print.command.TscCommand;
import com.telvodor.pda.print.style.FontSetting;

/**
 * Shared helper: font and barcode-type mapping from type/size strings and
 * Chinese-aware text measurement for the CPCL and TSC translators.
 * <p>
 * Width model: a multi-byte (e.g. CJK) char occupies one font size, a
 * single-byte char half a size.
 */
public class LabelHelper {

    // ----- Chinese-aware width model -----

    /**
     * Width of the longest prefix of {@code text} that fits in
     * {@code maxWidth}.
     */
    public static int fittingWidth(String text, int maxWidth, int fontSize) {
        // Example with fontSize 24 and maxWidth 30: 'a' brings the width to 12 and 'b' to 24, then
        // a CJK char would make 48, so 24 is returned. No character is ever partly counted, and
        // empty text yields 0.
        char[] chars = text.toCharArray();
        int width = 0;
        for (char ch : chars) {
            int next;
            // Casting to byte keeps the low 8 bits and casting back sign-extends, so only chars
            // 0x00 to 0x7F come back unchanged. 'A' (0x41) is narrow, while 'é' (0xE9) returns as
            // 0xFFE9 and so counts as wide, like any char above 0xFF.
            if ((char) (byte) ch != ch) {
                next = width + fontSize;
                if (next > maxWidth) {
                    return width;
                }
            } else {
                // fontSize / 2 truncates, so an odd size of 25 gives narrow chars a width of 12.
                next = fontSize / 2 + width;
                if (next > maxWidth) {
                    return width;
                }
            }
            // Width is committed only after the overflow check, so the result is at most maxWidth
            // whenever maxWidth is zero or more.
            width = next;
        }
        return width;
    }

    /** Full width of {@code text} at the given font size. */
    public static int textWidth(String text, int fontSize) {
        // Same classification as fittingWidth with no limit; "A中" at size 24 measures 12 + 24 =
        // 36.
        char[] chars = text.toCharArray();
        int width = 0;
        for (char ch : chars) {
            if ((char) (byte) ch != ch) {
                width += fontSize;
            } else {
                width += fontSize / 2;
            }
        }
        return width;
    }

    // ----- Barcode type mapping -----

    public static CpclCommand.CPCLBARCODETYPE parseCpclBarcodeType(String type) {
        // A switch on a String throws NullPointerException for a null type, and matching is
        // case-sensitive, so "Code128" or "EAN13" also land in the default branch.
        switch (type) {
            case "code39":
                return CpclCommand.CPCLBARCODETYPE.CODE39;
            case "code93":
                return CpclCommand.CPCLBARCODETYPE.CODE93;
            case "code128":
                return CpclCommand.CPCLBARCODETYPE.CODE128;
            case "codebar":
                return CpclCommand.CPCLBARCODETYPE.CODABAR;
            case "ean":
            case "ean13":
                return CpclCommand.CPCLBARCODETYPE.EAN_13;
            case "ean8":
                return CpclCommand.CPCLBARCODETYPE.EAN_8;
            case "upca":
                return CpclCommand.CPCLBARCODETYPE.UPC_A;
            case "upc-e":
            case "upce":
                return CpclCommand.CPCLBARCODETYPE.UPC_E;
            default:
                // unknown type -> Code128
                return CpclCommand.CPCLBARCODETYPE.CODE128;
        }
    }

    /**
     * Same string table as parseCpclBarcodeType but yielding TSC constants; keep the two switches
     * in step so both printer languages accept the same type strings.
     */
    public static TscCommand.BARCODETYPE parseTscBarcodeType(String type) {
        switch (type) {
            case "code39":
                return TscCommand.BARCODETYPE.CODE39;
            case "code93":
                return TscCommand.BARCODETYPE.CODE93;
            case "code128":
                return TscCommand.BARCODETYPE.CODE128;
            case "codebar":
                return TscCommand.BARCODETYPE.CODABAR;
            case "ean":
            case "ean13":
                return TscCommand.BARCODETYPE.EAN13;
            case "ean8":
                return TscCommand.BARCODETYPE.EAN8;
            case "upca":
                return TscCommand.BARCODETYPE.UPCA;
            case "upc-e":
            case "upce":
                return TscCommand.BARCODETYPE.UPCE;
            default:
                // unknown type -> Code128
                return TscCommand.BARCODETYPE.CODE128;
        }
    }

    // ----- Font mapping -----

    /**
     * Map a point-size string such as "10.5pt" to a CPCL FontSetting.
     * A null size counts as "10.5pt".
     */
    public static FontSetting cpclFontForSize(String fontSize) {
        // The null check has to come before the switch, because switching on a null String throws
        // NullPointerException.
        if (fontSize == null) {
            fontSize = "10.5pt";
        }
        // Matching is exact and case-sensitive, so an unlisted string such as "10pt" or "10.5PT"
        // gets the default, which carries the same values as the 10.5pt case. A new FontSetting is
        // built on every call.
        switch (fontSize) {
            case "5pt":
            case "5.5pt":
            case "6.5pt":
                return new FontSetting(CpclCommand.TEXT_FONT.FONT_55, 0, 1, 1, 16);
            case "7.5pt":
                return new FontSetting(CpclCommand.TEXT_FONT.FONT_6, 1, 1, 1, 20);
            case "9pt":
                return new FontSetting(CpclCommand.TEXT_FONT.FONT_6, 1, 1, 1, 20);
            case "10.5pt":
            case "12pt":
                return new FontSetting(CpclCommand.TEXT_FONT.FONT_24, 0, 1, 1, 24);
            case "14pt":
            case "15pt":
                return new FontSetting(CpclCommand.TEXT_FONT.FONT_24, 0, 1, 1, 24);
            case "16pt":
                return new FontSetting(CpclCommand.TEXT_FONT.FONT_4, 0, 1, 1, 32);
            case "18pt":
                return new FontSetting(CpclCommand.TEXT_FONT.FONT_4, 0, 1, 1, 32);
            case "22pt":
                return new FontSetting(CpclCommand.TEXT_FONT.FONT_24, 0, 2, 2, 48);
            case "24pt":
                return new FontSetting(CpclCommand.TEXT_FONT.FONT_7, 3, 1, 1, 56);
            case "26pt":
                return new FontSetting(CpclCommand.TEXT_FONT.FONT_4, 0, 2, 2, 64);
            case "36pt":
                return new FontSetting(CpclCommand.TEXT_FONT.FONT_24, 0, 3, 3, 72);
            case "42pt":
            case "72pt":
                return new FontSetting(CpclCommand.TEXT_FONT.FONT_4, 0, 3, 3, 96);
            default:
                return new FontSetting(CpclCommand.TEXT_FONT.FONT_24, 0, 1, 1, 24);
        }
    }

    /**
     * Map a point-size string such as "10.5pt" to a TSC FontSetting.
     * A null size counts as "10.5pt".
     */
    public static FontSetting tscFontForSize(String fontSize) {
        // Replaces null for the same reason as cpclFontForSize. The last argument matches the CPCL
        // table for every size except 7.5pt and 9pt, which are 20 there and 16 here.
        if (fontSize == null) {
            fontSize = "10.5pt";
        }
        switch (fontSize) {
            case "5pt":
            case "5.5pt":
            case "6.5pt":
                return new FontSetting(TscCommand.FONTTYPE.TSS16, 0, 1, 1, 16);
            case "7.5pt":
            case "9pt":
                return new FontSetting(TscCommand.FONTTYPE.TSS16, 0, 1, 1, 16);
            case "10.5pt":
            case "12pt":
                return new FontSetting(TscCommand.FONTTYPE.TSS24, 0, 1, 1, 24);
            case "14pt":
            case "15pt":
                return new FontSetting(TscCommand.FONTTYPE.TSS24, 0, 1, 1, 24);
            case "16pt":
                return new FontSetting(TscCommand.FONTTYPE.TSS16, 0, 2, 2, 32);
            case "18pt":
                return new FontSetting(TscCommand.FONTTYPE.TSS16, 0, 2, 2, 32);
            case "22pt":
                return new FontSetting(TscCommand.FONTTYPE.TSS16, 0, 3, 3, 48);
            case "24pt":
                return new FontSetting(TscCommand.FONTTYPE.TSS24, 0, 2, 2, 56);
            case "26pt":
                return new FontSetting(TscCommand.FONTTYPE.TSS16, 0, 4, 4, 64);
            case "36pt":
                return new FontSetting(TscCommand.FONTTYPE.TSS24, 0, 3, 3, 72);
            case "42pt":
            case "72pt":
                return new FontSetting(TscCommand.FONTTYPE.TSS24, 0, 4, 4, 96);
            default:
                return new FontSetting(TscCommand.FONTTYPE.TSS24, 0, 1, 1, 24);
        }
    }

    // ----- Line wrapping -----

    /**
     * Height of {@code text} wrapped at {@code maxWidth}: one font size for
     * the first line, plus the font size and a gap of 6 for each further line.
     */
    public static int wrappedHeight(String text, int maxWidth, int fontSize) {
        // Wraps per character, not at word boundaries, with the same narrow/wide test as
        // fittingWidth. Empty text still returns a single line of height fontSize.
        char[] chars = text.toCharArray();
        int length = chars.length;
        int height = fontSize;
        int lineWidth = 0;
        for (int i = 0; i < length; i++) {
            char ch = chars[i];
            if ((char) (byte) ch != ch) {
                lineWidth += fontSize;
                // The character that overflows moves to the new line and becomes its whole width.
                // Example with fontSize 24 and maxWidth 50: three CJK chars reach 24, 48, then 72,
                // so height grows from 24 to 54 and the new line restarts at 24. If fontSize alone
                // exceeds maxWidth, every wide char adds a line, the first one included.
                if (lineWidth > maxWidth) {
                    height += fontSize + 6;
                    lineWidth = fontSize;
                }
            } else {
                // Uses the same truncated half size as textWidth and fittingWidth, so all three
                // methods agree on where a line overflows.
                int half = fontSize / 2;
                lineWidth += half;
                if (lineWidth > maxWidth) {
                    height += fontSize + 6;
                    lineWidth = half;
                }
            }
        }
        return height;
    }

}
