package com.soldedex.gateway.protocol;

import java.util.zip.CRC32;

/**
 * Base of every packet: a 28-byte big-endian header, then the body that subclasses append in
 * writeTo. Header ints: magic(0), checksum(4, CRC-32 of byte 8 to the end), type(8), sequence(12;
 * the result code in replies, 0 = OK), ip(16), value(20), body length(24).
 */
public class Packet {

	static final int MAGIC = 0x53444757;
	static final int HEADER_LENGTH = 28;

	String tag = getClass().getSimpleName();

	int cmdCode;
	int sequence;
	int ip;
	int value;

	public Packet() {
	}

	public Packet(int type) {
		cmdCode = type;
	}

	public Packet(Payload payload) {
		payload.readInt(); // magic
		payload.readInt(); // checksum, checked by the receiver
		cmdCode = payload.readInt();
		sequence = payload.readInt();
		ip = payload.readInt();
		value = payload.readInt();
		payload.readInt(); // body length
	}

	public int getType() {
		return cmdCode;
	}

	public int getSequence() {
		return sequence;
	}

	public void setIp(int ip) {
		this.ip = ip;
	}

	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Writes the header with checksum and length 0; toBytes() patches them.
	 */
	public void writeTo(Payload payload) {
		payload.writeInt(MAGIC);
		payload.writeInt(0);
		payload.writeInt(cmdCode);
		payload.writeInt(sequence);
		payload.writeInt(ip);
		payload.writeInt(value);
		payload.writeInt(0);
	}

	public byte[] toBytes() {
		Payload payload = new Payload();
		writeTo(payload);
		byte[] bytes = payload.toByteArray();
		System.arraycopy(ByteUtil.intToBytes(bytes.length - HEADER_LENGTH), 0, bytes, 24, 4);
		System.arraycopy(ByteUtil.intToBytes(checksum(bytes, 8, bytes.length - 8)), 0, bytes, 4, 4);
		return bytes;
	}

	public static int checksum(byte[] buf, int offset, int length) {
		CRC32 crc = new CRC32();
		crc.update(buf, offset, length);
		return (int) crc.getValue();
	}
}
