/*
 * Stand-in for the QiRui printer SDK's PrintPort (a printer device, not served): connecting
 * succeeds for a valid Bluetooth address, and the command bytes sent are kept per address instead
 * of going to a printer, so that a caller can read what a print job sent (sentBytes).
 */
package com.qr;

import android.bluetooth.BluetoothAdapter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PrintPort {
    private static final Map<String, ByteArrayOutputStream> sent = new HashMap<>();

    private String address;

    public boolean connect(String address) {
        this.address = BluetoothAdapter.checkBluetoothAddress(address) ? address : null;
        return this.address != null;
    }

    public void disconnect() {
        address = null;
    }

    public boolean isConnected() {
        return address != null;
    }

    public boolean portSendCmd(ArrayList<byte[]> data) {
        if (address == null) {
            return false;
        }
        synchronized (sent) {
            ByteArrayOutputStream out = sent.get(address);
            if (out == null) {
                out = new ByteArrayOutputStream();
                sent.put(address, out);
            }
            for (byte[] command : data) {
                out.write(command, 0, command.length);
            }
        }
        return true;
    }

    public static byte[] sentBytes(String address) {
        synchronized (sent) {
            ByteArrayOutputStream out = sent.get(address);
            return out == null ? new byte[0] : out.toByteArray();
        }
    }
}
