/*
 * Decodes the resource-info reply into a list of in-use entries. After the header comes a one-byte
 * entry count. Each entry has id, type and state bytes and an int data length. When that length is
 * positive, the entry also has a service type, a client IP, three 16-bit ids and a length-prefixed
 * ISO-8859-1 client name. Only entries whose state is 1 are kept, so getStates can be shorter than
 * count. The request itself is just the header.
 */
package com.soldedex.gateway.protocol;

import android.util.Log;

import com.soldedex.gateway.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ResourceInfo extends Message {
	int count = 0;
	List<StateInfo> states = new ArrayList<StateInfo>();

	public static final Payloader.Creator<ResourceInfo> CREATOR = new Payloader.Creator<ResourceInfo>() {
		@Override
		public ResourceInfo create(Payload payload) {
			return new ResourceInfo(payload);
		}
	};

	public ResourceInfo() {
		super(Cmd.CMD_GET_RESOURCE_INFO);
	}

	public ResourceInfo(Payload payload) {
		super(payload);
		// With only the header present, count stays 0 and states stays empty.
		if (payload.getPosition() < payload.getLength()) {
			count = payload.readByte() & 0xff;
			for (int i = 0; i < count; i++) {
				StateInfo state = new StateInfo();
				state.id = payload.readByte();
				state.type = payload.readByte();
				state.state = payload.readByte();
				int dataLen = payload.readInt();
				Log.d(tag, " dataLen = " + dataLen);
				// The length only decides whether the detail block is present; the block is then
				// read field by field.
				if (dataLen > 0) {
					state.serviceType = payload.readInt();
					state.clientIp = payload.readInt();
					// Masking yields 0..65535, e.g. 0xFFFF reads as 65535 instead of -1.
					state.netId = payload.readShort() & 0xffff;
					state.tsId = payload.readShort() & 0xffff;
					state.serviceId = payload.readShort() & 0xffff;
					int len = payload.readByte() & 0xff;
					Log.d(tag, " name len = " + len);
					byte[] data = new byte[len];
					payload.readBytes(data, len);
					try {
						// ISO-8859-1 maps each byte to one char, so the name has len chars; on the
						// encoding exception the name stays null.
						state.clientName = new String(data, "ISO-8859-1");
					} catch (UnsupportedEncodingException e) {
						Log.e(tag, e.toString());
					}
				}
				// Logs every entry, kept or not; entries without a detail block log zeros and a
				// null name.
				Log.e(tag, " id = " + state.id + " type = " + state.type + " state = "
						+ state.state + " servicetype = " + state.serviceType
						+ " dataLen = " + dataLen + " clientIp = "
						+ NetworkUtil.intToIp(state.clientIp) + " netid = "
						+ state.netId + " ts id = " + state.tsId
						+ " service id = " + state.serviceId + " clent name = "
						+ state.clientName);

				if (state.state == 1) {
					states.add(state);
				}
			}
		} else {
			Log.e(tag, " ResourceInfo empty");
		}
	}
	
	public List<StateInfo> getStates(){
		return states;
	}

	@Override
	public void writeTo(Payload payload) {
		super.writeTo(payload);
	}
	
	/**
	 * Holder for one entry; the detail fields stay 0 or null when the data length is 0 or less.
	 */
	public static class StateInfo{
		public int id;
		public int type;
		public int state;
		public int serviceType;
		public int clientIp;
		public String clientName;
		public int netId;
		public int tsId;
		public int serviceId;
		
		public int getState() {
			return state;
		}
		
		public int getServiceType() {
			return serviceType;
		}
		
		public int getClientIp() {
			return clientIp;
		}
		
		public String getClientName() {
			return clientName;
		}
	}
}
