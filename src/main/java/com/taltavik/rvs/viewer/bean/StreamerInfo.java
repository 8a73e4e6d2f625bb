package com.taltavik.rvs.viewer.bean;

/**
 * 流媒体基本信息，由 native 的 getStreamerInfo 创建
 */
public class StreamerInfo {
	/**
	 * No setter is declared; the value stays null until native code fills it.
	 */
	private String sdkVersion;

	public String getSdkVersion() {
		return sdkVersion;
	}
}
