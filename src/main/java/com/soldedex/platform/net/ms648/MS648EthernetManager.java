package com.soldedex.platform.net.ms648;

import android.content.Context;
import android.util.Log;

import com.soldedex.platform.net.IEthernetManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Ethernet address on every platform but MS638: the IPv4 address of the wired interface (eth*),
 * or else the first IPv4 address of an interface that is up.
 */
public class MS648EthernetManager implements IEthernetManager {

	private static MS648EthernetManager instance;

	public static synchronized MS648EthernetManager getInstance(Context context) {
		if (instance == null) {
			instance = new MS648EthernetManager();
		}
		return instance;
	}

	@Override
	public String getIpAddress() {
		String first = null;
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						if (ni.getName().startsWith("eth")) {
							return address.getHostAddress();
						}
						if (first == null) {
							first = address.getHostAddress();
						}
					}
				}
			}
		} catch (SocketException e) {
			Log.e("MS648EthernetManager", e.toString());
		}
		return first;
	}

}
