/*
 * Singleton of native calls that read and write a streamer's settings, keyed by llidCid and, for
 * schedules, a camera index. The getters return bean objects created natively: StreamerInfo,
 * StreamerSupportService, the two schedule types and an RvsSensorInfo array. The matching setters
 * take those same bean types back and return an int.
 */
package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsSensorInfo;
import com.taltavik.rvs.viewer.bean.RvsTimeRecordInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.bean.StreamerSupportService;

public class NativeConfig {
	private static NativeConfig instance = null;

	private NativeConfig() {
	}

	/**
	 * Creates the instance on the first call only.
	 */
	public static NativeConfig getInstance() {
		if (instance == null) {
			instance = new NativeConfig();
		}
		return instance;
	}

	public native int init();

	public native int destroy();

	public native StreamerInfo getStreamerInfo(long llidCid);

	public native StreamerSupportService getStreamerSupportServices(long llidCid);

	public native RvsTimeRecordInfo getStreamerRecordSchedule(long llidCid, int camIndex);

	public native RvsAlarmRecordInfo getStreamerMotionSchedule(long llidCid, int camIndex);

	public native RvsSensorInfo[] getStreamerSensors(long llidCid);

	/**
	 * RvsTimeRecordInfo also carries its own camIndex, alongside the camIndex argument.
	 */
	public native int setStreamerTimeReocrdInfo(long llidCid, int camIndex, RvsTimeRecordInfo info);

	public native int setStreamerAlarmRecordInfo(long llidCid, int camIndex, RvsAlarmRecordInfo info);

	/**
	 * RvsSensorInfo also holds sensorType and sensorIndex, which are passed here separately as
	 * well.
	 */
	public native int setStreamerSensorSchedule(long llidCid, int sensorType, int sensorIndex, RvsSensorInfo info);

	public native int setStreamerName(long llidCid, String name);

	public native int setStreamerEmailInfo(long llidCid, boolean emailEnable, String emailAddr);

	public native int setStreamerPushEnable(long llidCid, boolean pushEnable);

	public native int setStreamerNoticeEnable(long llidCid, boolean noticeEnable);
}
