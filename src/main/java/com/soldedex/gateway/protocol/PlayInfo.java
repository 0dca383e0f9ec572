/*
 * Command packet for starting or changing playback of a service, carrying a tuner type, five
 * 16-bit identifiers, a client name and a URL. It is either built from a command plus setters and
 * encoded by writeTo, or decoded from a received payload. Both directions use the same field order
 * after the Message fields.
 */
package com.soldedex.gateway.protocol;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class PlayInfo extends Message {

	public static final Payloader.Creator<PlayInfo> CREATOR = new Payloader.Creator<PlayInfo>() {
		@Override
		public PlayInfo create(Payload payload) {
			return new PlayInfo(payload);
		}
	};

	int tunerType;
	short networkId;
	short tsId;
	short serviceId;
	short audioId;
	short subtitleId;
	/**
	 * Filled only while decoding; writeTo takes each length from its string.
	 */
	int nameLength;
	String clientName;
	int urlLength;
	String url = "";

	public PlayInfo(Cmd cmd) {
		super(cmd);
	}

	public PlayInfo(Payload payload) {
		super(payload);
		tunerType = payload.readInt();
		networkId = payload.readShort();
		tsId = payload.readShort();
		serviceId = payload.readShort();
		audioId = payload.readShort();
		subtitleId = payload.readShort();
		// Inline form of Payload.readString: one unsigned length byte, then that many ISO-8859-1
		// bytes.
		nameLength = (payload.readByte() & 0xff);
		byte[] buffer = new byte[nameLength];
		// If the frame is too short, readBytes leaves the buffer zeroed and moves to the end; the
		// URL length then reads as 0 and url becomes empty.
		payload.readBytes(buffer, nameLength);

		try {
			clientName = new String(buffer, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			Log.e(tag, e.toString());
		}

		urlLength = (payload.readByte() & 0xff);
		buffer = new byte[urlLength];
		payload.readBytes(buffer, urlLength);

		try {
			url = new String(buffer, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			Log.e(tag, e.toString());
		}

		Log.e(tag, "read networkId = " + Integer.toHexString(networkId) + " tsId = " + Integer.toHexString(tsId) + "serviceId = " + Integer.toHexString(serviceId) + " tunerType = "
				+ Integer.toHexString(tunerType) + " audioId = " + Integer.toHexString(audioId) + " subtitleId = " + Integer.toHexString(subtitleId) + " url = " + url + " clientName = " + clientName);
	}

	/**
	 * Returns the unsigned 16-bit value, so a stored short of -1 gives 65535.
	 */
	public int getServiceId() {
		return serviceId&0xffff;
	}

	@Override
	public void writeTo(Payload payload) {
		super.writeTo(payload);
		payload.writeInt(tunerType);
		payload.writeShort(networkId);
		payload.writeShort(tsId);
		payload.writeShort(serviceId);
		payload.writeShort(audioId);
		payload.writeShort(subtitleId);

		try {
			// clientName must be set before writing. url defaults to "", which writes a zero
			// length byte. Only the first 255 bytes of each are written.
			payload.writeString(clientName);
			payload.writeString(url);

			Log.e(tag, "write networkId = " + Integer.toHexString(networkId) + " tsId = " + Integer.toHexString(tsId) + "serviceId = " + Integer.toHexString(serviceId) + " tunerType = "
					+ Integer.toHexString(tunerType) + " audioId = " + Integer.toHexString(audioId) + " subtitleId = " + Integer.toHexString(subtitleId) + " namelen = 0x" + ByteUtil.byteToHex((byte) clientName.getBytes("ISO-8859-1").length)
					+ " name = " + clientName);
		} catch (UnsupportedEncodingException e) {
			Log.e(tag, e.toString());
		}
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public int getNetworkId() {
		return networkId&0xffff;
	}

	public int getTsId() {
		return tsId&0xffff;
	}

	public void setTunerType(int type) {
		this.tunerType = type;
	}

	public String getClientName() {
		return clientName;
	}



	/**
	 * Keeps the low 16 bits, so setServiceId(70000) stores 4464, which getServiceId then returns.
	 */
	public void setServiceId(int serviceId) {
		this.serviceId = (short) serviceId;
	}



	public void setNetworkId(int networkId) {
		this.networkId = (short) networkId;
	}



	public void setTsId(int tsId) {
		this.tsId = (short) tsId;
	}



	public void setAudioId(int audioId) {
		this.audioId = (short) audioId;
	}



	public void setSubtitleId(int subtitleId) {
		this.subtitleId = (short) subtitleId;
	}

	public String getUrl() {
		return url;
	}


}
