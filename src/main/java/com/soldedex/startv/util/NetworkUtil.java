package com.soldedex.startv.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Same value as the ip the gateway requests carry, so it can be compared with the client ip the
     * gateway reports back.
     */
    public static int getLocalIp(Context context) {
        return com.soldedex.gateway.NetworkUtil.getIpAddress(context);
    }
}
