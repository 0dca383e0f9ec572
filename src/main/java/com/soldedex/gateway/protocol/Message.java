/*
 * Command packet that every command and event type builds on. After the Packet fields it carries
 * an int port, an int read as uid and a one-byte command code, and subclasses add their own fields
 * after these.
 */
package com.soldedex.gateway.protocol;

import android.util.Log;

public class Message extends Packet {

	public static final Payloader.Creator<Message> CREATOR = new Payloader.Creator<Message>() {
		@Override
		public Message create(Payload payload) {
			return new Message(payload);
		}
	};

	int port;
	int uid;
	Cmd cmd;

	/**
	 * Leaves cmd null, so writeTo must not be called on an instance made this way.
	 */
	public Message() {
		
	}

	public Message(Cmd cmd) {
		// This type code is what Parser routes to parseCommand().
		super(1296321869);
		this.cmd = cmd;
	}

	public Message(Payload payload) {
		super(payload);
		port = payload.readInt();
		uid = payload.readInt();
		byte c = payload.readByte();
		cmd = Cmd.fromCode(c);

		Log.e(tag, " read uid = " +uid + " port = "+port+" cmd = "+(int)c);

	}

	@Override
	public void writeTo(Payload payload) {
		super.writeTo(payload);

		payload.writeInt(port);
		// The int read back as uid is written as the current time in whole seconds; the uid field
		// itself is not written.
		payload.writeInt((int)(System.currentTimeMillis()/1000));
		payload.writeByte(cmd.toByte());

		Log.e(tag, " write uid = " + Integer.toHexString(uid) +" port = "+Integer.toHexString(port)+" cmd = "+Integer.toHexString(cmd.toByte()));

	}
	
	public void setPort(int port) {
		this.port = port;
	}

	public Cmd getCmd() {
		return cmd;
	}

}
