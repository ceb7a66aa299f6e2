package app.light.control.codec;

import app.light.control.model.Frame;
import app.light.control.util.ByteUtils;

/**
 * The controller's wire format: 0xA5 0x5A, the payload length, the first length bytes of the
 * frame's payload, and a checksum (the payload bytes summed, low byte).
 */
public class FrameCodec {
    private static final byte HEAD1 = (byte) 0xA5;
    private static final byte HEAD2 = (byte) 0x5A;

    public static byte[] encode(int id, Frame frame) {
        byte[] payload = ByteUtils.hexToBytes(frame.getHexData());
        int length = Math.min(frame.getLength(), payload.length);
        byte[] data = new byte[length + 4];
        data[0] = HEAD1;
        data[1] = HEAD2;
        data[2] = (byte) length;
        System.arraycopy(payload, 0, data, 3, length);
        data[length + 3] = checksum(data, 3, length);
        return data;
    }

    /** The frame at the start of data, or null when data holds no whole, valid frame. */
    public static Frame decode(byte[] data) {
        if (data == null || data.length < 4 || data[0] != HEAD1 || data[1] != HEAD2) {
            return null;
        }
        int length = data[2] & 0xff;
        if (data.length < length + 4 || data[length + 3] != checksum(data, 3, length)) {
            return null;
        }
        byte[] payload = new byte[length];
        System.arraycopy(data, 3, payload, 0, length);
        return new Frame(0, (short) length, ByteUtils.bytesToHex(payload));
    }

    private static byte checksum(byte[] data, int from, int length) {
        int sum = 0;
        for (int i = from; i < from + length; i++) {
            sum += data[i] & 0xff;
        }
        return (byte) sum;
    }
}
