/*
 * Reads and writes per-streamer configuration through the NativeConfig singleton: basic info,
 * supported services, time-record and motion schedules, and sensors. Getters hand back whatever
 * the native layer returns, and setters turn its status code into a boolean where 0 means success.
 * init must run before use, because it starts the native config and registers this object with
 * CbpSys for source 0 messages; destroy undoes both so init can run again. Message 8 from source 0
 * carries a streamer CID and five change flags, and each flag equal to 1 fires one update callback
 * so the listener knows which part to fetch again.
 */
package com.taltavik.rvs.viewer;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsSensorInfo;
import com.taltavik.rvs.viewer.bean.RvsTimeRecordInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.bean.StreamerSupportService;
import com.taltavik.rvs.viewer.callback.StreamerInfoUpdateCallback;
import com.taltavik.rvs.viewer.constant.StreamerInfoType;

public final class StreamerInfoMgr implements CbpSysCb {
    
    private static final String TAG = "StreamerInfoMgr";
    public static final int FLAG_NO_SET = 0, FLAG_SET_OPEN = 1, FLAG_SET_CLOSE = 2;
    public static final int MANUAL_RUN_MODE = 0, AUTO_RUN_MODE = 1, BACKGROUND_RUN_MODE = 2, SUSPEND_RUN_MODE = 4;
    public static final int NO_RECORD_MODE = 0, SDCARD_RECORD_MODE = 1, STORAGE_RECORD_MODE = 2;
    public static final int NOT_SUPPORT_SETTIMEZONE = 0, SUPPORT_SETTIMEZONE = 1;
    public static final int ONE_STREAM_CONCURRENTLY = 0, MULTI_STREAM_CONCURRENTLY = 1;
    public static final int NOT_SUPPORT_ECHOCANCEL = 0, SUPPORT_ECHOCANCEL = 1;
    
    /**
     * Set only after native init succeeds and the CbpSys callback is registered, so repeated init
     * calls do neither twice.
     */
    private boolean isInit = false;
    private NativeConfig nativeConfig = NativeConfig.getInstance();
    private StreamerInfoUpdateCallback callback;
    
    /**
     * Package-private: instances are created by Viewer, which calls init from setLoginInfo.
     */
    StreamerInfoMgr() {}
    
    /**
     * Returns true at once if already initialised. A nonzero native status returns false with
     * isInit still false, so a later call retries the whole setup.
     */
    boolean init() {
        if (!isInit) {
            int ret = nativeConfig.init();
            if (ret != 0) {
                return false;
            }
            // 注册监听
            CbpSys.registerCallBack(0, this);
            isInit = true;
        }
        return true;
    }
    
    void destroy() {
        // Runs whether or not init succeeded, and clearing isInit lets a following init redo
        // native setup and registration.
        CbpSys.unregisterCallBack(0, this);
        nativeConfig.destroy();
        isInit = false;
    }
    
    public StreamerInfo getStreamerInfo(long streamerCID) {
        return nativeConfig.getStreamerInfo(streamerCID);
    }
    
    public StreamerSupportService getStreamerSupportServices(long streamerCID) {
        return nativeConfig.getStreamerSupportServices(streamerCID);
    }
    
    public RvsTimeRecordInfo getStreamerTimeRecordInfo(long streamerCID, int camIndex) {
        return nativeConfig.getStreamerRecordSchedule(streamerCID, camIndex);
    }
    
    public RvsAlarmRecordInfo getStreamerAlarmRecordInfo(long streamerCID, int camIndex) {
        return nativeConfig.getStreamerMotionSchedule(streamerCID, camIndex);
    }
    
    public RvsSensorInfo[] getStreamerSensorsInfo(long streamerCID) {
        return nativeConfig.getStreamerSensors(streamerCID);
    }
    
    public boolean setStreamerTimeReocrdInfo(long streamerCID, RvsTimeRecordInfo rvsTimeRecordInfo) {
        // A null bean returns false without touching the native layer.
        if (rvsTimeRecordInfo == null) {
            return false;
        }
        
        // The camera index is read from the bean itself, so the bean must already name the camera
        // it configures.
        return nativeConfig.setStreamerTimeReocrdInfo(streamerCID, rvsTimeRecordInfo.getCamIndex(), rvsTimeRecordInfo) == 0;
    }
    
    public boolean setStreamerAlarmRecordInfo(long streamerCID, RvsAlarmRecordInfo rvsAlarmRecordInfo) {
        if (rvsAlarmRecordInfo == null) {
            return false;
        }
        
        return nativeConfig.setStreamerAlarmRecordInfo(streamerCID, rvsAlarmRecordInfo.getCamIndex(), rvsAlarmRecordInfo) == 0;
    }
    
    public boolean setStreamerSensorInfo(long streamerCID, RvsSensorInfo sensorInfo) {
        if (sensorInfo == null) {
            return false;
        }
        
        // Sensor type and index both come from the bean, so one call updates exactly the sensor
        // that bean describes.
        return nativeConfig.setStreamerSensorSchedule(streamerCID, sensorInfo.getSensorType().intValue(), sensorInfo.getSensorIndex(), sensorInfo) == 0;
    }
    
    public boolean setStreamerName(long streamerCID, String streamerName) {
        return nativeConfig.setStreamerName(streamerCID, streamerName) == 0;
    }
    
    public boolean setStreamerEmailInfo(long streamerCID, boolean emailEnable, String emailAddr) {
        return nativeConfig.setStreamerEmailInfo(streamerCID, emailEnable, emailAddr) == 0;
    }
    
    public boolean setStreamerPushEnable(long streamerCID, boolean pushEnable) {
        return nativeConfig.setStreamerPushEnable(streamerCID, pushEnable) == 0;
    }
    
    public boolean setStreamerNoticeEnable(long streamerCID, boolean noticeEnable) {
        return nativeConfig.setStreamerNoticeEnable(streamerCID, noticeEnable) == 0;
    }
    
    /**
     * Replaces any earlier listener; passing null stops update notifications, since handleBaseMsg
     * checks for null before parsing.
     */
    public void setStreamerInfoUpdateCallback(StreamerInfoUpdateCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public int onRecvMsg(CbpMessage uspMsg) {
        // Only source 0 is acted on, and 0 is always returned to CbpSys.
        switch (uspMsg.getSrcPid()) {
        case 0:
            handleBaseMsg(uspMsg);
            break;
        default:
            break;
        }
        return 0;
    }
    
    private void handleBaseMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
        // Message 8 layout: field 0 is the streamer CID and fields 1 to 5 are flags for basic
        // info, services, time record, motion and sensors.
        case 8:
            if (callback != null) {
                // Fields are parsed only when a listener is set, so messages arriving without one
                // are dropped.
                long streamerCID = uspMsg.getXXLSIZE(0, 0);
                int basic = uspMsg.getUI(1, 0);
                int support = uspMsg.getUI(2, 0);
                int record = uspMsg.getUI(3, 0);
                int motion = uspMsg.getUI(4, 0);
                int sensor = uspMsg.getUI(5, 0);
                // Flags are checked in a fixed order and each is independent; for example basic=1
                // and record=1 with the rest 0 gives two calls, STREAMERINFO then TIMERECORDINFO.
                if (basic == 1) {
                    callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.STREAMERINFO);
                }
                if (support == 1) {
                    callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.SUPPORTSERVICE);
                }
                if (record == 1) {
                    callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.TIMERECORDINFO);
                }
                if (motion == 1) {
                    callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.ALARMRECORDINFO);
                }
                if (sensor == 1) {
                    callback.onStreamerInfoUpdate(streamerCID, StreamerInfoType.SENSORSINFO);
                }
            }
            break;

        default:
            break;
        }
    }
    
}
