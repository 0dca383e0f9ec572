/*
 * Decodes a play-record event from a received payload: after the Message fields come a title
 * string, an int progress and a path string, read in that order.
 */
package com.soldedex.gateway.protocol;

public class EventPlayRecord extends Message {

	public static final Payloader.Creator<EventPlayRecord> CREATOR = new Payloader.Creator<EventPlayRecord>() {

		@Override
		public EventPlayRecord create(Payload payload) {
			return new EventPlayRecord(payload);
		}
	};	


	String title;
	int progress;
	String path;

	public EventPlayRecord(Payload payload) {
		super(payload);
		title = payload.readString();
		progress = payload.readInt();
		path = payload.readString();
	}

	public String getTitle( ) {
		return title;
	}

	/**
	 * Overrides the inherited setter, so the value it takes becomes the progress.
	 */
	@Override
	public void setValue(int progress) {
		this.progress = progress;
	}

}
