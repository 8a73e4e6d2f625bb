/*
 * Each constant pairs a server message-type code with a title string and carries two mutable
 * fields: an unread count and a switch flag that starts as "0". Enum constants are single
 * instances, so any screen that sets these fields sees the values another screen wrote. getTypes
 * lists the codes in declaration order, and getTypeString maps a code back to its title.
 */
package com.tordalia.app.ui.activity.message;

import com.tordalia.oxygen.R;

/**
 * 消息类型：type 是服务器的 msgType，也是提醒开关(IS_SEND_MSG)所属的 serviceId；
 * 未读数和开关值由消息页面填入，所有页面共用同一组枚举值。
 * 第 0 项(资讯)和第 8 项(摇摇导航)不计入未读总数。
 */
public enum DNAMessageType {
	NEWS(0, R.string.news_msg),
	TROUBLE(1, R.string.car_trouble_msg),
	IGNITION(2, R.string.car_ignition_msg),
	OUTSPEED(3, R.string.car_outspeed_msg),
	LOW_VOLTAGE(4, R.string.low_voltage_msg),
	ISPULL(5, R.string.car_ispull_msg),
	OFFLINE(6, R.string.offline_msg),
	CRASH(7, R.string.car_crash_msg),
	/**
	 * NAVIGATION is declared ninth but uses code 50, so declaration order and code order differ;
	 * values() and getTypes follow declaration order, so getTypes()[8] is 50.
	 */
	NAVIGATION(50, R.string.yaoyao_navigation),
	INSURE(8, R.string.car_insure_msg),
	YEARCHECK(9, R.string.car_yearcheck_msg),
	SERVICE(10, R.string.car_service_msg),
	SYSTEM(11, R.string.sys_msg),
	OTHER(12, R.string.other_msg);

	private final int type;
	private final int titleRes;
	private int unread;
	private String switchflag = "0";

	private DNAMessageType(int type, int titleRes) {
		this.type = type;
		this.titleRes = titleRes;
	}

	public int getType() {
		return type;
	}

	public int getServiceId() {
		return type;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	/**
	 * "1" 推送该类消息，"0" 不推送
	 */
	public String getSwitchflag() {
		return switchflag;
	}

	public void setSwitchflag(String switchflag) {
		this.switchflag = switchflag;
	}

	/**
	 * 所有类型的 msgType，次序同 values()
	 */
	public static Integer[] getTypes() {
		DNAMessageType[] types = values();
		Integer[] result = new Integer[types.length];
		for (int i = 0; i < types.length; i++) {
			result[i] = types[i].type;
		}
		return result;
	}

	/**
	 * msgType 对应的标题；未知类型算作其他消息
	 */
	public static int getTypeString(int type) {
		for (DNAMessageType t : values()) {
			if (t.type == type) {
				return t.titleRes;
			}
		}
		// The loop scans all 14 constants; for example, 50 returns the navigation title, while 13
		// matches none and falls through to OTHER.
		return OTHER.titleRes;
	}
}
