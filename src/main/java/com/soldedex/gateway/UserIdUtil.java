/*
 * Formats numeric decoder fields as text: an int becomes a dotted four-byte address, and a
 * DecoderInfo becomes one underscore-joined id string.
 */
package com.soldedex.gateway;

import com.soldedex.gateway.protocol.DecoderInfo;

public class UserIdUtil {
    /**
     * Reads hex digits 0-9 and A-F in either case; a letter's offset from '0' is 17 for 'A', so
     * subtracting 7 yields 10. "C0" gives 192.
     */
    static int parseHexPair(String text) {
        text = text.toUpperCase();
        int d = 0;
        for (int i = 0; i < text.length(); i++) {
            d = d * 16 + text.charAt(i) - '0';
            if (text.charAt(i) >= 'A') {
                d = d - 7;
            }
        }
        return d;
    }

    public static String toIpAddress(int ip) {
        // Pads to at least 8 hex digits, keeps the last 8 and reads two per byte, high byte first:
        // 0xC0A80001 gives 192.168.0.1.
        String ipText = "00000000" + Integer.toHexString(ip);
        ipText = ipText.substring(ipText.length() - 8, ipText.length());
        String ipAddress = "";
        for (int i = 0; i < 4; i++) {
            String str = ipText.substring(0, 2);
            ipText = ipText.substring(2, ipText.length());
            ipAddress = ipAddress + "." + parseHexPair(str);
        }
        return ipAddress.substring(1, ipAddress.length());
    }

    public static String formatDecoderId(DecoderInfo decoderInfo) {
        int deviceId = decoderInfo.getHardwareType();
        String version = toIpAddress(decoderInfo.getSoftwareVersion());
        // Boot version and channel count are left-padded with zeros to 11 characters, so 12
        // becomes 00000000012.
        String text = "00000000000" + decoderInfo.getBootVersion();
        String bootVersion = text.substring(text.length() - 11, text.length());
        text = "00000000000" + decoderInfo.getChannelCount();
        String channelsCount = text.substring(text.length() - 11, text.length());
        return deviceId + "_" + version + "_" + bootVersion + "_" + channelsCount;
    }
}
