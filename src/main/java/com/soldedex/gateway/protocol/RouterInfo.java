/*
 * Decodes a router IP reply as a one-byte length followed by that many ISO-8859-1 bytes; the
 * request sends only the base message header.
 */
package com.soldedex.gateway.protocol;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class RouterInfo extends Message {
	int length;
	String routerIp;

	public static final Payloader.Creator<RouterInfo> CREATOR = new Payloader.Creator<RouterInfo>() {
		@Override
		public RouterInfo create(Payload payload) {
			return new RouterInfo(payload);
		}
	};

	public RouterInfo() {
		super(Cmd.CMD_GET_ROUTER_IP);
	}

	public RouterInfo(Payload payload) {
		super(payload);
		// Masking makes the length 0..255, e.g. byte 0xC8 gives 200 rather than -56; reading
		// starts right after the header.
		length = payload.readByte() & 0xff;
		byte[] bytes = new byte[length];
		payload.readBytes(bytes, length);
		try {
			routerIp = new String(bytes, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			Log.e(tag, e.toString());
		}
	}
	
	public String getRouterIp() {
		return routerIp;
	}
	
	@Override
	public void writeTo(Payload payload) {
		super.writeTo(payload);
	}

}
