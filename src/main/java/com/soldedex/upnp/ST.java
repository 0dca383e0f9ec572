package com.soldedex.upnp;

/**
 * UPnP search targets.
 */
public class ST {

    /**
     * True for a MediaServer device type of any version, e.g. "urn:schemas-upnp-org:device:MediaServer:1".
     */
    public static boolean isMediaServerDevice(String deviceType) {
        return deviceType != null && deviceType.startsWith("urn:schemas-upnp-org:device:MediaServer:");
    }
}
