/*
 * Message holding a list of Device entries. The no-argument constructor builds a
 * CMD_GET_REMOTE_DEVICE_LIST message, and the Payload constructor decodes the entries.
 */
package com.soldedex.gateway.protocol;

import java.util.ArrayList;
import java.util.List;

public class DeviceList extends Message {
	public static final Payloader.Creator<DeviceList> CREATOR = new Payloader.Creator<DeviceList>() {
		@Override
		public DeviceList create(Payload p) {
			return new DeviceList(p);
		}
	};

	List<Device> devices = new ArrayList<Device>();

	public DeviceList() {
		super(Cmd.CMD_GET_REMOTE_DEVICE_LIST);
	}

	public DeviceList(Payload payload) {
		super(payload);

		// If nothing remains after the Message part, the list stays empty.
		if (payload.getPosition() < payload.getLength()) {

			// The count byte is masked, so it allows up to 255 devices; each device is read as an
			// int id followed by a string name.
			int count = payload.readByte() & 0xFF;

			for (int i = 0; i < count; i++) {
				Device device = new Device();
				device.id = payload.readInt();
				device.name = payload.readString();
				devices.add(device);
			}

		}
	}

	public List<Device> getDevices() {
		return devices;
	}
}
