/*
 * Message whose body is four ints read in order: hardware type, software version, boot version and
 * channel count.
 */
package com.soldedex.gateway.protocol;

public class DecoderInfo extends Message {
	public static final Payloader.Creator<DecoderInfo> CREATOR = new Payloader.Creator<DecoderInfo>() {
		@Override
		public DecoderInfo create(Payload p) {
			return new DecoderInfo(p);
		}
	};

	int hardwareType;
	int softwareVersion;
	int bootVersion;
	int channelCount;

	public DecoderInfo(Payload payload) {
		super(payload);

		// The read order must match the layout of the body; swapping two of these lines would swap
		// their values.
		hardwareType = payload.readInt();
		softwareVersion = payload.readInt();
		bootVersion = payload.readInt();
		channelCount = payload.readInt();
	}

	public int getHardwareType() {
		return hardwareType;
	}

	public int getSoftwareVersion() {
		return softwareVersion;
	}

	public int getBootVersion() {
		return bootVersion;
	}

	public int getChannelCount() {
		return channelCount;
	}
}
