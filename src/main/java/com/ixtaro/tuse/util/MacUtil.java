/*
 * Reads the wlan0 hardware address from the network interface list and formats it as
 * colon-separated uppercase hex.
 */
package com.ixtaro.tuse.util;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacUtil {

    /**
     * wlan0 网卡的硬件地址，形如 0A:1B:2C:3D:4E:5F；没有 wlan0 或读不到时返回空串。
     */
    public static String getMacFromHardware(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    // A wlan0 without an address ends the search with an empty string; later
                    // interfaces are not checked.
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Byte arguments print unsigned and zero-padded, so 0x0A gives "0A" and -1
                    // gives "FF".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
