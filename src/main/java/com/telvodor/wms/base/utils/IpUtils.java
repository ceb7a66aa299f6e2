/*
 * Works out the device's IPv4 address as text. It tries the WiFi connection's packed address
 * first, which intToIp writes out, and then scans every network interface.
 */
package com.telvodor.wms.base.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class IpUtils {

    // 本机IPv4地址：连着WiFi时取WiFi地址，否则取第一个非回环的IPv4地址，都没有时返回""
    public static String getIpAddress(Context context) {
        // The application context is asked, so the service lookup does not depend on which screen
        // called.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            WifiInfo info = wifiManager.getConnectionInfo();
            // A WifiInfo address of 0 means no address, so the interface scan runs instead.
            int ip = info == null ? 0 : info.getIpAddress();
            if (ip != 0) {
                return intToIp(ip);
            }
        }

        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    // WifiInfo中的地址是小端序
    static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
