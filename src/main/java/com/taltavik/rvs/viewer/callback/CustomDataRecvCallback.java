/*
 * Two entry points: raw bytes from a remote CID, and a command id with its string.
 */
package com.taltavik.rvs.viewer.callback;

/**
 * 自定义数据/命令接收回调（旧接口）
 */
public interface CustomDataRecvCallback {
	void onReceiveCustomData(long remoteCID, byte[] data);

	void onCustomCommandListener(long remoteCID, int commandId, String commandData);
}
