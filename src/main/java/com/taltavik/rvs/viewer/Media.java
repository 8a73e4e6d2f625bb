/*
 * Opens, reads, decodes, records and closes viewer streams through the native media, channel and
 * command singletons, pushes local audio and video to a peer, and requests record, cloud and
 * picture data. Each opened stream handle maps to a StreamInfo in streamIdMap, which holds that
 * stream's decoders, description and version flag. Most per-stream calls look up that entry and
 * return null, 0 or false when the handle is unknown. init must run before use: it starts the
 * native modules and registers this object with CbpSys. Asynchronous results then arrive in
 * onRecvMsg, which dispatches by source id and message id to the listeners stored in fields. Push
 * state (channel ids, peer id, formats) lives in fields shared by the start, write and stop calls.
 */
package com.taltavik.rvs.viewer;

import android.text.TextUtils;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.jni.NativeChannel;
import com.taltavik.rvs.jni.NativeCommand;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.jni.NativeMedia;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.ReadAudioInfo;
import com.taltavik.rvs.viewer.bean.ReadVideoInfo;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.bean.StreamInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.callback.CloudFileIconCallback;
import com.taltavik.rvs.viewer.callback.CloudFileListCallback;
import com.taltavik.rvs.viewer.callback.CloudFilePerdayCallback;
import com.taltavik.rvs.viewer.callback.DownloadFileProgressListener;
import com.taltavik.rvs.viewer.callback.LocalRecordStateCallback;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.callback.RecordFileDeleteListener;
import com.taltavik.rvs.viewer.callback.RecordFileListCallback;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;
import com.taltavik.rvs.viewer.callback.RevStreamStateCallback;
import com.taltavik.rvs.viewer.constant.CloudResultCode;
import com.taltavik.rvs.viewer.constant.DownloadFileResultCode;
import com.taltavik.rvs.viewer.constant.LocalRecordState;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsJpegType;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements CbpSysCb so this same instance receives the messages registered in init; destroy must
 * unregister it with the same ids.
 */
public final class Media implements CbpSysCb {
    private static final String TAG = "Media";

    // Native 接口实例
    private NativeCommand nativeCommand;
    private NativeMedia nativeMedia;
    private NativeChannel nativeChannel;

    /**
     * The list is guarded by locking on itself; dispatch iterates a copy from snapshotCallbacks,
     * so listeners may add or remove callbacks while a state change is being delivered.
     */
    private ArrayList<MediaStreamStateCallback> mediaStreamStateCallbacks = new ArrayList<MediaStreamStateCallback>();
    private LocalRecordStateCallback localRecordStateCallback;
    private RevStreamStateCallback revStreamStateCallback;

    private CloudFilePerdayCallback cloudFilePerdayCallback;
    private CloudFileListCallback cloudFileListCallback;
    private CloudFileIconCallback cloudFileIconCallback;
    private RecordFileListCallback recordFileListCallback;
    private RecordFileDeleteListener recordFileDeleteListener;

    /**
     * These push formats are only stored by the setters; startRevVideoStream and
     * startRevAudioStream read them, so a setter must be called before the matching start or that
     * start dereferences null.
     */
    private MediaDataDesc revVideoFormat; // 推送视频流的格式
    private MediaDataDesc revAudioFormat; // 推送音频流的格式
    /**
     * A channel id of 0 means no push channel is open; the start methods close a nonzero id before
     * opening a new one, and the stop methods reset the id to 0.
     */
    private long revAudioChannelid = 0;
    private long revVideoChannelid = 0;
    /**
     * Captured by startRevAudioStream and reused by every writeRevAudioStreamData call, so the
     * peer's version is not queried again on each write.
     */
    private long revAudioCid;
    private boolean revAudioStreamerIsNew;

    /**
     * Makes init idempotent: once set, later init calls return true without touching the native
     * layer, until destroy clears it.
     */
    private boolean isInit = false;

    /**
     * Keyed by the handle the native open call returns; reader threads look entries up while
     * closeStream may remove them from another thread, which the concurrent map permits.
     */
    private Map<Long, StreamInfo> streamIdMap = new ConcurrentHashMap<Long, StreamInfo>();

    // 流类型标记：1 广播流，2 本地录像文件流
    private Map<Long,Integer> streamIdFlag = new ConcurrentHashMap<Long, Integer>();

    /**
     * Keyed by the request id that downFile returns; handleMonitorMsg looks up the listener here
     * for each progress message.
     */
    private HashMap<Long, DownloadFileProgressListener> downloadFileProgressListenerMap = new HashMap<Long, DownloadFileProgressListener>(); // 云录像文件下载进度监听器

    /**
     * Per-thread out array for getVideoData: the native reader writes the timestamp into index 0
     * and the data length into index 1, and separate reader threads do not overwrite each other's
     * values.
     */
    private ThreadLocal<long[]> jniVideoInfo = new ThreadLocal<long[]>() {
        @Override
        protected long[] initialValue() {
            return new long[2];
        }
    };

    /**
     * Same two-slot layout as jniVideoInfo (timestamp, then length), filled by getAudioData.
     */
    private ThreadLocal<long[]> jniAudioInfo = new ThreadLocal<long[]>() {
        @Override
        protected long[] initialValue() {
            return new long[2];
        }
    };

    /**
     * getVideoData returns this per-thread object each time, so a caller must copy its fields
     * before the next call on the same thread overwrites them.
     */
    private ThreadLocal<ReadVideoInfo> readVideoInfo = new ThreadLocal<ReadVideoInfo>() {
        @Override
        protected ReadVideoInfo initialValue() {
            return new ReadVideoInfo();
        }
    };

    /**
     * Reused per thread by getAudioData in the same way as readVideoInfo.
     */
    private ThreadLocal<ReadAudioInfo> readAudioInfo = new ThreadLocal<ReadAudioInfo>() {
        @Override
        protected ReadAudioInfo initialValue() {
            return new ReadAudioInfo();
        }
    };

    /**
     * 仅限内部调用。
     */
    Media() {
        // Only fetches the shared native instances; no native setup happens until init.
        nativeCommand = NativeCommand.getInstance();
        nativeMedia = NativeMedia.getInstance();
        nativeChannel = NativeChannel.getInstance();
    }

    /**
     * 初始化媒体处理模块
     * @return true:初始化成功，false：初始化失败。
     */
    boolean init() {
        boolean isOK = true;
        if (!isInit) {
            // Media is initialized first and a nonzero return is a failure; the channel is
            // initialized only after media succeeds.
            long ret = nativeMedia.init();
            if (ret != 0L) {
                isOK = false;
            } else if (nativeChannel.init() != 0L) {
                isOK = false;
            } else {
                // Registration and isInit happen only when both native inits returned 0, so a
                // failed init leaves no callbacks registered and a later init call tries again.
                CbpSys.registerCallBack(12, this);
                CbpSys.registerCallBack(26, this);
                CbpSys.registerCallBack(28, this);
                CbpSys.registerCallBack(13, this);
                CbpSys.registerCallBack(11, this);
                CbpSys.registerCallBack(32, this);
                CbpSys.registerCallBack(30, this);
                isInit = true;
            }
        }
        return isOK;
    }

    /**
     * 销毁媒体处理模块实例
     */
    void destroy() {
        // Unregistering first stops new messages from being dispatched while the channel and media
        // modules are torn down, in the reverse order of init.
        CbpSys.unregisterCallBack(12, this);
        CbpSys.unregisterCallBack(26, this);
        CbpSys.unregisterCallBack(28, this);
        CbpSys.unregisterCallBack(13, this);
        CbpSys.unregisterCallBack(11, this);
        CbpSys.unregisterCallBack(32, this);
        CbpSys.unregisterCallBack(30, this);
        nativeChannel.destroy();
        nativeMedia.destroy();
        isInit = false;
    }

    /**
     * 打开直播视频流
     * 
     * @param streamerCID 被观看方的CID
     * @param cameraIndex 摄像头索引
     * @param streamId 码流ID
     * @param micId 麦克风ID
     * @return 直播视频流句柄，用于其他接口中的streamId参数。
     */
    public long openLiveStream(long streamerCID, int cameraIndex, int streamId, int micId) {
        // The version flag is computed once here and stored; every later call on this stream
        // passes this stored flag, even if the peer's info changes afterwards.
        StreamInfo streamInfo = new StreamInfo(streamerCID,
                isNewStreamer(streamerCID));
        long streamid = nativeMedia.startLiveStream(streamerCID,
                streamInfo.isNewStreamer(), micId, cameraIndex, streamId);

        // If the native layer returns a handle that is already a key, the earlier entry is
        // replaced and its decoders are no longer reachable through the map.
        streamIdMap.put(streamid, streamInfo);
        return streamid;
    }

    /**
     * 打开远程录像文件视频流
     * 
     * @param streamerCID 被观看方的CID
     * @param fileName 远程录像文件文件名
     * @param type 录像文件类型,具体请参考{@link RvsRecordType}
     * @return 远程录像文件视频流句柄，用于其他接口中的streamId参数。
     */
    public long openRemoteRecordFileStream(long streamerCID, String fileName,
                                           RvsRecordType type) {
        StreamInfo streamInfo = new StreamInfo(streamerCID,
                isNewStreamer(streamerCID));
        long streamid = nativeMedia.startRecordStream(streamerCID,
                streamInfo.isNewStreamer(), fileName, type.intValue());

        streamIdMap.put(streamid, streamInfo);


        return streamid;
    }

    /**
     * 打开云录像文件视频流
     * 
     * @param streamerCID 被观看方的CID
     * @param eid 云录像文件ID
     * @return 云录像文件视频流句柄，用于其他接口中的streamId参数。
     */
    public long openCloudRecordFileStream(long streamerCID, String eid) {
        // The native open happens before any bookkeeping, and cloud streams are always marked as
        // new-version without calling isNewStreamer.
        long streamid = nativeMedia.startCloudStream(streamerCID, eid);

        // 已存在同一streamid的记录时，只更新其CID
        StreamInfo streamInfo = streamIdMap.get(streamid);
        if (streamInfo == null) {
            streamIdMap.put(streamid, new StreamInfo(streamerCID, true));
        }
        else {
            streamInfo.setAvscid(streamerCID);
        }

        return streamid;
    }

    public long openBroadCastStream(String auCid){
        // auCid must be a decimal long; a non-numeric string throws NumberFormatException before
        // the native stream is started.
        StreamInfo streamInfo = new StreamInfo(Long.parseLong(auCid),true);
        long streamid = nativeMedia.startBroadCastStream(auCid);
        streamIdMap.put(streamid,streamInfo);
        // Flag 1 is stored so that closeStream, getStreamDesc and the flag-aware decode calls pass
        // type 1 to the native layer for this stream.
        streamIdFlag.put(streamid,1);

        return streamid;
    }

    public long openLocalRecordFileStream(String filePath) {
        StreamInfo streamInfo = new StreamInfo(Long.parseLong("12346"),true);
        long streamid = nativeMedia.startLocalRecordFileStream(filePath);
        streamIdMap.put(streamid,streamInfo);
        // Flag 2 marks this handle as a local file stream for the same type-aware native calls.
        streamIdFlag.put(streamid,2);

        return  streamid;
    }

    /**
     * 关闭视频流
     * 
     * @param streamId 打开视频流后返回的句柄
     */
    public void closeStream(long streamId) {
        // An unknown handle is only logged, so closing the same handle twice is harmless: the
        // second call finds no entry. Streams without a flag entry use type 0.
        StreamInfo streamInfo = streamIdMap.get(streamId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "closeStream()", "streamInfo not found.");
            return;
        }
        int type = 0;
        if(streamIdFlag.get(streamId)!=null){
            type = streamIdFlag.get(streamId);
        }
        // The map entry is removed first, so calls on other threads no longer find the stream;
        // the stream is then stopped before its decoders are freed.
        streamIdMap.remove(streamId);
        nativeMedia.stopStream(streamInfo.isNewStreamer(), streamId,type);

        nativeMedia.destroyVideoDecoder(streamInfo.getVideoDecoder());
        nativeMedia.destroyAudioDecoder(streamInfo.getAudioDecoder());
    }

    /**
     * 设置媒体流状态的回调监听器（原始音视频监听器）
     * 与addMediaStreamStateCallback相同，会添加到回调列表中
     * 
     * @param streamStateCallback MediaStreamStateCallback 实例
     */
    public void setMediaStreamStateCallback(
                                            MediaStreamStateCallback streamStateCallback) {
        // Same behavior as addMediaStreamStateCallback: the list is appended to, not replaced. The
        // list accepts duplicates, so registering one callback twice makes it receive each state
        // change twice.
        if (streamStateCallback != null) {
            synchronized (mediaStreamStateCallbacks) {
                mediaStreamStateCallbacks.add(streamStateCallback);
            }
        }
    }

    /**
     * 添加媒体流状态的回调监听器（原始音视频监听器）
     * @param streamStateCallback {@link MediaStreamStateCallback}实例
     */
    public void addMediaStreamStateCallback(
                                            MediaStreamStateCallback streamStateCallback) {
        if (streamStateCallback != null) {
            synchronized (mediaStreamStateCallbacks) {
                mediaStreamStateCallbacks.add(streamStateCallback);
            }
        }
    }

    /**
     * 移除媒体流状态的回调监听器（原始音视频监听器）
     * @param streamStateCallback {@link MediaStreamStateCallback}实例
     */
    public void removeMediaStreamStateCallback(MediaStreamStateCallback streamStateCallback){
        synchronized (mediaStreamStateCallbacks) {
            // List.remove(Object) drops only the first match, so a callback added twice needs two
            // removals.
            if (streamStateCallback != null && mediaStreamStateCallbacks.contains(streamStateCallback)){
                mediaStreamStateCallbacks.remove(streamStateCallback);
            }
        }
    }

    private ArrayList<MediaStreamStateCallback> snapshotCallbacks() {
        // The copy is taken under the lock; handlers then iterate it without holding the lock, so
        // a callback that calls add or remove cannot disturb the loop.
        synchronized (mediaStreamStateCallbacks) {
            return new ArrayList<MediaStreamStateCallback>(mediaStreamStateCallbacks);
        }
    }

    /**
     * 设置录像状态的回调监听器
     * 
     * @param recordStateCallback {@link LocalRecordStateCallback}实例
     */
    public void setLocalRecordStateCallback(
                                            LocalRecordStateCallback recordStateCallback) {
        // A single listener; a later call replaces it, and null turns off delivery of message 5 in
        // handleMonitorMsg.
        localRecordStateCallback = recordStateCallback;
    }

    /**
     * 获取媒体属性描述对象
     * 
     * @param streamdId openLiveStream/openRecordFileStream/openCloudRecordFileStream打开后返回的句柄
     * @return 媒体属性描述对象
     */
    public MediaDataDesc getStreamDesc(long streamdId) {
        MediaDataDesc mediaFormat = null;
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getStreamDesc()", "streamInfo not found.");
            return null;
        }

        mediaFormat = new MediaDataDesc();
        int type = 0;
        if(streamIdFlag.get(streamdId)!=null){
            type = streamIdFlag.get(streamdId);
        }
        // The current video decoder handle goes in and the native call returns a handle, which is
        // stored back. The filled description is also stored, because resampleAudio and
        // startLocalRecord depend on it.
        long decodeHandle = nativeMedia.getMediaDes(mediaFormat, streamInfo.isNewStreamer(), streamdId, streamInfo.getVideoDecoder(),type);
        streamInfo.setVideoDecoder(decodeHandle);
        streamInfo.setDesc(mediaFormat);

        // Creates the video decoder only once the stream reports real dimensions and no handle
        // exists yet. Example: a first call that sees width 0 creates nothing; a later call that
        // sees 1280 by 720 with handle 0 calls initVideoDecoder with the reported video type.
        if (streamInfo.getVideoDecoder() == 0
                && mediaFormat.getVideoWidth() > 0
                && mediaFormat.getVideoHeight() > 0) {
            streamInfo.setVideoDecoder(nativeMedia
                    .initVideoDecoder(mediaFormat.getVideoType().intValue()));
        }
        // The audio decoder is created once, on the first description with a positive sample rate,
        // and reused after that while its handle stays nonzero.
        if (streamInfo.getAudioDecoder() == 0
                && mediaFormat.getSampRate() > 0) {
            streamInfo.setAudioDecoder(nativeMedia
                    .initAudioDecoder(mediaFormat.getAudioType().intValue()));
        }
        return mediaFormat;
    }

    /**
     * 音频采样率转换
     *
     * @param streamdId openLiveStream/openRecordFileStream打开后返回的句柄
     * @param outSampleRate AudioTrack要播放的音频的采样率
     */
    public void resampleAudio(long streamdId, int outSampleRate) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        // Requires getStreamDesc to have run on this stream, since the input channel count, depth
        // and rate come from the stored description. Example: a stored rate of 8000 and an
        // outSampleRate of 44100 ask the decoder to convert 8000 Hz to 44100 Hz.
        if (streamInfo == null || streamInfo.getDesc() == null) {
            AvsLog.e(Media.class, "resampleAudio()", "streamInfo not found.");
            return;
        }

        nativeMedia.resampleAudio(streamInfo.getAudioDecoder(), streamInfo
                .getDesc().getChannel(), streamInfo.getDesc().getDepth(),
                streamInfo.getDesc().getSampRate(), outSampleRate);
    }

    /**
     * 获取原始视频数据流
     *
     * @param streamdId openLiveStream/openRecordFileStream打开后返回的句柄
     * @param data 缓存buf
     * @return {@link ReadVideoInfo}
     */
    public ReadVideoInfo getVideoData(long streamdId, byte[] data) {
        ReadVideoInfo readVideoInfo = null;
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getVideoData()", "streamInfo not found.");
            return null;
        }

        // The native call fills data and this thread's two-slot array; the values are then copied
        // into this thread's reused ReadVideoInfo.
        nativeMedia.getVideoRaw2(streamInfo.isNewStreamer(), streamdId, data,
                jniVideoInfo.get());
        readVideoInfo = this.readVideoInfo.get();
        readVideoInfo.setTimestamp(jniVideoInfo.get()[0]);
        readVideoInfo.setDataLength(jniVideoInfo.get()[1]);
        return readVideoInfo;
    }

    /**
     * 获取解码后的视频帧数据--以视频YUV数据格式返回
     * 
     * @param streamdId openLiveStream/openRecordFileStream打开后返回的句柄
     * @param outputY 缓存视频数据Y数据的buffer
     * @param outputU 缓存视频U数据的buffer
     * @param outputV 缓存视频V数据的buffer
     * @return int 解码结果;若streamdId指定的流不存在则返回0
     */
    public int getVideoDecodedData(long streamdId, byte[] outputY,
                                   byte[] outputU, byte[] outputV) {
        int result = 0;
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getVideoDecodedData()",
                    "streamInfo not found.");
            return result;
        }

        // This overload always passes null parameters and type 0, whatever flag the stream has;
        // the overload that takes outParams uses the stored flag.
        result = nativeMedia.getYUVFrame(streamInfo.isNewStreamer(),
                streamdId, streamInfo.getVideoDecoder(), outputY, outputU,
                outputV, null,0);
        return result;
    }

    /**
     * 获取解码后的视频帧数据--以视频YUV数据格式返回
     * 
     * @param streamdId openLiveStream/openRecordFileStream打开后返回的句柄
     * @param outputY 缓存视频数据Y数据的buffer
     * @param outputU 缓存视频U数据的buffer
     * @param outputV 缓存视频V数据的buffer
     * @param outParams 输出的视频帧参数
     * @return 解码结果;若streamdId指定的流不存在则返回0
     */
    public int getVideoDecodedData(long streamdId, byte[] outputY,byte[] outputU, byte[] outputV,int[] outParams) {
        int result = 0;
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getVideoDecodedData()",
                    "streamInfo not found.");
            return result;
        }

        int type = 0;
        if (streamIdFlag.get(streamdId) != null) {
            type = streamIdFlag.get(streamdId);
        }


        // type is 1 or 2 for broadcast or local file streams and 0 otherwise.
        result = nativeMedia.getYUVFrame(streamInfo.isNewStreamer(),
                streamdId, streamInfo.getVideoDecoder(), outputY, outputU,
                outputV, outParams,type);
        return result;
    }


    /** 同getVideoDecodedData，由native的getYUVFrameEx完成解码 */
    public int getVideoDecodedDataEx(long streamdId, byte[] outputY,byte[] outputU, byte[] outputV,int[] outParams) {
        int result = 0;
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getVideoDecodedData()",
                    "streamInfo not found.");
            return result;
        }

        int type = 0;
        if(streamIdFlag.get(streamdId)!=null){
            type = streamIdFlag.get(streamdId);
        }


        // Same lookup and type handling as getVideoDecodedData; only the native frame call
        // differs.
        result = nativeMedia.getYUVFrameEx(streamInfo.isNewStreamer(),
                streamdId, streamInfo.getVideoDecoder(), outputY, outputU,
                outputV, outParams,type);
        return result;
    }

    /**
     * 获取原始音频数据流
     * 
     * @param streamdId openLiveStream/openRecordFileStream/openCloudRecordFileStream打开后返回的句柄
     * @param data 缓存buf
     * @return 本次读取的音频数据信息
     */
    public ReadAudioInfo getAudioData(long streamdId, byte[] data) {
        ReadAudioInfo readAudioInfo = null;
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getAudioData()", "streamInfo not found.");
            return null;
        }

        // Mirrors getVideoData: the timestamp and length come back through this thread's array,
        // and the returned object is reused by later calls on the same thread.
        this.nativeMedia.getAudioRaw2(streamInfo.isNewStreamer(), streamdId,
                data, jniAudioInfo.get());
        readAudioInfo = this.readAudioInfo.get();
        readAudioInfo.setTimestamp(jniAudioInfo.get()[0]);
        readAudioInfo.setDataLength(jniAudioInfo.get()[1]);
        return readAudioInfo;
    }

    public int getAudioDecodedData(long streamdId, byte[] audioData) {
        int result = 0;
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getAudioDecodedData()",
                    "streamInfo not found.");
            return result;
        }

        // Unlike the short[] overload, no stream type is passed, so the stored broadcast or
        // local-file flag is not used here.
        result = nativeMedia.getPcmFrame(streamInfo.isNewStreamer(),
                streamdId, streamInfo.getAudioDecoder(), audioData);
        return result;
    }

    /**
     * 获取解码后的音频帧数据－－以音频short数组的格式返回
     *
     * @param streamdId openLiveStream/openRecordFileStream打开后返回的句柄
     * @param audioData 用于缓存解码后音频数据的short型数组
     * @return 解码结果;若streamdId指定的流不存在则返回0
     */
    public int getAudioDecodedData(long streamdId, short[] audioData) {
        int result = 0;
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getAudioDecodedData()",
                    "streamInfo not found.");
            return result;
        }
        int type = 0;
        if(streamIdFlag.get(streamdId)!=null){
            type = streamIdFlag.get(streamdId);
        }

        // Uses the audio decoder created by getStreamDesc; before that runs, the stored handle is
        // whatever StreamInfo starts with.
        result = nativeMedia.getPcmFrame2(streamInfo.isNewStreamer(),
                streamdId, streamInfo.getAudioDecoder(), audioData,type);

        return result;
    }

    /**
     * 暂停视频流
     * @param streamdId openLiveStream/openRecordFileStream打开后返回的句柄
     */
    public void pauseStream(long streamdId) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "pauseStream()", "streamInfo not found.");
            return;
        }
        // Forwards to the native layer with the stream's stored version flag; an unknown handle is
        // only logged.
        nativeMedia.pauseStream(streamInfo.isNewStreamer(), streamdId);
    }

    /**
     * 恢复视频流
     * 
     * @param streamdId openLiveStream/openRecordFileStream打开后返回的句柄
     */
    public void resumeStream(long streamdId) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "resumeStream()", "streamInfo not found.");
            return;
        }
        nativeMedia.resumeStream(streamInfo.isNewStreamer(), streamdId);
    }

    /**
     * 设置播放时间
     * 
     * @param streamdId openRecordFileStream/openCloudRecordFileStream打开后返回的句柄
     * @param playSeconds 指定的播放时间
     */
    public void seekStream(long streamdId, int playSeconds) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "seekStream()", "streamInfo not found.");
            return;
        }
        // playSeconds is passed to the native layer unchanged; an unknown handle is only logged.
        nativeMedia.setPlayTime(streamInfo.isNewStreamer(), streamdId,
                playSeconds);
    }

    /**
     * 开始保存本地录像
     * 
     * @param streamdId openLiveStream/openRecordFileStream打开后返回的句柄
     * @param recordPath 录像保存的路径
     * @return {@code true} 开始录像成功 <br/>
     *         {@code false} 开始录像失败
     */
    public boolean startLocalRecord(long streamdId, String recordPath) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "startLocalRecord()", "streamId not found.");
            return false;
        }

        // getDesc() is set only by getStreamDesc, so that method must be called on this stream
        // first; without it this returns false.
        if (streamInfo.getDesc() == null) {
            AvsLog.e(Media.class, "startLocalRecord()", "streamInfo not found.");
            return false;
        }
        // The recording dimensions come from the stored description, and a native result of 0 is
        // mapped to true.
        int result = nativeMedia.startLocalRecord(streamInfo.isNewStreamer(),
                streamdId, recordPath, streamInfo.getDesc().getVideoWidth(),
                streamInfo.getDesc().getVideoHeight());
        return result == 0;
    }

    /**
     * 停止录像
     * 
     * @param streamdId openLiveStream/openRecordFileStream打开后返回的句柄
     * @return {@code true} 停止录像成功 <br/>
     *         {@code false} 停止录像失败
     */
    public boolean stopLocalRecord(long streamdId) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "stopLocalRecord()", "streamInfo not found.");
            return false;
        }

        // Unlike startLocalRecord, this does not need a stored description; a native result of 0
        // means success.
        int result = nativeMedia.stopLocalRecord(streamInfo.isNewStreamer(),
                streamdId);
        return result == 0;
    }

    /**
     * 请求被观看方的直播图片
     * 
     * @param streamerCID 被观看方的CID
     * @param mediaId 摄像头ID
     * @param mediaIndex 码流ID
     * @param jpegType 图片编码方式，具体请参考{@link RvsJpegType}
     * @param recvJpegListener {@link RecvJpegListener}实例
     * @return 请求操作的ID
     */
    public long requestJpeg(long streamerCID, int mediaId, int mediaIndex,
                            RvsJpegType jpegType, RecvJpegListener recvJpegListener) {
        long result = 0;
        // The listener is handed to the shared NativeMedia instance before the request is issued,
        // so a reply can find it.
        nativeMedia.setRecvJpegListener(recvJpegListener);
        result = nativeMedia.getJpegLive(streamerCID, mediaId, mediaIndex,
                jpegType.intValue());
        return result;
    }

    /**
     * 请求被观看方指定录像文件的图片
     * 
     * @param streamerCID 被观看方的CID
     * @param fileName 远程录像文件文件名
     * @param type 录像文件类型,具体请参考{@link RvsRecordType}
     * @param recvJpegListener {@link RecvJpegListener}实例
     * @return 请求操作的ID
     */
    public long requestJpegFile(long streamerCID, String fileName,
                                RvsRecordType type, RecvJpegListener recvJpegListener) {
        long result = 0;
        // Sets the listener in the same way as requestJpeg before asking for a picture from a
        // record file.
        nativeMedia.setRecvJpegListener(recvJpegListener);
        result = nativeMedia.getJpegFile(streamerCID, fileName,
                type.intValue());
        return result;
    }

    /**
     * 设置录像文件列表请求的回调方法
     * 
     * @param fileListCallabck {@link RecordFileListCallback}实例
     * @param fileDeleteListener {@link RecordFileDeleteListener}实例
     */
    public void setRecordFilesCallback(RecordFileListCallback fileListCallabck,
                                       RecordFileDeleteListener fileDeleteListener) {
        // Both listeners are replaced together; a null listener disables its branch in
        // handleCmdMsg and handleOldCmdMsg, which check for null.
        this.recordFileListCallback = fileListCallabck;
        this.recordFileDeleteListener = fileDeleteListener;
    }

    /**
     * 请求被观看方录像文件列表
     * 
     * @param streamerCID 被观看方的CID
     * @param mediaIndex 摄像头索引
     * @param pageNum 查询分页编号
     * @param numbersPerPage 每分页包含的条目数
     * @param startTime 查询文件的开始时间
     * @param endTime 查询文件的结束时间
     * @param type 录像文件类型
     * @return 请求操作的ID
     */
    public long requestStreamerRecordFiles(long streamerCID, int mediaIndex,
                                           int pageNum, int numbersPerPage, String startTime, String endTime,
                                           RvsRecordType type) {
        // The returned id comes back as field 0 of message 30 in handleCmdMsg or handleOldCmdMsg,
        // and identifies the reply.
        return nativeCommand.searchRmtRecordFileList(streamerCID, mediaIndex,
                pageNum, numbersPerPage, startTime, endTime, type.intValue());
    }

    /**
     * 删除被观看方指定文件名的录像文件
     * 
     * @param streamerCID 被观看方CID
     * @param fileName 录像文件名
     * @param type 录像文件类型
     * @return 请求操作的ID
     */
    public long removeRecordFileByName(long streamerCID, String fileName,
                                       RvsRecordType type) {
        // The deletion outcome arrives as message 20 and is reported to recordFileDeleteListener
        // with this id.
        return nativeCommand.delRmtRecordFileByName(streamerCID, fileName,
                type.intValue());
    }

    /**
     * 删除被观看方指定时间段的录像文件
     * 
     * @param streamerCID 被观看方CID
     * @param mediaIndex 摄像头索引
     * @param startTime 删除的录像文件的开始时间
     * @param endTime 删除的录像文件的结束时间
     * @param type 录像文件类型
     * @return 请求操作的ID
     */
    public long removeRecordFilesByTime(long streamerCID, int mediaIndex,
                                        String startTime, String endTime, RvsRecordType type) {
        return nativeCommand.delRmtRecordFileByTime(streamerCID, mediaIndex,
                startTime, endTime, type.intValue());
    }

    /**
     * 设置云视频每日文件数回调
     * 
     * @param cloudFilePerdayCallback {@link CloudFilePerdayCallback}
     */
    public void setCloudFilePerdayCallback(
            CloudFilePerdayCallback cloudFilePerdayCallback) {
        // Delivered from message 2 in handleMonitorMsg; while this is null, those replies are
        // dropped.
        this.cloudFilePerdayCallback = cloudFilePerdayCallback;
    }

    /**
     * 设置云视频列表回调
     * 
     * @param cloudFileListCallback {@link CloudFileListCallback}
     */
    public void setCloudFileListCallback(
            CloudFileListCallback cloudFileListCallback) {
        this.cloudFileListCallback = cloudFileListCallback;
    }

    /**
     * 设置云视频Icon回调
     * 
     * @param cloudFileIconCallback {@link CloudFileIconCallback}
     */
    public void setCloudFileIconCallback(
            CloudFileIconCallback cloudFileIconCallback) {
        this.cloudFileIconCallback = cloudFileIconCallback;
    }

    /**
     * 请求被观看方每日的云视频条数
     * 
     * @param streamerCID 被观看方CID
     * @return 请求操作的ID
     */
    public long requestCloudFileCountPerDay(long streamerCID) {
        // The counts arrive later through message 2, which handleMonitorMsg passes to
        // cloudFilePerdayCallback.
        return nativeMedia.getFileNumPerDay(streamerCID);
    }

    /**
     * 根据被观看方CID请求云视频列表
     * 
     * @param streamerCID 被观看方CID
     * @param index 摄像头id
     * @param pageNum 分页显示的当前页
     * @param numbersPerPage 分页显示每页的条数
     * @param day 查询日期
     * @param fileType 录像文件类型
     * @return 请求操作的ID
     */
    public long requestCloudRecordFiles(long streamerCID, int index,
                                        int pageNum, int numbersPerPage, String day, RvsRecordType fileType) {
        // Note the argument order: the file type goes before the camera index. Results come back
        // as message 4.
        return nativeMedia.searchFileInfoList(streamerCID, fileType.intValue(), index,
                pageNum, numbersPerPage, day);
    }

    /**
     * 请求云视频文件的Icon图片
     * 
     * @param streamerCID 被观看方CID
     * @param eid 云视频文件ID
     * @return 请求操作的ID
     */
    public long requestCloudFileIcon(long streamerCID, String eid) {
        // The icon bytes arrive as message 3 and are copied out of native memory before the
        // callback runs.
        return nativeMedia.getFileIcon(streamerCID, eid);
    }

    /**
     * 设置本地推送到被观看方的视频流属性
     * 
     * @param videoFormat 推送的视频流属性
     */
    public void setRevVideoStreamProperty(MediaDataDesc videoFormat) {
        this.revVideoFormat = videoFormat;
    }

    /**
     * 写视频流
     * 
     * @param data 需要写入的视频数据
     */
    public void writeRevVideoStreamData(byte[] data) {
        // Writes to the channel opened by startRevVideoStream; the channel id is read at the time
        // of each call.
        nativeMedia.videoWriteData(this.revVideoChannelid, data);
    }

    /**
     * 开始向被观看方推送视频流
     * 
     * @param streamerCID 被观看方的CID
     * @return 请求操作的ID
     */
    public long startRevVideoStream(long streamerCID) {
        // Restarting closes the previous channel first, so repeated starts do not leave channels
        // open.
        if (this.revVideoChannelid != 0) {
            nativeMedia.videoCloseWritenChannel(this.revVideoChannelid);
        }
        this.revVideoChannelid = nativeMedia.videoOpenWritenChannel(0, 0,
                this.revVideoFormat.getVideoType().intValue(),
                this.revVideoFormat.getVideoWidth(),
                this.revVideoFormat.getVideoHeight());
        // The push id returned here is the one stopRevVideoStream expects; it is separate from the
        // stored channel id.
        long result = nativeChannel.pushVideoStart(streamerCID, 0, 0);
        return result;
    }

    /**
     * 关闭视频流的推送
     * 
     * @param streamId startRevVideoStream返回的ID
     */
    public void stopRevVideoStream(long streamId) {
        // The push is stopped before its channel is closed, and the id is reset to 0 so a
        // following start does not close it again.
        nativeChannel.pushVideoStop(streamId);
        nativeMedia.videoCloseWritenChannel(this.revVideoChannelid);
        this.revVideoChannelid = 0;
    }

    /**
     * 设置推送的音频流属性
     * 
     * @param audioFormat 要推送的音频流属性
     */
    public void setRevAudioStreamProperty(MediaDataDesc audioFormat) {
        this.revAudioFormat = audioFormat;
    }

    /**
     * 写入音频流
     * 
     * @param audioData 需要写入的音频数据(short类型)
     * @param sizeInShort 数据长度，用short作为单位描述
     */
    public void writeRevAudioStreamData(short[] audioData, int sizeInShort) {
        // A null buffer or a nonpositive length is ignored without any error.
        if (audioData == null) {
            return;
        }
        if (sizeInShort <= 0) {
            return;
        }
        // The peer id and version flag are the ones captured by the last startRevAudioStream call.
        nativeMedia.audioWriteData(this.revAudioCid, this.revAudioStreamerIsNew,
                this.revAudioChannelid, audioData, sizeInShort);
    }

    /**
     * 写入音频流
     * 
     * @param audioData 需要写入的音频数据(byte类型)
     * @param sizeInByte 数据长度，用byte作为单位描述
     */
    public void writeRevAudioStreamData(byte[] audioData, int sizeInByte) {
        if (audioData == null) {
            return;
        }
        if (sizeInByte <= 0) {
            return;
        }
        nativeMedia.audioWriteData2(this.revAudioCid, this.revAudioStreamerIsNew,
                this.revAudioChannelid, audioData, sizeInByte);
    }

    /**
     * 开始音频流的推送
     * 
     * @param streamerCID 被观看方的CID
     * @return 请求操作的ID
     */
    public long startRevAudioStream(long streamerCID) {
        // As with video, an open channel is closed before the new one opens with the stored
        // format's type, rate, channel count and depth.
        if (this.revAudioChannelid != 0) {
            nativeMedia.audioCloseWritenChannel(this.revAudioChannelid);
        }
        this.revAudioChannelid = nativeMedia.audioOpenWritenChannel(0,
                this.revAudioFormat.getAudioType().intValue(),
                this.revAudioFormat.getSampRate(),
                this.revAudioFormat.getChannel(), this.revAudioFormat.getDepth());
        this.revAudioCid = streamerCID;
        this.revAudioStreamerIsNew = isNewStreamer(streamerCID);
        long result = nativeChannel.pushAudioStart(streamerCID, 0);
        return result;
    }

    /**
     * 关闭音频流的推送
     * 
     * @param streamId startRevAudioStream返回的ID
     */
    public void stopRevAudioStream(long streamId) {
        // Mirrors stopRevVideoStream: stop the push, close the channel, then mark that no channel
        // is open.
        nativeChannel.pushAudioStop(streamId);
        nativeMedia.audioCloseWritenChannel(this.revAudioChannelid);
        this.revAudioChannelid = 0;
    }

    /**
     * 获得声音通道
     * 
     * @return 声音通道
     */
    public long getAudioWriteChannel() {
        // Returns 0 while no audio push channel is open.
        return this.revAudioChannelid;
    }

    /**
     * 获得视频通道
     * 
     * @return 视频通道
     */
    public long getVideoWriteChannel() {
        return this.revVideoChannelid;
    }

    /**
     * 判断被观看方SDK是否是新版本（3.0.0及以上）
     * 
     * @param streamerCID 被观看方的CID
     * @return 是否是新版本，true:是新版本 ,false:不是新版本
     */
    private boolean isNewStreamer(long streamerCID) {
        // Returns false when the peer info is null or the version is empty. Otherwise
        // String.compareTo compares the text character by character, so "3.1.2" (the '1' is
        // greater than '0') and "3.0.0" give true, and "2.9.1" gives false.
        boolean isNew = false;
        StreamerInfo streamerInfo = NativeConfig.getInstance().getStreamerInfo(
                streamerCID);
        if (streamerInfo != null) {
            String sdkVersion = streamerInfo.getSdkVersion();
            if (!TextUtils.isEmpty(sdkVersion)) {
                if (sdkVersion.compareTo("3.0.0") >= 0) {
                    isNew = true;
                }
            }
        }
        return isNew;
    }

    /**
     * 下载云录像文件
     * @param streamerCid 被观看方的CID
     * @param eid 云录像文件ID
     * @param listener 下载进度监听器
     * @return 请求操作的ID
     */
    public long downloadFile(long streamerCid,String eid, DownloadFileProgressListener listener){
        // The request is sent before the listener is stored. Storing under the returned id lets
        // handleMonitorMsg find it; with a null listener, progress messages for this id are
        // dropped.
        long reqId= nativeMedia.downFile(streamerCid,eid);

        if(listener!=null)
            downloadFileProgressListenerMap.put(reqId, listener);

        return reqId;
    }

    public long cancelDownloadingFile(long reqId){
        // Forwards the request id from downloadFile; the result of the native cancel is returned
        // unchanged.
        return nativeMedia.downFileCancle(reqId);
    }

    @Override
    public int onRecvMsg(CbpMessage uspMsg) {
        // Each incoming message is logged, then routed by source id; unmatched ids fall through.
        // The return value is always 0.
        AvsLog.i(Media.class, "onRecvMsg()", "CbpMessage = " + uspMsg);
        switch (uspMsg.getSrcPid()) {
            case 12:
                this.handleChannelMsg(uspMsg);
                break;
            case 11:
                this.handleMonitorMsg(uspMsg);
                break;
            case 26:
                this.handleCmdMsg(uspMsg);
                break;
            case 28:
                this.handleOldCmdMsg(uspMsg);
                break;
            case 30:
                this.handleCbstPlayerMsg(uspMsg);
                break;
            case 32:
                this.handleRtmpMsg(uspMsg);
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * 通道消息处理
     * 
     * @param uspMsg 消息内容
     */
    private void handleChannelMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            case 0: {
                if (this.revStreamStateCallback != null) {
                    // The stream id is read from field 1 and the state from field 0, with -1 as
                    // the default when the field is absent.
                    long revStreamId = uspMsg.getXXLSIZE(1, 0);
                    MediaStreamState mediaStreamState = MediaStreamState
                            .valueOfInt(uspMsg.getUI(0, -1));
                    this.revStreamStateCallback.onRevStreamState(revStreamId,
                            mediaStreamState);
                }
            } break;
            default:
                break;
        }
    }
    /**--Monitor的消息识别在此***/
    private void handleMonitorMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            case 0:
                // The stream handle comes from field 3 and the status from field 0 (default -1).
                // Each callback in the snapshot gets the same converted state.
                if (this.mediaStreamStateCallbacks.size() > 0) {
                    long streamId = uspMsg.getHandle(3);
                    int status = uspMsg.getUI(0,-1);
                    MediaStreamState mediaStreamState=MediaStreamState.valueOfInt(status);
                    for (MediaStreamStateCallback mediaStreamStateCallback:snapshotCallbacks()) {
                        if(mediaStreamStateCallback!=null)
                            mediaStreamStateCallback.onMediaStreamState(streamId,mediaStreamState);
                    }
                }
                break;
            case 2: {
                if(this.cloudFilePerdayCallback!=null) {
                    // Field 21 is the request id from requestCloudFileCountPerDay. The per-day
                    // array is copied out of native memory using the address in field 23 and the
                    // count in field 22 before the callback runs.
                    long reqId = uspMsg.getXXLSIZE(21, 0);
                    long streamerCID = uspMsg.getXXLSIZE(2, 0);
                    int count = uspMsg.getUI(22, 0);
                    long address = uspMsg.getHandle(23);
                    int result = uspMsg.getUI(25, 0);
                    String id = uspMsg.getStr(24);
                    // 通过native方法去把countPerDayArray从native堆区取出来
                    int[] countPerDayArray = nativeMedia.getCloudFileCountPerdayArray(address, count);
                    this.cloudFilePerdayCallback.onCloudFilePerday(reqId, streamerCID, countPerDayArray, count,
                            id, CloudResultCode.valueOfInt(result));
                }
                break;
            }
            case 3: {
                if(this.cloudFileIconCallback!=null){
                    // The icon is copied out of native memory using the address in field 30 and
                    // the length in field 31, then passed with the file id from field 29.
                    String eid = uspMsg.getStr(29);
                    long streamerCID = uspMsg.getXXLSIZE(2, 0);
                    int len = uspMsg.getUI(31,0);
                    long address = uspMsg.getHandle(30);
                    byte[] data = nativeMedia.getCloudIconData(address, len);
                    this.cloudFileIconCallback.onRecvCloudFileIcon(streamerCID, eid, data);
                }
                break;
            }
            case 4: {
                if(this.cloudFileListCallback!=null) {
                    long reqId = uspMsg.getXXLSIZE(21, 0);
                    long streamerCID = uspMsg.getXXLSIZE(2, 0);
                    int count = uspMsg.getUI(26, 0);
                    long address = uspMsg.getHandle(27);
                    int result = uspMsg.getUI(25, 0);
                    // The address in field 27 and the count in field 26 give the file records,
                    // which are converted into a CloudFileInfo array before the callback.
                    CloudFileInfo[] fileInfoArray = nativeMedia.getCloudFileArray(address, count);
                    this.cloudFileListCallback.onCloudFileList(reqId, streamerCID, fileInfoArray,
                            CloudResultCode.valueOfInt(result));
                }
                break;
            }
            case 5:{

                if(this.localRecordStateCallback!=null){
                    // A missing state field defaults to -1 before it is converted by
                    // LocalRecordState.valueOfInt.
                    LocalRecordState localRecordState = LocalRecordState.valueOfInt(uspMsg.getUI(25, -1));
                    this.localRecordStateCallback.onLocalRecordState(localRecordState);
                }

                break;
            }

            case 32:
            {

                int result = uspMsg.getUI(67,0);
                long reqId = uspMsg.getXXLSIZE(21, 0);
                int fileDownloadLen = uspMsg.getUI(64,0);
                int fileTotalLen = uspMsg.getUI(65,0);


                // 下载完成时才取文件名
                String fileName ="";
                // The file name is read only when downloaded equals total. Example: 5000 of 10000
                // bytes reports an empty name, while 10000 of 10000 reports field 66. A 0 of 0
                // message also counts as equal and reads the name.
                if(fileDownloadLen==fileTotalLen)
                {
                    fileName = uspMsg.getStr(66);
                }

                // The listener is looked up by request id on every progress message, so one
                // listener receives every progress update for its download.
                DownloadFileProgressListener listener=this.downloadFileProgressListenerMap.get(reqId);
                if(listener!=null){
                    listener.onFileDownloading(reqId,fileName,fileDownloadLen,fileTotalLen,DownloadFileResultCode.valueOfInt(result));
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * 命令消息处理
     * 
     * @param uspMsg 消息
     */
    private void handleCmdMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            case 30: {
                if (this.recordFileListCallback != null) {
                    long reqId = uspMsg.getXXLSIZE(0, 0);
                    int ret = uspMsg.getUI(1, -1);
                    // With result 0 the listener gets the total, the page count and the records
                    // copied from native memory. Any other result, including a missing field (-1),
                    // reports 0, 0 and null, so the listener still gets a reply for this request
                    // id.
                    if (ret == 0) {
                        int total = uspMsg.getUI(202, 0);
                        int count = uspMsg.getUI(203, 0);
                        long address = uspMsg.getHandle(200);

                        RecordFileInfo[] rfiArray = nativeCommand
                                .getRecordFileByAddress(address, count);
                        this.recordFileListCallback.onRecordFileList(reqId,
                                total, count, rfiArray);
                    } else {
                        this.recordFileListCallback.onRecordFileList(reqId, 0,
                                0, null);
                    }
                }
            } break;
            case 20: {
                if (this.recordFileDeleteListener != null) {
                    long reqId = uspMsg.getXXLSIZE(0, 0);
                    int ret = uspMsg.getUI(1, -1);
                    boolean isSuccess = false;
                    // Only a result of exactly 0 counts as success; a missing field reads as -1
                    // and is reported as failure.
                    if (ret == 0) {
                        isSuccess = true;
                    }

                    this.recordFileDeleteListener.onFileDeleteStatus(reqId,
                            isSuccess);
                }
            } break;
            default:
                break;
        }
    }

    /**
     * 旧版命令消息处理
     * 
     * @param uspMsg 消息
     */
    private void handleOldCmdMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            case 30: {
                if (this.recordFileListCallback != null) {
                    long reqId = uspMsg.getXXLSIZE(0, 0);
                    int ret = uspMsg.getUI(1, -1);
                    if (ret == 0) {
                        // This reply has no total: field 202 is read as the count, the records
                        // come from getRecordFileByAddress2, and 0 is passed as the total.
                        int count = uspMsg.getUI(202, 0);
                        long address = uspMsg.getHandle(200);
                        RecordFileInfo[] rfiArray = nativeCommand
                                .getRecordFileByAddress2(address, count);
                        this.recordFileListCallback.onRecordFileList(reqId, 0,
                                count, rfiArray);
                    } else {
                        this.recordFileListCallback.onRecordFileList(reqId, 0,
                                0, null);
                    }
                }
            } break;
            case 20: {
                if (this.recordFileDeleteListener != null) {
                    long reqId = uspMsg.getXXLSIZE(0, 0);
                    int ret = uspMsg.getUI(1, -1);
                    boolean isSuccess = false;
                    // Same rule as handleCmdMsg: only a result of 0 means the deletion succeeded.
                    if (ret == 0) {
                        isSuccess = true;
                    }
                    this.recordFileDeleteListener.onFileDeleteStatus(reqId,
                            isSuccess);
                }
            } break;
            default:
                break;
        }
    }

    private void handleCbstPlayerMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            case 0:{
                if(this.mediaStreamStateCallbacks.size() > 0){
                    // Here the stream id is read from integer field 0 and widened to long, and the
                    // status comes from field 1; a missing id gives -1.
                    long streamid = uspMsg.getUI(0,-1);
                    int status = uspMsg.getUI(1,-1);
                    MediaStreamState mediaStreamState = MediaStreamState.valueOfInt(status);

                    for(MediaStreamStateCallback callback : snapshotCallbacks()){
                        if(callback !=null){

                            callback.onMediaStreamState(streamid,mediaStreamState);
                        }
                    }
                }
               break;
            }
            default:
                break;
        }
    }

    private void handleRtmpMsg(CbpMessage uspMsg){
        switch (uspMsg.getMsgID()){
            case 1:{
                if(this.mediaStreamStateCallbacks.size() > 0){
                    // RTMP state uses message 1, with the handle in field 3 and the state in field
                    // 0, and is delivered to the same stream-state listeners.
                    long handle = uspMsg.getHandle(3);
                    int state  = uspMsg.getUI(0,-1);
                    MediaStreamState mediaStreamState = MediaStreamState.valueOfInt(state);

                    for (MediaStreamStateCallback callback: snapshotCallbacks()) {
                        if(callback!=null){
                            callback.onMediaStreamState(handle,mediaStreamState);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
