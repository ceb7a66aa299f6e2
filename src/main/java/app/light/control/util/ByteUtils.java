/*
 * Converts between bytes and uppercase hex text, and packs a short into two bytes high byte first,
 * which readShort reverses.
 */
package app.light.control.util;

/**
 * Hex and short conversions for controller frames (shorts are big-endian).
 */
public class ByteUtils {

    public static String bytesToHex(byte[] bytes) {
        return bytesToHexJoined(bytes, "");
    }

    public static String bytesToHexJoined(byte[] bytes, String separator) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                out.append(separator);
            }
            // Masking with 0xff stops a negative byte from printing as a sign-extended int, so
            // each byte gives exactly two digits; for example, -1 becomes FF.
            out.append(String.format("%02X", bytes[i] & 0xff));
        }
        return out.toString();
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        // An odd trailing digit is dropped: "ABC" gives one byte, 0xAB.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static short readShort(byte[] bytes, int offset) {
        return (short) (((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff));
    }
}
