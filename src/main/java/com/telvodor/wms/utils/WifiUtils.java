/*
 * Returns the Wi-Fi hardware address as upper-case, colon-separated hex, otherwise what the Wi-Fi
 * manager reports, and otherwise an empty string.
 */
package com.telvodor.wms.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

public class WifiUtils {

    // 获取wlan0的MAC地址，取不到时用WifiInfo中的地址
    public static String getMacAddress(Context context) {
        // Any exception during enumeration, including a missing permission, falls through to the
        // Wi-Fi manager.
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                // A wlan0 with no address ends the search at once rather than checking further
                // interfaces.
                if (mac == null || mac.length == 0) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two hex digits and a colon, for example 0x0A gives "0A:";
                    // the formatter treats negative bytes as unsigned.
                    sb.append(String.format("%02X:", b));
                }
                // Removes the trailing colon; the array is known to be non-empty here.
                sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            }
        } catch (Exception e) {
        }

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        // A null info or a null address both give an empty string, so callers never receive null.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }
}
