/*
 * Turns one received frame, header included, into a typed packet. The int at offset 8 picks the
 * frame kind. A command frame is decoded twice: first as a plain Message to learn the command,
 * then again from the start by the class that command maps to. Unknown frame types and commands
 * yield null.
 */
package com.soldedex.gateway.protocol;

import android.util.Log;

public class Parser {

	static final String TAG = "Parser";

	public static Packet parse(byte[] buffer) {

		int type = ByteUtil.readInt(buffer, 8);
		switch (type) {
			case 1111834964: {
				return BeatInfo.CREATOR.create(new Payload(buffer));
			}
			case 1296321869: {
				return parseCommand(buffer);
			}
			default: {
				Log.e(TAG, "parser invalid packet type");
			}
		}

		return null;
	}

	private static Packet parseCommand(byte[] buffer) {

		// This first decode only finds the command; its result is discarded, and each case below
		// re-reads the same buffer through a new Payload.
		Message msg = Message.CREATOR.create(new Payload(buffer));
		Cmd cmd = msg.getCmd();
		Log.e(TAG, "receive cmd = " + cmd);

		Packet packet = null;
		// Several commands share one class: CMD_CHANGE_AUDIO and CMD_REPLAY_SERVICE both decode as
		// PlayInfo, and ten event codes decode as Event. A command with no case here is logged and
		// null is returned.
		switch (cmd) {
			// Decoded again as a plain Message, giving a new object with the same fields.
			case CMD_EXIT_PLAY:
				packet = Message.CREATOR.create(new Payload(buffer));
				break;
			case CMD_PLAY_SERVICE:
			case CMD_CHANGE_AUDIO:
			case CMD_CHANGE_SUBTITLE:
			case CMD_REPLAY_SERVICE:
				packet = PlayInfo.CREATOR.create(new Payload(buffer));
				break;
			case CMD_PLAY_RECORD:
				packet = RecordInfo.CREATOR.create(new Payload(buffer));
				break;
			case CMD_VERIFY_PASSWORD:
				packet = Password.CREATOR.create(new Payload(buffer));
				break;
			case CMD_GET_RESOURCE_INFO:
				packet = ResourceInfo.CREATOR.create(new Payload(buffer));
				break;
			case CMD_REMOTE_PLAY_RECORD:
				packet = RemotePlayRecord.CREATOR.create(new Payload(buffer));
				break;
			case CMD_REMOTE_PLAY_SERVICE:
				packet = RemotePlayService.CREATOR.create(new Payload(buffer));
				break;
			case CMD_GET_ROUTER_IP:
				packet = RouterInfo.CREATOR.create(new Payload(buffer));
				break;
			case CMD_GET_REMOTE_DEVICE_LIST:
				packet = DeviceList.CREATOR.create(new Payload(buffer));
				break;
			case CMD_GET_CARD_RATE:
				packet = CardRate.CREATOR.create(new Payload(buffer));
				break;
			case CMD_GET_TIME_AND_ZONE:
				packet = TimeInfo.CREATOR.create(new Payload(buffer));
				break;
			case CMD_GET_DECODER_INFO:
				packet = DecoderInfo.CREATOR.create(new Payload(buffer));
				break;
			case EVENT_CHANEL_LOCK:
			case EVENT_CA_AUTHORIZE:
			case EVENT_CA_LOCK:
			case EVENT_CA_CARD:
			case EVENT_CHANNEL_LIST_CHANGE:
			case EVENT_CHANNEL_SERVICE_CHANGE:
			case EVENT_DEVICE_LIST_CHANGE:
			case EVENT_CARD_RATE_CHANGE:
			case EVENT_SERVICE_STOP:
			case EVENT_SERVICE_PLAY_FAILED:
				packet = Event.CREATOR.create(new Payload(buffer));
				break;
			case EVENT_PLAY_SERVICE:
				packet = EventPlayService.CREATOR.create(new Payload(buffer));
				break;
			case EVENT_PLAY_RECORD:
				packet = EventPlayRecord.CREATOR.create(new Payload(buffer));
				break;
			default:
				Log.e(TAG, "invalid cmd = " + cmd);
				break;
		}

		return packet;
	}

}
