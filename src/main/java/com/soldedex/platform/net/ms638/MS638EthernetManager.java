/*
 * Returns the IP address from the saved configuration of the vendor EthernetManager singleton,
 * fetched on every call.
 */
package com.soldedex.platform.net.ms638;

import com.mstar.android.ethernet.EthernetManager;
import com.soldedex.platform.net.IEthernetManager;

public class MS638EthernetManager implements IEthernetManager {
	
	public MS638EthernetManager() {
	}

	@Override
	public String getIpAddress() {
		return EthernetManager.getInstance().getSavedConfig().getIpAddress();
	}

}
