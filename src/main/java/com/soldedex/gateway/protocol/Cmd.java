/*
 * Wire codes for commands and events, each constant holding one byte-sized integer. fromCode maps
 * a received code back to its constant, and toByte gives the value to write.
 */
package com.soldedex.gateway.protocol;

public enum Cmd {

	/********************cmd***********************/

	/** 获取视音频信息 */
	CMD_PLAY_SERVICE(0x0C),

	/** 获取视音频信息（断点续播） */
	CMD_REPLAY_SERVICE(0x28),

	/** 播放录像 */
	CMD_PLAY_RECORD(0x19),

	/** 退出播放 */
	CMD_EXIT_PLAY(0x10),

	/** 音频切换 */
	CMD_CHANGE_AUDIO(0x0E),

	/** 字幕切换 */
	CMD_CHANGE_SUBTITLE(0x0F),

	/** 密码验证 */
	CMD_VERIFY_PASSWORD(0x0D),

	/** 取资源信息 */
	CMD_GET_RESOURCE_INFO(0x11),

	/** 获取局域网IP */
	CMD_GET_ROUTER_IP(0x18),

	/** 远程播放频道 */
	CMD_REMOTE_PLAY_SERVICE(0x1B),

	/** 远程播放录像 */
	CMD_REMOTE_PLAY_RECORD(0x1C),

	/** 取遥控器设备信息列表 */
	CMD_GET_REMOTE_DEVICE_LIST(0x1F),

	/** 取机顶盒卡的档位 */
	CMD_GET_CARD_RATE(0x23),

	/** 取机顶盒 系统信息 */
	CMD_GET_DECODER_INFO(0x29),

	/** 获取时间与时区 */
	CMD_GET_TIME_AND_ZONE(0x15),

	/********************event***********************/

	/** 节目列表发生变化 */
	EVENT_CHANNEL_LIST_CHANGE(0),

	/** 频道信息相关事件 */
	EVENT_CHANNEL_SERVICE_CHANGE(0x17),

	/** 频道锁事件 */
	EVENT_CHANEL_LOCK(0x16),

	/** CA事件 */
	EVENT_CA_CARD(0x06),

	/** CA事件 */
	EVENT_CA_AUTHORIZE(0x07),

	/* CA事件 频道锁*/
	EVENT_CA_LOCK(0x08),

	/** 锁定事件 */
	EVENT_TUNER_LOCK(0x04),

	/** 锁定事件 */
	EVENT_TUNER_UNLOCK(0x05),

	/** 机顶盒播放结束事件 */
	EVENT_SERVICE_STOP(0x13),

	/** 机顶盒播放频道事件 */
	EVENT_PLAY_SERVICE(0x1D),

	/** 机顶盒播放录像事件 */
	EVENT_PLAY_RECORD(0x1E),

	/** 设备列表变化事件 */
	EVENT_DEVICE_LIST_CHANGE(0x20),

	/** 卡档次变化事件 */
	EVENT_CARD_RATE_CHANGE(0x24),

	/** 播放失败事件 */
	EVENT_SERVICE_PLAY_FAILED(0x27),

	/**
	 * Fallback that fromCode returns for any unmatched code; its own code, 0xFF, also maps back to
	 * it.
	 */
	INVALID(0xFF),

	;

	Cmd(int code) {
		this.code = code;
	}

	/**
	 * Scans all constants in order; since no two codes are equal, at most one can match. A
	 * sign-extended byte such as -1 matches nothing and yields INVALID, so callers must mask the
	 * value to 0..255 before calling.
	 */
	public static Cmd fromCode(int code) {
		for (Cmd cmd : Cmd.values()) {
			if (cmd.getCode() == code)
				return cmd;
		}

		return INVALID;
	}

	public int getCode() {
		return code;
	}

	public byte toByte() {
		return (byte) code;
	}

	/**
	 * Prints the decimal code rather than the constant name, so CMD_PLAY_SERVICE shows as 12.
	 */
	@Override
	public String toString() {
		return String.valueOf(code);
	}

	private int code;

}
