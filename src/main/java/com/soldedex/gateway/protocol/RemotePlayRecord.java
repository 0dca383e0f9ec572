/*
 * Command asking for recordings to be played: a title, a path, a one-byte play mode and a list of
 * record ids follow the Message fields.
 */
package com.soldedex.gateway.protocol;

public class RemotePlayRecord extends Message {

	public static final Payloader.Creator<RemotePlayRecord> CREATOR = new Payloader.Creator<RemotePlayRecord>() {

		@Override
		public RemotePlayRecord create(Payload payload) {
			return new RemotePlayRecord(payload);
		}
	};

	String title;
	String path;
	int[] recordIds;
	int playMode = 0;

	public RemotePlayRecord() {
		super(Cmd.CMD_REMOTE_PLAY_RECORD );
	}


	public RemotePlayRecord(Payload payload) {
		super(payload);

		// These fields are read only when bytes remain after the Message fields; otherwise title,
		// path and recordIds stay null and playMode stays 0.
		if (payload.getPosition() < payload.getLength()) {

			title = payload.readString();
			path = payload.readString();
			playMode = (payload.readByte()&0xff);
			recordIds = payload.readIntArray();
		}
	}


	@Override
	public void writeTo(Payload payload) {
		// title, path and recordIds must be set before writing; only the low 8 bits of playMode
		// are sent, and the id count takes one byte.
		super.writeTo(payload);

		payload.writeString(title);
		payload.writeString(path);

		payload.writeByte((byte) playMode);
		payload.writeIntArray(recordIds);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setRecordIds(int[] recordIds) {
		this.recordIds = recordIds;
	}

	public void setPath(String path) {
		this.path = path;
	}




}
