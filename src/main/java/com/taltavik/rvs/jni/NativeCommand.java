/*
 * Singleton that pairs native command calls with four Java listener slots. Native code reaches the
 * four private on-methods, and each one passes its arguments unchanged to the listener in its
 * slot. The setters are the only way to fill a slot, and each setter overwrites the previous
 * value. Most command calls take the peer's llidCid and return a long or int straight from native
 * code. No result is checked or kept on the Java side.
 */
package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.callback.CustomCommandListener;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;

public class NativeCommand {
	private static NativeCommand instance = null;

	/**
	 * Old-style receiver; onCustomDataRecv forwards to its onReceiveCustomData.
	 */
	private CustomDataRecvCallback customDataRecvCallback = null;
	/**
	 * Internal commands and user commands use the same listener type but separate slots, so
	 * setting one leaves the other in place.
	 */
	private CustomCommandListener internalCommandListener = null;
	private CustomCommandListener userCustomCommandListener = null;
	/**
	 * Slot for internal data, which carries a command id and a header string along with the bytes.
	 */
	private InternalDataReceiverListener internalDataReceiverListener = null;

	/**
	 * Unlike CustomDataRecvCallback, it also receives the command id and header that arrive with
	 * the bytes.
	 */
	public interface InternalDataReceiverListener {
		void onReceiveCustomData(long remoteCID, long commandID, String commandHeader, byte[] data);
	}

	private NativeCommand() {
	}

	/**
	 * Builds the instance on the first call and returns that same object afterwards.
	 */
	public static NativeCommand getInstance() {
		if (instance == null) {
			instance = new NativeCommand();
		}
		return instance;
	}

	/**
	 * Each setter replaces one slot; passing null makes the matching on-method drop what it
	 * receives.
	 */
	public void setCustomDataRecvCallback(CustomDataRecvCallback callback) {
		this.customDataRecvCallback = callback;
	}

	public void setInternalCommandListener(CustomCommandListener listener) {
		this.internalCommandListener = listener;
	}

	public void setOnUserCustomCommandListener(CustomCommandListener listener) {
		this.userCustomCommandListener = listener;
	}

	public void setInternalDataReceiverListener(InternalDataReceiverListener listener) {
		this.internalDataReceiverListener = listener;
	}

	/*
	 * 以下四个方法由底层按名字回调；未设置监听时丢弃
	 */
	private void onCustomDataRecv(long remoteCID, byte[] data) {
		if (customDataRecvCallback != null) {
			customDataRecvCallback.onReceiveCustomData(remoteCID, data);
		}
	}

	/**
	 * The internal command type is passed on in the listener's commandId parameter.
	 */
	private void onInternalCommand(long remoteCID, int type, String command) {
		if (internalCommandListener != null) {
			internalCommandListener.onCustomCommandListener(remoteCID, type, command);
		}
	}

	/**
	 * The user's commandID goes to the user slot, never to the internal one, even though both use
	 * the same listener type.
	 */
	private void onUserCustomCommand(long remoteCID, int commandID, String command) {
		if (userCustomCommandListener != null) {
			userCustomCommandListener.onCustomCommandListener(remoteCID, commandID, command);
		}
	}

	/**
	 * All four values are passed through unchanged, including a null header or null data.
	 */
	private void onInternalData(long remoteCID, long commandID, String commandHeader, byte[] data) {
		if (internalDataReceiverListener != null) {
			internalDataReceiverListener.onReceiveCustomData(remoteCID, commandID, commandHeader, data);
		}
	}

	public native int init();

	public native int destroy();

	public native long setRmtLoginInfo(long llidCid, String username, String password);

	public native long setRmtStreamQuality(long llidCid, int camIndex, int streamIndex, int bitrate,
			int framerate, int iframeInterval, int quality);

	public native long requestRmtIframe(long llidCid, int camIndex, int streamIndex);

	public native long rotateRmtCamera(long llidCid, int camIndex, int rotateType);

	public native long switchRmtCamTorch(long llidCid, int camIndex);

	public native long switchRmtFrontRearCam(long llidCid);

	public native long setStreamerTimeZone(long llidCid, String time, int timeZone, boolean needSync);

	public native long requestStreamerTimeZone(long llidCid);

	public native long requestStreamerSDCardInfo(long llidCid);

	public native long formatStreamerSDCard(long llidCid);

	public native long requestStreamerWifiStatus(long llidCid);

	public native long setStreamerWifi(long llidCid, String wifiSSID, int encType, String wifiPasswd);

	public native long ptzMoveCtrl(long llidCid, int camIndex, int type, int x, int y, int z);

	public native long switchCamColorMode(long llidCid);

	public native int quickSendCustomData(long llidCid, byte[] data);

	public native int sendCustomData(long llidCid, byte[] data);

	/**
	 * The listener gets the reply to this command id.
	 */
	public native int sendCustomData(long llidCid, byte[] data, int commandID, CustomCommandListener listener);

	public native int setOldIPCAlarm(long llidCid, int emailAlertStatus, String emailAddr, int pushStatus,
			int motionFlag, int motionSensitivity, int alarmRes1, int alarmRes2, int alarmRes3);

	/**
	 * pageNum and numbersPerPage select one page of results, and the time range is given as two
	 * strings.
	 */
	public native long searchRmtRecordFileList(long llidCid, int camIndex, int pageNum, int numbersPerPage,
			String startTime, String endTime, int recordType);

	public native long delRmtRecordFileByName(long llidCid, String fileName, int recordType);

	/**
	 * Selects by camera and time range, where delRmtRecordFileByName above selects by file name.
	 */
	public native long delRmtRecordFileByTime(long llidCid, int camIndex, String startTime, String endTime,
			int recordType);

	/**
	 * address is the native handle from the file list message; count is the number of entries.
	 */
	public native RecordFileInfo[] getRecordFileByAddress(long address, int count);

	public native RecordFileInfo[] getRecordFileByAddress2(long address, int count);
}
