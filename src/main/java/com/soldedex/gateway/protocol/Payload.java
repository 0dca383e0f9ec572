/*
 * Byte cursor used both to encode packets into a fixed 4096-byte buffer and to decode a received
 * frame. Writes advance position and length together, while reads advance only position. When too
 * few bytes remain, a read moves position to the end of the buffer and returns 0 or leaves its
 * target unfilled, so every later read fails the same way. Strings and int arrays carry a one-byte
 * count in front.
 */
package com.soldedex.gateway.protocol;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class Payload {

	private byte[] buffer;
	int length = 0;
	int position = 0;
	String TAG = getClass().getSimpleName();

	/**
	 * will be used for write
	 */
	public Payload() {
		buffer = new byte[4096];
		length = 0;
		position = 0;
	}

	/**
	 * will be used for read
	 */
	public Payload(byte[] buffer) {
		// Keeps the caller's array itself rather than a copy, so the array must not change while
		// it is being read.
		this.buffer = buffer;
		length = buffer.length;
		position = 0;
	}

	public int getLength() {
		return length;
	}

	public void writeByte(byte b) {
		buffer[position] = b;
		position += 1;
		length += 1;
	}

	public void writeInt(int i) {
		byte[] bytes = ByteUtil.intToBytes(i);
		System.arraycopy(bytes, 0, buffer, position, bytes.length);
		position += 4;
		length += 4;
	}

	public void writeString(String s) {
		try {
			// The length goes into one byte, so only the first 255 bytes are written. Characters
			// outside ISO-8859-1 are encoded as '?'.
			byte[] bytes = s.getBytes("ISO-8859-1");
			int size = Math.min(bytes.length, 255);
			writeByte((byte) size);
			writeBytes(bytes, size);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString());
		}

	}

	public void writeShort(short s) {
		byte[] bytes = ByteUtil.shortToBytes(s);
		System.arraycopy(bytes, 0, buffer, position, bytes.length);
		position += 2;
		length += 2;
	}

	/**
	 * Reads exactly size bytes or none; a null target or a size of 0 or less does nothing.
	 */
	public void readBytes(byte[] data, int size) {
		if (data == null || size <= 0)
			return;

		if (size > data.length || !hasBytes(size)) {
			Log.e(TAG, "read beyond buffer size = " + size + " position = " + position);
			position = buffer.length;
			return;
		}

		System.arraycopy(buffer, position, data, 0, size);
		position += size;
	}

	public void writeIntArray(int[] array) {
		writeByte((byte) array.length);

		for (int i = 0; i < array.length; i++) {
			writeInt(array[i]);
		}
	}

	public void writeBytes(byte[] data, int size) {
		if (data == null || size <= 0)
			return;
		System.arraycopy(data, 0, buffer, position, size);
		position += size;
		length += size;
	}

	/**
	 * Returns only the bytes written so far, for example 9 after one writeInt and five writeByte
	 * calls.
	 */
	public byte[] toByteArray() {
		byte[] data = new byte[position];
		System.arraycopy(buffer, 0, data, 0, data.length);
		return data;
	}

	/**
	 * Compares against the remaining space rather than adding size to position, so a large size
	 * cannot overflow int.
	 */
	private boolean hasBytes(int size) {
		return position >= 0 && size <= buffer.length - position;
	}

	public byte readByte() {
		if (!hasBytes(1)) {
			position = buffer.length;
			return 0;
		}
		byte b = buffer[position];
		position += 1;
		return b;
	}

	public int readInt() {
		if (!hasBytes(4)) {
			position = buffer.length;
			return 0;
		}
		int i = ByteUtil.readInt(buffer, position);
		position += 4;
		return i;
	}

	public short readShort() {
		if (!hasBytes(2)) {
			position = buffer.length;
			return 0;
		}
		short i = ByteUtil.readShort(buffer, position);
		position += 2;
		return i;
	}

	public String readString() {
		// The length byte is unsigned, 0 to 255; if fewer bytes remain, readBytes leaves the array
		// zeroed and the result is len NUL characters.
		int len = (readByte() & 0xff);

		Log.e(TAG, "len = " + len);

		byte[] bytes = new byte[len];

		readBytes(bytes, len);

		try {
			return new String(bytes, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString());
		}

		return "";
	}

	public int[] readIntArray() {
		// The count is one unsigned byte, 0 to 255; ints past the end of the buffer read as 0.
		int count = (readByte() & 0xff);

		int[] array = new int[count];

		for (int i = 0; i < count; i++) {
			array[i] = readInt();
		}

		return array;
	}

	/**
	 * In read mode, length is the size of the whole frame.
	 */
	public boolean hasMore() {
		return position < length;
	}

	public int getPosition() {
		return position;
	}

}
