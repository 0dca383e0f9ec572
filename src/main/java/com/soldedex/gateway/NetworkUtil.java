package com.soldedex.gateway;

import android.content.Context;
import android.text.TextUtils;

import com.soldedex.platform.net.api.SoldedexEthernetManager;

/**
 * Addresses as the gateway sees them: an IPv4 address is one int with the first number in the
 * high byte.
 */
public class NetworkUtil {

    public static String intToIp(int ip) {
        return (ip >>> 24) + "." + (ip >> 16 & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip & 0xff);
    }

    /**
     * The box's wired address, 0 when it has none.
     */
    public static int getIpAddress(Context context) {
        String address = SoldedexEthernetManager.getIpAddress(context);
        if (TextUtils.isEmpty(address)) {
            return 0;
        }
        int ip = 0;
        for (String part : address.split("\\.")) {
            ip = ip << 8 | Integer.parseInt(part);
        }
        return ip;
    }

    /**
     * The id sent in the heartbeat is the box's address: the gateway lists remote devices by that
     * id, and the app uses it as their IP (RemoteDevice.getIp).
     */
    public static int getDeviceId(Context context) {
        return getIpAddress(context);
    }
}
