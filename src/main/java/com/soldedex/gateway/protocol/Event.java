/*
 * Message whose remaining bytes, if any, are decoded by a switch on cmd into an event value and,
 * for lock and play-failure events, ids and flags. Other codes read nothing and leave all fields
 * at 0.
 */
package com.soldedex.gateway.protocol;

public class Event extends Message {
	int eventValue;

	public static final Payloader.Creator<Event> CREATOR = new Payloader.Creator<Event>() {

		@Override
		public Event create(Payload p) {
			return new Event(p);
		}
	};

	public Event() {}

	int eventId;
	short serviceIndex;
	short tsId;
	short flags;

	public Event(Payload payload) {
		super(payload);

		if(payload.hasMore()) {
			switch(cmd) {
			case EVENT_CHANNEL_LIST_CHANGE:
			case EVENT_CARD_RATE_CHANGE:
				// Masked, so the result is 0..255, whereas EVENT_CA_CARD below keeps the sign and
				// turns 0xFF into -1.
				eventValue = payload.readByte() & 0xFF;
				break;

			case EVENT_CA_AUTHORIZE:
				eventValue = payload.readInt();
				break;
				
			case EVENT_CA_CARD:
				eventValue = payload.readByte();
				break;
				
			case EVENT_CHANEL_LOCK:
				eventId = payload.readInt();
				serviceIndex = payload.readShort();
				tsId = payload.readShort();
				flags = payload.readShort();
				eventValue = payload.readInt();
				break;

			case EVENT_CA_LOCK:
				eventId = payload.readInt();
				serviceIndex = payload.readShort();
				tsId = payload.readShort();
				flags = payload.readShort();
				// Two trailing bytes are read and discarded.
				payload.readByte();
				payload.readByte();
				break;
				
			case EVENT_SERVICE_PLAY_FAILED:
				eventId = payload.readInt();
				serviceIndex = payload.readShort();
				tsId = payload.readShort();
				flags = payload.readShort();
				payload.readShort();
				break;
				
			case EVENT_CHANNEL_SERVICE_CHANGE:
				break;
			}
		}
	}

	public int getEventValue() {
		return eventValue;
	}

	@Override
	public void writeTo(Payload payload) {
		// Only eventValue is written after the Message part; the event id, service index, ts id
		// and flags are not written.
		super.writeTo(payload);
		payload.writeInt(eventValue);
	}

	public int getServiceIndex() {
		// Masked to 0..65535, so a stored short of -1 reads as 65535; the same holds for getTsId
		// and getFlags.
		return serviceIndex & 0xFFFF;
	}

	public int getTsId() {
		return tsId & 0xFFFF;
	}
	
	public int getFlags(){
		return flags & 0xFFFF;
	}

}
