/*
 * Packet subclass with a no-argument constructor that passes a fixed code to Packet, and a CREATOR
 * that builds an instance from a Payload.
 */
package com.soldedex.gateway.protocol;

public class BeatInfo extends Packet {

	public BeatInfo() {
		super(0x42454154);
	}

	public static final Payloader.Creator<BeatInfo> CREATOR = new Payloader.Creator<BeatInfo>() {

		@Override
		public BeatInfo create(Payload p) {
			return new BeatInfo(p);
		}

	};

	public BeatInfo(Payload p) {
		super(p);
	}
}
