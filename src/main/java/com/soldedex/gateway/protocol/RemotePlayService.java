/*
 * Encodes and decodes the remote service play message: after the Message header come the session
 * id, then network, transport-stream and service ids, mode and state, then an address string, a
 * one-byte flag and an int array of stream ids. Setters fill a request built by the no-arg
 * constructor before writeTo serialises it. CREATOR builds instances from received payloads.
 * Reading and writing must keep the same field order.
 */
package com.soldedex.gateway.protocol;

/**
 * Request and reply for a remote service play; the reply body uses the same field order as
 * writeTo().
 */
public class RemotePlayService extends Message {
	int sessionId;
	short netId;
	short tsId;
	short serviceId;
	short mode;
	short state;
	String address;
	int flag = 0;
	int[] streamIds;
	
	/**
	 * Factory handed to Payloader; it always goes through the payload constructor.
	 */
	public static final Payloader.Creator<RemotePlayService> CREATOR = new Payloader.Creator<RemotePlayService>() {
		@Override
		public RemotePlayService create(Payload payload) {
			return new RemotePlayService(payload);
		}
	};

	public RemotePlayService() {
		super(Cmd.CMD_REMOTE_PLAY_SERVICE);
	}
	
	public RemotePlayService(Payload payload) {
		super(payload);
		// A payload holding only the header leaves every field at its default, so flag is 0 and
		// streamIds is null.
		if(payload.getPosition() < payload.getLength()){
			sessionId = payload.readInt();
			netId = payload.readShort();
			tsId = payload.readShort();
			serviceId = payload.readShort();
			mode = payload.readShort();
			state = payload.readShort();
			address = payload.readString();
			// Masking keeps the flag in 0..255; writeTo sends only the low 8 bits, so 300 goes out
			// as 44.
			flag = (payload.readByte() & 0xff);
			streamIds = payload.readIntArray();
		}
	}
	
	@Override
	public void writeTo(Payload payload) {
		super.writeTo(payload);
		payload.writeInt(sessionId);
		payload.writeShort(netId);
		payload.writeShort(tsId);
		payload.writeShort(serviceId);
		payload.writeShort(mode);
		payload.writeShort(state);
		payload.writeString(address);
		payload.writeByte((byte) flag);
		payload.writeIntArray(streamIds);
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public void setStreamIds(int[] streamIds) {
		this.streamIds = streamIds;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * The int setters narrow to short, e.g. 70000 becomes 4464 and 40000 becomes -25536.
	 */
	public void setServiceId(int serviceId) {
		this.serviceId = (short) serviceId;
	}

	public void setNetId(int netId) {
		this.netId = (short) netId;
	}

	public void setTsId(int tsId) {
		this.tsId = (short) tsId;
	}

	public void setMode(int mode) {
		this.mode = (short) mode;
	}

	public void setState(int state) {
		this.state = (short) state;
	}
}
