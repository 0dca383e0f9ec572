/*
 * Decodes a play-service event from a received payload and exposes its stream identifiers as
 * unsigned values.
 */
package com.soldedex.gateway.protocol;

public class EventPlayService extends Message {

	public static final Payloader.Creator<EventPlayService> CREATOR = new Payloader.Creator<EventPlayService>()
			{

		@Override
		public EventPlayService create(Payload payload) {
			return new EventPlayService(payload);
		}
			};		


	int tunerType;
	short serviceId;
	short networkId;
	short tsId;
	short audioId;
	short subtitleId;
    int extra;
	String name;

	/**
	 * Wire order after the Message fields is int tunerType, five shorts (serviceId, networkId,
	 * tsId, audioId, subtitleId), int extra, then a length-prefixed name; serviceId comes before
	 * networkId here, unlike in PlayInfo.
	 */
	public EventPlayService(Payload payload) {
		super(payload);
		tunerType = payload.readInt();
		serviceId = payload.readShort();
		networkId = payload.readShort();
		tsId = payload.readShort();
		audioId = payload.readShort();
		subtitleId = payload.readShort();
        extra = payload.readInt();
		name = payload.readString();
	}

	/**
	 * Masks to the unsigned 16-bit value, so a stored -1 returns 65535.
	 */
	public int getTsId() {
		return tsId&0xffff;
	}

	public int getServiceId() {
		return serviceId&0xffff;
	}

	public int getNetworkId() {
		return networkId&0xffff;
	}

	public String getName() {
		return name;
	}

}
