package com.soldedex.platform.net;

/**
 * 网络以太网管理接口，提供获取平台以太网IP地址接口
 */

public interface IEthernetManager {
	
	/**
	 * SoldedexEthernetManager selects the implementation according to the CPU platform name.
	 */
	public String getIpAddress();

}
