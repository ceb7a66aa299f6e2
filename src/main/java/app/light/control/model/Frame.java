package app.light.control.model;

/**
 * One frame to or from the light controller: an id, the payload length and the payload as hex.
 */
public class Frame {
    private final int id;
    private final short length;
    private final String hexData;

    public Frame(int id, short length, String hexData) {
        this.id = id;
        this.length = length;
        this.hexData = hexData;
    }

    public int getId() {
        return id;
    }

    public short getLength() {
        return length;
    }

    public String getHexData() {
        return hexData;
    }
}
