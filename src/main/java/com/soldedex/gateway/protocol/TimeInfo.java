/*
 * Carries a time value and a zone value as two 32-bit ints after the message header, read and
 * written in that order and logged in hex.
 */
package com.soldedex.gateway.protocol;

import android.util.Log;

public class TimeInfo extends Message {
	int time;
	int zone;

	public static final Payloader.Creator<TimeInfo> CREATOR = new Payloader.Creator<TimeInfo>() {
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
		// These reads always run, so both ints must follow the header in every reply.
		time = payload.readInt();
		zone = payload.readInt();
		Log.e(tag, "read tvTime = " + Integer.toHexString(time) + " tvZone = " + Integer.toHexString(zone));
	}
	
	public int getTime() {
		return time;
	}
	
	@Override
	public void writeTo(Payload payload) {
		super.writeTo(payload);
		// Requests built by the no-arg constructor send 0 for both unless code in this package
		// sets the fields.
		payload.writeInt(time);
		payload.writeInt(zone);
		Log.e(tag, "write boxTime = " + Integer.toHexString(time) + " boxZone = " + Integer.toHexString(zone));
	}

	public int getZone() {
		return zone;
	}

}
