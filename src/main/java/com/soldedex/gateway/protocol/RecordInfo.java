/*
 * Command packet naming a recording by title, path and description. It is either built with
 * setters and encoded by writeTo, or decoded from a received payload.
 */
package com.soldedex.gateway.protocol;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class RecordInfo extends Message {

	public static final Payloader.Creator<RecordInfo> CREATOR = new Payloader.Creator<RecordInfo>() {
		@Override
		public RecordInfo create(Payload payload) {
			return new RecordInfo(payload);
		}
	};


	int titleLength;
	String title;
	int pathLength;
	String path;
	int descriptionLength;
	String description = "";

	public RecordInfo(Cmd cmd) {
		super(cmd);
	}

	public RecordInfo(Payload payload) {
		super(payload);

		// Each string is one unsigned length byte followed by ISO-8859-1 bytes, the format
		// writeString produces, so a title longer than 255 bytes reads back cut to 255.
		titleLength = (payload.readByte() & 0xff);
		byte[] buffer = new byte[titleLength];
		payload.readBytes(buffer, titleLength);

		try {
			title = new String(buffer, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			Log.e(tag, e.toString());
		}

		pathLength = (payload.readByte() & 0xff);
		buffer = new byte[pathLength];
		payload.readBytes(buffer, pathLength);

		try {
			path = new String(buffer, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			Log.e(tag, e.toString());
		}
		
		descriptionLength = (payload.readByte() & 0xff);
		buffer = new byte[descriptionLength];
		payload.readBytes(buffer, descriptionLength);

		try {
			description = new String(buffer, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			Log.e(tag, e.toString());
		}
	}

	public String getPath() {
		return path;
	}

	@Override
	public void writeTo(Payload payload) {
		// title and path must be set before writing; description defaults to "", which writes a
		// single zero byte.
		super.writeTo(payload);
		
		payload.writeString(title);
		payload.writeString(path);
		payload.writeString(description);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}



	public void setPath(String path) {
		this.path = path;
	}

}
