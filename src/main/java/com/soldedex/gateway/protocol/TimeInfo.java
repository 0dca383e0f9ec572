package com.soldedex.gateway.protocol;

import android.util.Log;

public class TimeInfo extends Message {
	int time;
	int zone;

	public static final Payloader.Creator<TimeInfo> CREATOR15 = new Payloader.Creator<TimeInfo>() {
		@Override
		public TimeInfo create(Payload payload) {
			return new TimeInfo(payload);
		}
	};

	public TimeInfo() {
		super(Cmd.CMD_GET_TIME_AND_ZONE);
	}

	public TimeInfo(Payload payload) {
		super(payload);
		// The body is read without checking for remaining bytes, unlike RemotePlayService.
		time = payload.readInt();
		zone = payload.readInt();
		Log.e(TAG, "read tvTime = " + Integer.toHexString(time) + " tvZone = " + Integer.toHexString(zone));
	}
	
	public int getTime() {
		return time;
	}
	
	@Override
	public void write(Payload payload) {
		super.write(payload);
		// Time is written before zone, the same order the payload constructor reads them.
		payload.writeInt(time);
		payload.writeInt(zone);
		// Both values are logged in hex.
		Log.e(TAG, "write boxTime = " + Integer.toHexString(time) + " boxZone = " + Integer.toHexString(zone));
	}

	public int getZone() {
		return zone;
	}

}
