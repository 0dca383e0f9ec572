/*
 * Maps numeric service type codes used by the protocol to named constants.
 */
package com.soldedex.gateway.protocol;

public enum ServiceType {
	INVALID(0),
	LIVE_PLAY(1),
	LIVE_RECORD(3),
	LIVE_TIME_SHIFT(5),
	DELIVERY(8),
	PUSH_VOD(9);
	private int value = 0;

	private ServiceType(int value) {
		this.value = value;
	}

	/**
	 * Scans all constants in turn; an unknown code, e.g. 2, falls back to INVALID.
	 */
	public static ServiceType fromValue(int value) {
		for (ServiceType newType : ServiceType.values()) {
			if (newType.getValue() == value) {
				return newType;
			}
		}
		return ServiceType.INVALID;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Prints the numeric code, so LIVE_RECORD shows as "3".
	 */
	@Override
	public String toString() {
		return String.valueOf(value);
	}

}
