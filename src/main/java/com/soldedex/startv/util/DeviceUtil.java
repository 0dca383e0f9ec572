/*
 * Saves and restores a Device's UUID, friendly name and URL base in the "device" preference store
 * under uid, name and ip.
 */
package com.soldedex.startv.util;

import android.content.Context;

import com.soldedex.upnp.Device;

public class DeviceUtil {

    public static Device loadDevice(Context context) {
        Device device = new Device();
        // Fields never saved come back as empty strings.
        device.setUUID(PreferenceHelper.getString(context, "device", "uid", ""));
        device.setFriendlyName(PreferenceHelper.getString(context, "device", "name", ""));
        device.setUrlBase(PreferenceHelper.getString(context, "device", "ip", ""));
        return device;
    }

    public static void saveDevice(Context context, Device device) {
        // A null device writes nothing, leaving earlier values in place.
        if (device != null) {
            PreferenceHelper.putString(context, "device", "uid", device.getUUID());
            PreferenceHelper.putString(context, "device", "name", device.getFriendlyName());
            PreferenceHelper.putString(context, "device", "ip", device.getUrlBase());
        }
    }
}
