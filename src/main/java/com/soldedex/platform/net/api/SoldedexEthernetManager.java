/*
 * Static entry point that picks an IEthernetManager by CPU platform name and asks it for the IP
 * address; each call with a non-null context selects and caches the implementation again.
 */
package com.soldedex.platform.net.api;

import android.content.Context;

import com.soldedex.platform.common.PlatformType;
import com.soldedex.platform.net.IEthernetManager;
import com.soldedex.platform.net.ms638.MS638EthernetManager;
import com.soldedex.platform.net.ms648.MS648EthernetManager;

public class SoldedexEthernetManager {
	
	private static IEthernetManager manager = null;

	public static String getIpAddress(Context context){
		return getManager(context).getIpAddress();
	}

	private static IEthernetManager getManager(Context context){
		// With a null context, the manager from the last call with a context is reused.
		if (context != null) {
			context = context.getApplicationContext();
			String platformType = PlatformType.getPlatform();

			if ("MS638".equals(platformType)) {
				manager = new MS638EthernetManager();
			}
			else {
				// every platform other than MS638 uses the MS648 implementation
				manager = MS648EthernetManager.getInstance(context);
			}
		}
		return manager;
	}
}
