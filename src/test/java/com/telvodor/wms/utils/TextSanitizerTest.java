package com.telvodor.wms.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextSanitizerTest {

    /** A scanned barcode loses surrounding blanks and control characters; inner spaces stay. */
    @Test
    public void sanitizeScannedBarcode() {
        assertEquals("ABC", TextSanitizer.sanitize(" \tAB\u0003C\r\n"));
        assertEquals("A B", TextSanitizer.sanitize("  A B  "));
        assertEquals("AB", TextSanitizer.sanitize("\nAB "));
        assertEquals("", TextSanitizer.sanitize(" \r\n"));
        assertEquals("", TextSanitizer.sanitize(null));
    }
}
