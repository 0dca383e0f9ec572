/*
 * Message that takes one byte, the rate, from the Payload once the Message constructor has run.
 */
package com.soldedex.gateway.protocol;

public class CardRate extends Message {

	public static final Payloader.Creator<CardRate> CREATOR = new Payloader.Creator<CardRate>() {

		@Override
		public CardRate create(Payload p) {
			return new CardRate(p);
		}

	};

	byte rate;

	public CardRate(Payload payload) {
		super(payload);

		rate = payload.readByte();
	}

	public int getRate() {
		// Masks the value to 0..255, so a stored byte of -1 is returned as 255.
		return rate & 0xFF;
	}
}
