/*
 * Static big-endian helpers that convert between bytes and short or int values and render bytes as
 * lowercase hex.
 */
package com.soldedex.gateway.protocol;

public class ByteUtil {

	/**
	 * Pads single-digit results with a leading 0, so 0x05 gives 05 and -1 gives ff.
	 */
	public static String byteToHex(byte b) {
		StringBuilder sb = new StringBuilder("");
		int intVal;
		for (int j = 0; j < 1; j++) {
			intVal = b & 0xFF;
			if (Integer.toHexString(intVal).length() < 2) {
				sb.append(0);
			}
			sb.append(Integer.toHexString(intVal));
		}
		return sb.toString();
	}

	/**
	 * Returns null, not an empty string, for null or empty input. A space follows every fourth
	 * byte, so the bytes 0A 1B 2C 3D 4E give 0a1b2c3d 4e, and exactly four bytes end with a
	 * trailing space.
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder("");
		int intVal;
		if (bytes != null && bytes.length > 0) {
			for (int i = 0; i < bytes.length; i++) {
				intVal = bytes[i] & 0xFF;
				if (Integer.toHexString(intVal).length() < 2) {
					sb.append(0);
				}
				sb.append(Integer.toHexString(intVal));
				if (i % 4 == 3) {
					sb.append(" ");
				}
			}
			return sb.toString();
		} else {
			return null;
		}
	}

	public static short readShort(byte[] buf, int offset) {

		// Masking each byte stops sign extension, so the bytes 0x12 0x34 give 0x1234 and the bytes
		// 0xFF 0xFE give -2.
		return (short) (buf[offset] << 8 & 0xff00 | buf[offset + 1] & 0xff);

	}

	public static byte[] intToBytes(int n) {
		byte[] bRet = new byte[4];
		bRet[3] = (byte) (n & 0xff);
		bRet[2] = (byte) ((n & 0xff00) >> 8);
		bRet[1] = (byte) ((n & 0xff0000) >> 16);
		bRet[0] = (byte) ((n & 0xff000000) >> 24);
		return bRet;
	}

	public static byte[] shortToBytes(short n) {
		byte[] bRet = new byte[2];
		bRet[1] = (byte) (n & 0xff);
		bRet[0] = (byte) ((n & 0xff00) >> 8);
		return bRet;

	}

	public static int readInt(byte[] buf, int offset) {

		return buf[offset] << 24 & 0xff000000 | buf[offset + 1] << 16 & 0x00ff0000 | buf[offset + 2] << 8 & 0x0000ff00 | buf[offset + 3] & 0x000000ff;

	}
}
