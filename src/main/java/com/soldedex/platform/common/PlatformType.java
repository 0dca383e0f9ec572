package com.soldedex.platform.common;

import android.os.SystemProperties;
import android.util.Log;

/**
 * Used to get the platform type.
 */
public class PlatformType {

	/** Cpu platform string. */
	private static String platform = "MS648";

	static {
		// This overwrites the initial value, so getPlatform returns the property or "unknown".
		platform = SystemProperties.get("ro.cpu.name", "unknown");
	}

	public static String getPlatform() {
		Log.i("PlatformType", "PlatformType:"+platform);
		return platform;
	}
}
