// Stand-in for MStar's com.mstar.android.ethernet.EthernetManager (TV SoC framework jar, not
// available): only the saved-configuration address that MS638EthernetManager reads; the saved
// address here is the loopback address.
package com.mstar.android.ethernet;

import java.net.InetAddress;

public class EthernetManager {

    private static final EthernetManager instance = new EthernetManager();

    public static EthernetManager getInstance() {
        return instance;
    }

    public EthernetDevInfo getSavedConfig() {
        return new EthernetDevInfo();
    }

    public static class EthernetDevInfo {
        public String getIpAddress() {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }
}
