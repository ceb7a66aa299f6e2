/*
 * Stand-in for the Gprinter SDK's BluetoothPort (a printer device, not served): opening succeeds
 * for a valid Bluetooth address, and the bytes written are kept per address instead of going to a
 * printer, so that a caller can read what a print job sent (sentBytes).
 */
package com.gprinter.io;

import android.bluetooth.BluetoothAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class BluetoothPort extends PortManager {
    private static final Map<String, ByteArrayOutputStream> sent = new HashMap<>();

    private final String address;
    private boolean open;

    public BluetoothPort(String address) {
        this.address = address;
    }

    @Override
    public boolean openPort() {
        open = BluetoothAdapter.checkBluetoothAddress(address);
        return open;
    }

    @Override
    public boolean closePort() {
        open = false;
        return true;
    }

    @Override
    public void writeDataImmediately(Vector<Byte> data, int offset, int len) throws IOException {
        if (!open) {
            throw new IOException("port not open");
        }
        synchronized (sent) {
            ByteArrayOutputStream out = sent.get(address);
            if (out == null) {
                out = new ByteArrayOutputStream();
                sent.put(address, out);
            }
            for (int i = offset; i < offset + len; i++) {
                out.write(data.get(i));
            }
        }
    }

    public static byte[] sentBytes(String address) {
        synchronized (sent) {
            ByteArrayOutputStream out = sent.get(address);
            return out == null ? new byte[0] : out.toByteArray();
        }
    }
}
