/*
 * Builds a password-verification command: after the Message fields it writes an int sequence, one
 * type byte and the raw password bytes with no length prefix.
 */
package com.soldedex.gateway.protocol;

import android.util.Log;

public class Password extends Message {

	public static final Payloader.Creator<Password> CREATOR = new Payloader.Creator<Password>() {
		@Override
		public Password create(Payload payload) {
			return new Password(payload);
		}
	};



	int sequence;
	byte type;
	byte[] password;

	public Password() {
		super(Cmd.CMD_VERIFY_PASSWORD);
	}

	/**
	 * A received instance decodes only the Message fields; sequence, type and password stay unset.
	 */
	public Password(Payload payload) {
		super(payload);
	}

	@Override
	public void writeTo(Payload payload) {
		super.writeTo(payload);
		payload.writeInt(sequence);

		payload.writeByte(type);

		// password must be set before writing, since its length is read here.
		payload.writeBytes(password, password.length);

		Log.e(tag, "write type = " +type);

	}

	public void setPassword(byte[] password) {
		this.password = password;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	/**
	 * Keeps the low 8 bits, so setType(300) stores 44.
	 */
	public void setType(int type) {
		this.type = (byte) type;
	}


}
