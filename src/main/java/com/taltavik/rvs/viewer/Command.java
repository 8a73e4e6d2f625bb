/*
 * Sends control requests and custom data to a remote streamer through the shared NativeCommand
 * object, and routes the replies back to user callbacks. Each request method returns the native
 * request ID at once. Replies arrive later as CbpMessage objects from the two sources registered
 * in init, and onRecvMsg passes them to CommandCallback or QueryCommandCallback with the request
 * ID read from the message. Custom data goes out in 2048-byte parts, each behind a 512-byte text
 * header under command ID 3; incoming parts with that ID are collected in fileDataList until the
 * last index arrives, then joined for CustomDataReceiveListener. init must succeed before replies
 * are routed, and destroy undoes it so that init can run again.
 */
package com.taltavik.rvs.viewer;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.jni.NativeCommand;
import com.taltavik.rvs.viewer.callback.CommandCallback;
import com.taltavik.rvs.viewer.callback.CustomCommandListener;
import com.taltavik.rvs.viewer.callback.CustomDataReceiveListener;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.viewer.callback.QueryCommandCallback;
import com.taltavik.rvs.viewer.constant.CameraRotateType;
import com.taltavik.rvs.viewer.constant.RvsWifiEncryptType;
import com.taltavik.rvs.viewer.exception.IllegalCommandIDException;
import com.taltavik.rvs.viewer.exception.IllegalParamException;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implementing CbpSysCb lets the instance register itself in init and receive reply messages
 * through onRecvMsg.
 */
public final class Command implements CbpSysCb {

    private static final String TAG = "Command";

    /**
     * Makes init run the native init and the callback registration once, until destroy clears the
     * flag.
     */
    private boolean isInit = false;

    /**
     * Gets the status replies for the request IDs returned by the action methods; while it is null
     * those replies are dropped.
     */
    private CommandCallback cmdCallback;
    /**
     * Gets the results of time zone, SD card and Wi-Fi queries; while it is null those results are
     * dropped.
     */
    private QueryCommandCallback queryCallback;

    /**
     * Values for the type argument of ctrlPTZorMove; they choose whether the three axis arguments
     * are read as P/T/Z values or as X/Y/Z movement.
     */
    public static final int PTZMOVECTRL_PTZ = 0;
    public static final int PTZMOVECTRL_MOVE = 1;

    /**
     * Files being rebuilt from received parts. It holds at most one entry per remote ID and
     * description, because addFileData drops a matching entry whenever it cannot take the incoming
     * part.
     */
    private ArrayList<ReceiveFileDataInfo> fileDataList = new ArrayList<Command.ReceiveFileDataInfo>();

    /**
     * One file in progress from one peer, keyed by remoteCid and description together. parts is
     * kept in arrival order, not index order, so findPart must search by index.
     */
    private class ReceiveFileDataInfo {
        public long remoteCid;
        public String fileDiscription;
        public ArrayList<InternalCommand.StreamerFileCommand.PartFileInfo> parts = new ArrayList<InternalCommand.StreamerFileCommand.PartFileInfo>();
        public ReceiveFileDataInfo(long remoteCid, String fileDiscription, InternalCommand.StreamerFileCommand.PartFileInfo partFile) {
            this.remoteCid = remoteCid;
            this.fileDiscription = fileDiscription;
            this.parts.add(partFile);
        }
    }

    // 自定义接收数据回调
    private CustomDataReceiveListener onCustomDataReceiveListener;
    /**
     * Holds the listener that setInternalCommandListener also hands to the native layer.
     */
    private CustomCommandListener customCommandListener;
    /**
     * Receives incoming internal data from the native layer. Only command ID 3, the ID that
     * sendCustomData gives every part, is handled; any other ID is ignored.
     */
    private NativeCommand.InternalDataReceiverListener internalDataReceiverListener = new NativeCommand.InternalDataReceiverListener() {
        @Override
        public void onReceiveCustomData(long remoteCID, long commandID, String commandHeader, byte[] data) {
            if(3L == commandID){
                // 处理接收文件
                AvsLog.i(Command.class, "internalDataReceiverListener : onReceiveCustomData()", "get part file, header= :" + commandHeader);
                // Parses the header and payload into one part. A null part, or one whose index is
                // outside its range, makes addFileData return null, and the short-circuit below
                // then skips the rest.
                InternalCommand.StreamerFileCommand.PartFileInfo info = InternalCommand.StreamerFileCommand.Get.getFile(commandHeader, data);
                ReceiveFileDataInfo receiveData = addFileData(remoteCID, info);
                // Reassembly starts only when the part with the last index arrives. If that part
                // comes before an earlier one, the gap is found in the loop below and the listener
                // gets null.
                if(receiveData != null && info.index == (info.totalPart - 1)){
                    // 最后一包
                    byte[] out = null;
                    // 判断是否所有分包都收到
                    boolean getAllPart = true;
                    // Joins the parts in index order by allocating a larger array for each one.
                    // For parts of 2048, 2048 and 904 bytes, out grows from 2048 to 4096 to 5000
                    // bytes.
                    for (int i = 0; i < info.totalPart; i++) {
                        // Stops at the first missing index, so a partly joined array is never
                        // delivered.
                        InternalCommand.StreamerFileCommand.PartFileInfo part = findPart(receiveData, i);
                        if(part == null){
                            getAllPart = false;
                            break;
                        }
                        if(out == null){
                            // The first part's array becomes the result as it is, without a copy.
                            out = part.fileData;
                        }else{
                            byte[] temp = part.fileData;
                            byte[] data2 = new byte[out.length + temp.length];
                            System.arraycopy(out, 0, data2, 0, out.length);
                            System.arraycopy(temp, 0, data2, out.length, temp.length);
                            out = data2;
                        }
                    }
                    // In both branches the buffered parts are then removed, so the next file with
                    // the same peer and description starts with an empty entry.
                    if(getAllPart){
                        if(onCustomDataReceiveListener != null){
                            onCustomDataReceiveListener.onReceiveCustomData(remoteCID, info.fileDiscription, out);
                        }
                        AvsLog.i(Command.class, "internalDataReceiverListener : onReceiveCustomData()", "get all file parts.");
                    }else{
                        // A null data argument tells the listener that the file arrived
                        // incomplete.
                        if(onCustomDataReceiveListener != null){
                            onCustomDataReceiveListener.onReceiveCustomData(remoteCID, info.fileDiscription, null);
                        }
                        AvsLog.i(Command.class, "internalDataReceiverListener : onReceiveCustomData()", "get file error.");
                    }
                    // 移除文件数据
                    removeFileData(remoteCID, info);
                }
            }
        }
    };

    /**
     * The NativeCommand singleton that every request and listener passes through.
     */
    private NativeCommand nativeCommand;

    /**
     * Package-private constructor. It takes the shared native instance and attaches the data
     * receiver right away.
     */
    Command() {
        nativeCommand = NativeCommand.getInstance();
        nativeCommand.setInternalDataReceiverListener(internalDataReceiverListener);
    }

    /**
     * Returns true when already initialised, or when native init returns 0. On any non-zero result
     * nothing is registered and isInit stays false, so a later call tries again. The receiver is
     * set again because destroy clears it.
     */
    boolean init() {
        boolean ret = true;
        if (!isInit) {
            nativeCommand.setInternalDataReceiverListener(internalDataReceiverListener);
            int result = nativeCommand.init();
            if (result != 0) {
                ret = false;
            } else {
                // Subscribes to the two message sources that onRecvMsg dispatches on.
                CbpSys.registerCallBack(26, this);
                CbpSys.registerCallBack(28, this);
                isInit = true;
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Unregisters both sources, detaches the data receiver and destroys the native side. It runs
     * even if init never succeeded, and resetting isInit lets a later init start over.
     */
    void destroy() {
        CbpSys.unregisterCallBack(26, this);
        CbpSys.unregisterCallBack(28, this);
        nativeCommand.setInternalDataReceiverListener(null);
        nativeCommand.destroy();
        isInit = false;
    }

    public void setCmdCallback(CommandCallback cmdCallback) {
        this.cmdCallback = cmdCallback;
    }

    public void setQueryCmdCallback(QueryCommandCallback cmdCallback) {
        this.queryCallback = cmdCallback;
    }

    /**
     * @deprecated  替代接口 public void setOnCustomDataReceiveListener(CustomDataReceiveListener listener)
     */
    @Deprecated
    public void setCustomDataRecvCallback(CustomDataRecvCallback callback) {
        nativeCommand.setCustomDataRecvCallback(callback);
    }

    /**
     * 更改流媒体登陆的用户名和密码
     *
     * @param streamerCID
     *            目标流媒体ID
     * @param username
     *            用户名
     * @param password
     *            密码
     * @return 请求ID
     */
    public long changeStreamerLoginUserPwd(long streamerCID, String username, String password) {
        // The request ID comes straight from the native call. Reply handlers pass the request ID
        // read from field 0 of each message to the callbacks, which lets a caller match a reply to
        // its request.
        return nativeCommand.setRmtLoginInfo(streamerCID, username, password);
    }

    /**
     * 更改sdk的编码质量
     *
     * @param streamerCID
     *            目标流媒体ID
     * @param camIndex
     *            摄像头编号
     * @param streamIndex
     *            更改的码流编号
     * @param bitrate
     *            目标码流的编码码率
     * @param framerate
     *            目标码流的帧率
     * @param iframeInterval
     *            目标关键帧的间距
     * @param quality
     *            目标编码质量
     * @return 请求ID
     */
    public long changeStreamerEncoderQulity(long streamerCID, int camIndex, int streamIndex, int bitrate,
                                            int framerate, int iframeInterval, int quality) {
        return nativeCommand.setRmtStreamQuality(streamerCID, camIndex, streamIndex, bitrate, framerate, iframeInterval, quality);
    }

    /**
     * 强制摄像头编码一个I帧
     *
     * @param streamerCID
     *            目标流媒体ID
     * @param camIndex
     *            摄像头编号
     * @param streamIndex
     *            码流编号
     * @return 请求ID
     */
    public long forceIFrame(long streamerCID, int camIndex, int streamIndex) {
        return  nativeCommand.requestRmtIframe(streamerCID, camIndex, streamIndex);
    }

    /**
     * 强制摄像头角度转向
     *
     * @param streamerCID
     *            目标流媒体ID
     * @param camIndex
     *            摄像头编号
     * @param type
     *            旋转类型
     * @return 请求ID
     */
    public long cameraRotate(long streamerCID, int camIndex, CameraRotateType type) {
        // The enum is turned into an int with intValue before it crosses to native code.
        return nativeCommand.rotateRmtCamera(streamerCID, camIndex, type.intValue());
    }

    /**
     * 切换远端闪光灯开关
     *
     * @param streamerCID
     *            目标流媒体ID
     * @param cameraId
     *            摄像头编号
     * @return 请求ID
     */
    public long switchTorch(long streamerCID, int cameraId) {
        return nativeCommand.switchRmtCamTorch(streamerCID, cameraId);
    }

    /**
     * 切换远端的前后置摄像头
     *
     * @param streamerCID
     *            目标流媒体ID
     * @return 请求ID
     */
    public long switchFrontRearCamemar(long streamerCID) {
        return nativeCommand.switchRmtFrontRearCam(streamerCID);
    }

    /**
     * 设置远端流媒体的时钟和时区
     *
     * @param streamerCID
     *            目标流媒体ID
     * @param time
     *            目标时钟时间
     * @param timeZone
     *            目标时区
     * @param needSync
     *            是否自动同步
     * @return 请求ID
     */
    public long setStreamerTimeZone(long streamerCID, String time, int timeZone, boolean needSync) {
        return nativeCommand.setStreamerTimeZone(streamerCID, time, timeZone, needSync);
    }

    /**
     * 读取远端流媒体的时钟和时区
     * 结果通过 QueryCommandCallback 返回
     *
     * @param streamerCID
     *            目标流媒体ID
     * @return 请求ID
     */
    public long reqStreamerTimeZone(long streamerCID) {
        // The answer reaches queryCallback.onReqStreamerTimeZone through handleCmdMsg or
        // handleOldCmdMsg.
        return nativeCommand.requestStreamerTimeZone(streamerCID);
    }

    /**
     * 读取远端流媒体的存储情况
     * 结果通过 QueryCommandCallback 返回
     *
     * @param streamerCID
     *            目标流媒体ID
     * @return 请求ID
     */
    public long reqStreamerSDCardInfo(long streamerCID) {
        // The answer reaches queryCallback.onReqStreamerSDCardInfo as two 64-bit sizes.
        return nativeCommand.requestStreamerSDCardInfo(streamerCID);
    }

    /**
     * 格式化远端流媒体的存储卡
     *
     * @param streamerCID
     *            目标流媒体ID
     * @return 请求ID
     */
    public long formatStreamerSDCard(long streamerCID) {
        return nativeCommand.formatStreamerSDCard(streamerCID);
    }

    /**
     * 读取流媒体的WIFI状态
     * 结果通过 QueryCommandCallback 返回
     *
     * @param streamerCID
     *            目标流媒体ID
     * @return 请求ID
     */
    public long reqStreamerWifiStatus(long streamerCID) {
        // The answer reaches queryCallback.onReqStreamerWifiStatus as a single RSSI value.
        return nativeCommand.requestStreamerWifiStatus(streamerCID);
    }

    /**
     * 设置流媒体的wifi信息
     *
     * @param streamerCID
     *            目标流媒体ID
     * @param wifiSSID
     *            wifi所在名字
     * @param encType
     *            wifi加密类型
     * @param wifiPasswd
     *            wifi密码
     * @return 请求ID
     */
    public long setStreamerWifi(long streamerCID, String wifiSSID, RvsWifiEncryptType encType, String wifiPasswd) {
        // The encryption type is sent as its int value; the SSID and password go to native code
        // unchanged.
        return nativeCommand.setStreamerWifi(streamerCID, wifiSSID, encType.intValue(), wifiPasswd);

    }

    /**
     * 远端遥控流媒体的云台或移动操作
     *
     * @param streamerCID
     *            目标流媒体ID
     * @param camIndex
     *            摄像头编号
     * @param type
     *            PTZ/MOVE操作类型 (PTZMOVECTRL_PTZ / PTZMOVECTRL_MOVE)
     * @param PorAxis_X
     *            PTZ的P值或MOVE的X轴位移
     * @param TorAxis_Y
     *            PTZ的T值或MOVE的Y轴位移
     * @param ZorAxis_Z
     *            PTZ的Z值或MOVE的Z轴位移
     * @return 请求ID
     */
    public long ctrlPTZorMove(long streamerCID, int camIndex, int type, int PorAxis_X, int TorAxis_Y, int ZorAxis_Z) {
        // type is not checked here; any int is passed on, and only the two PTZMOVECTRL constants
        // are documented.
        return nativeCommand.ptzMoveCtrl(streamerCID, camIndex, type, PorAxis_X, TorAxis_Y, ZorAxis_Z);
    }

    /**
     * 切换色彩效果
     *
     * @param streamerCID
     *            目标流媒体ID
     * @return 请求ID
     */
    public long switchCamColorMode(long streamerCID) {
        return nativeCommand.switchCamColorMode(streamerCID);
    }

    /**
     * @deprecated  替代接口：public boolean sendCustomData(long remoteCid, String dataDescription, byte[] data)
     */
    @Deprecated
    public boolean sendQuickCustomData(long streamerCID, byte[] data) {
        boolean ret = false;
        // Turns the native status into a boolean: only 0 counts as success.
        if (nativeCommand.quickSendCustomData(streamerCID, data) == 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * @deprecated  替代接口：public boolean sendCustomData(long remoteCid, String dataDescription, byte[] data)
     */
    @Deprecated
    public boolean sendCustomData(long streamerCID, byte[] data) {
        boolean ret = false;
        // Same mapping: 0 is success and any other value is failure.
        if (nativeCommand.sendCustomData(streamerCID, data) == 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Size of each part in sendCustomData; the last part holds whatever remains.
     */
    public static final int PART_FILE_LENGTH = 2048;

    /**
     * 发送自定义数据，按 PART_FILE_LENGTH 分包发送
     *
     * @param remoteCid
     *            目标流媒体ID
     * @param dataDescription
     *            数据描述
     * @param data
     *            数据内容
     */
    public boolean sendCustomData(long remoteCid, String dataDescription, byte[] data) {
        // ret starts true and any failed part clears it. Sending still continues after a failure,
        // so the result tells whether every part went out.
        boolean ret = true;
        if(dataDescription == null){
            throw new IllegalParamException("dataDescription should not be null!");
        }
        // The limit counts Java chars, not encoded bytes.
        if(dataDescription.length() > 128){
            throw new IllegalParamException("dataDescription's length should <= 128");
        }
        if(data == null){
            throw new IllegalParamException("data should not be null!");
        }

        int start = 0;
        int end = 0;
        int len = data.length;
        int partLen = PART_FILE_LENGTH;
        // Ceiling division. 5000 bytes gives 2 full parts plus one for the 904-byte remainder, so
        // 3 parts. Empty data gives 0 parts, so nothing is sent and true is returned.
        int totalPart = (len / partLen) + ((len % partLen) == 0 ? 0 : 1);
        AvsLog.i(Command.class, "sendCustomData()", "file length=" + len + ", totalPart=" + totalPart);
        for (int i = 0; i < totalPart; i++) {
            // The last part ends at len and takes the remainder; each earlier part ends one
            // partLen after the previous end. For 5000 bytes the ranges are [0,2048), [2048,4096)
            // and [4096,5000).
            if(i == (totalPart - 1)){
                end = len;
            }else{
                end = end + partLen;
            }
            byte[] part = Arrays.copyOfRange(data, start, end);
            // Every part goes under command ID 3, the ID the receiver above watches for, with no
            // listener.
            boolean sended = sendInternalCustomData(remoteCid, 3, i, totalPart, dataDescription, part, null);
            start += partLen;
            if(!sended){
                ret = false;
            }
        }
        return ret;
    }

    public void setOnCustomDataReceiveListener(CustomDataReceiveListener listener){
        onCustomDataReceiveListener = listener;
    }

    /**
     * Handed straight to the native layer, unlike the data listener, which is stored in this
     * class.
     */
    public void setOnCustomCommandListener(CustomCommandListener listener) {
        nativeCommand.setOnUserCustomCommandListener(listener);
    }

    /**
     * Returns the entry the part was added to, a new entry holding only this part, or null for a
     * null part or an index outside 0..totalPart-1. A matching entry takes the part only when
     * totalPart equals its first part's, the entry is not full and the index is new. Otherwise the
     * entry is dropped and a new one starts, so a repeated index 1 restarts the file with part 1
     * alone.
     */
    private ReceiveFileDataInfo addFileData(long remoteCid, InternalCommand.StreamerFileCommand.PartFileInfo info){
        if(info == null || info.index < 0 || info.index >= info.totalPart){
            return null;
        }
        ReceiveFileDataInfo receiveData = null;
        boolean isNewPart = true;
        for (int i = 0; i < fileDataList.size(); i++) {
            receiveData = fileDataList.get(i);
            if(receiveData.remoteCid == remoteCid && receiveData.fileDiscription.equals(info.fileDiscription)){
                if(receiveData.parts.get(0).totalPart == info.totalPart
                        && receiveData.parts.size() < info.totalPart
                        && findPart(receiveData, info.index) == null){
                    receiveData.parts.add(info);
                    isNewPart = false;
                }else{
                    // 与已缓存的分包不一致，重新开始接收
                    fileDataList.remove(i);
                }
                // The loop ends right after remove(i), so the shift in list indexes never affects
                // it.
                break;
            }
        }
        if(isNewPart){
            receiveData = new ReceiveFileDataInfo(remoteCid, info.fileDiscription, info);
            fileDataList.add(receiveData);
        }
        return receiveData;
    }

    /**
     * Linear search by part index, since parts are stored in arrival order; returns null when the
     * index is absent.
     */
    private InternalCommand.StreamerFileCommand.PartFileInfo findPart(ReceiveFileDataInfo receiveData, int index){
        for (int i = 0; i < receiveData.parts.size(); i++) {
            InternalCommand.StreamerFileCommand.PartFileInfo part = receiveData.parts.get(i);
            if(part != null && part.index == index){
                return part;
            }
        }
        return null;
    }

    /**
     * Removes only the first match; addFileData keeps at most one entry per peer and description.
     */
    private void removeFileData(long remoteCid, InternalCommand.StreamerFileCommand.PartFileInfo info){
        for (int i = 0; i < fileDataList.size(); i++) {
            ReceiveFileDataInfo receiveData = fileDataList.get(i);
            if(receiveData.remoteCid == remoteCid && receiveData.fileDiscription.equals(info.fileDiscription)){
                fileDataList.remove(receiveData);
                break;
            }
        }
    }

    /**
     * Rejects any commandID of 1000 or less by throwing. The frame is the header from
     * getCommandHeadString with type 0, zero-padded to 512 bytes, followed by the command text.
     * The method returns false when the header is null or the native send returns non-zero.
     */
    public boolean sendCustomCommand(long remoteCID, int commandID, String command){
        boolean ret = false;
        if(commandID <= 1000){
            throw new IllegalCommandIDException("commandID must > 1000.");
        }
        String commandHead = InternalCommand.CommonCommand.getCommandHeadString(commandID, 0);
        if(commandHead == null){
            AvsLog.i(Command.class, "sendCustomCommand()", "getCommandHeadString() : can not cust command head to json.");
        }else{
            // The header bytes must fit in 512, or arraycopy throws IndexOutOfBoundsException. A
            // 60-byte header leaves 452 zero bytes before the command, which always starts at
            // offset 512.
            byte[] head = new byte[512];
            byte[] src = commandHead.getBytes();
            System.arraycopy(src, 0, head, 0, src.length);

            // getBytes uses the platform default charset, and command must not be null.
            byte[] cmd = command.getBytes();
            byte[] commandByte = new byte[512 + cmd.length];
            System.arraycopy(head, 0, commandByte, 0, head.length);
            System.arraycopy(cmd, 0, commandByte, 512, cmd.length);

            // This overload does not pass commandID or a listener to the native send.
            if(nativeCommand.sendCustomData(remoteCID, commandByte) == 0){
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Builds the same frame as the overload above, and also hands commandID and the listener to
     * the native send.
     */
    public boolean sendCustomCommand(long remoteCID, int commandID, String command, CustomCommandListener listener){
        boolean ret = false;
        if(commandID <= 1000){
            throw new IllegalCommandIDException("commandID must > 1000.");
        }
        String commandHead = InternalCommand.CommonCommand.getCommandHeadString(commandID, 0);
        if(commandHead == null){
            AvsLog.i(Command.class, "sendCustomCommand()", "getCommandHeadString() : can not cust command head to json.");
        }else{
            byte[] head = new byte[512];
            byte[] src = commandHead.getBytes();
            System.arraycopy(src, 0, head, 0, src.length);
            byte[] cmd = command.getBytes();
            byte[] commandByte = new byte[512 + cmd.length];
            System.arraycopy(head, 0, commandByte, 0, head.length);
            System.arraycopy(cmd, 0, commandByte, 512, cmd.length);
            if(nativeCommand.sendCustomData(remoteCID, commandByte, commandID, listener) == 0){
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Package-private variant: it has no check above 1000, the caller picks commandType, and the
     * payload is raw bytes framed behind the same 512-byte header.
     */
    boolean sendInternalCommand(long remoteCID, int commandID, int commandType, byte[] cmd, CustomCommandListener listener){
        boolean ret = false;
        String commandHead = InternalCommand.CommonCommand.getCommandHeadString(commandID, commandType);
        if(commandHead == null){
            AvsLog.i(Command.class, "sendInternalCommand()", "getCommandHeadString() : can not cust command head to json.");
        }else{
            byte[] head = new byte[512];
            byte[] src = commandHead.getBytes();
            System.arraycopy(src, 0, head, 0, src.length);

            byte[] commandByte = new byte[512 + cmd.length];
            System.arraycopy(head, 0, commandByte, 0, head.length);
            System.arraycopy(cmd, 0, commandByte, 512, cmd.length);

            if(nativeCommand.sendCustomData(remoteCID, commandByte, commandID, listener) == 0){
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Frames one part for sendCustomData. The header carries totalParts, partIndex and the
     * description instead of a command ID, and commandID goes only to the native send.
     */
    boolean sendInternalCustomData(long remoteCID, int commandID, int partIndex, int totalParts, String dataDescription, byte[] cmd, CustomCommandListener listener){
        boolean ret = false;
        String commandHead = InternalCommand.StreamerFileCommand.Send.getSendCommandHeader(totalParts, partIndex, dataDescription);
        if(commandHead == null){
            AvsLog.i(Command.class, "sendInternalCustomData()", "getCommandHeadString() : can not cust command head to json.");
        }else{
            byte[] head = new byte[512];
            byte[] src = commandHead.getBytes();
            System.arraycopy(src, 0, head, 0, src.length);

            byte[] commandByte = new byte[512 + cmd.length];
            System.arraycopy(head, 0, commandByte, 0, head.length);
            System.arraycopy(cmd, 0, commandByte, 512, cmd.length);

            if(nativeCommand.sendCustomData(remoteCID, commandByte, commandID, listener) == 0){
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Stores the listener and hands it to the native layer for internal commands.
     */
    void setInternalCommandListener(CustomCommandListener listener) {
        customCommandListener = listener;
        nativeCommand.setInternalCommandListener(customCommandListener);
    }

    /**
     * 设置流媒体的email 和 ucb推送信息
     *
     * @param streamerCID
     *            目标流媒体ID
     * @param emailEnable
     *            是否启用emailAlert
     * @param emailAddr
     *            Email 地址
     * @param pushEnable
     *            是否启动推送
     * @param motionEnable
     *            Motion Detection Status = false 0, true 1
     * @param motionSensitivity
     *            Motion Detection 敏感度
     * @param alarmRes1
     *            预留字节1
     * @param alarmRes2
     *            预留字节2
     * @param alarmRes3
     *            预留字节3
     */
    public int setOldIPCAlarm(long streamerCID, boolean emailEnable, String emailAddr, boolean pushEnable,
                           boolean motionEnable, int motionSensitivity, int alarmRes1, int alarmRes2, int alarmRes3) {

        // The native call takes 0/1 ints in place of the three booleans.
        int ucbEmailAlertStatus = 0;
        if (emailEnable) {
            ucbEmailAlertStatus = 1;
        }

        int ucbPushStatus = 0;
        if (pushEnable) {
            ucbPushStatus = 1;
        }

        int motionFlag = 0;
        if(motionEnable)
            motionFlag = 1;

        // Returns the native result directly and gives no request-ID mapping here.
        return nativeCommand.setOldIPCAlarm(streamerCID, ucbEmailAlertStatus, emailAddr, ucbPushStatus,
                motionFlag, motionSensitivity, alarmRes1, alarmRes2, alarmRes3);
    }

    @Override
    public int onRecvMsg(CbpMessage uspMsg) {
        switch (uspMsg.getSrcPid()) {
            case 26:
                handleCmdMsg(uspMsg);
                break;
            case 28:
                handleOldCmdMsg(uspMsg);
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Maps message IDs to callbacks and reads fields by index with defaults: 0 for the request ID
     * and -1 for int values. IDs not listed are ignored, and a null callback drops the message.
     */
    private void handleOldCmdMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            case 0:
            case 10:
            case 40:
            case 60:
            case 70:
            case 80:
            case 100:
            case 110:
            case 130:
            case 140:
                // Every ID in this group reports only a request ID and a status.
                if (cmdCallback != null) {
                    long xxlsize = uspMsg.getXXLSIZE(0, 0L);
                    int status = uspMsg.getUI(1, -1);
                    cmdCallback.onCmdRequestStatus(xxlsize, status);
                }
                break;
            case 50:
                if (queryCallback != null) {
                    long xxlsize = uspMsg.getXXLSIZE(0, 0L);
                    // Time, time zone and status come from fields 100, 101 and 102.
                    String time = uspMsg.getStr(100);
                    int timezone = uspMsg.getUI(101, -1);
                    int cStatus = uspMsg.getUI(102, -1);
                    queryCallback.onReqStreamerTimeZone(xxlsize, time, timezone, cStatus);
                }
                break;
            case 90:
                if (queryCallback != null) {
                    long xxlsize = uspMsg.getXXLSIZE(0, 0L);
                    // Capacity and available space are 64-bit sizes from fields 300 and 301, with
                    // 0 as the default.
                    long totalCapacity = uspMsg.getXXLSIZE(300, 0L);
                    long totalAvaliable = uspMsg.getXXLSIZE(301, 0L);
                    queryCallback.onReqStreamerSDCardInfo(xxlsize, totalCapacity, totalAvaliable);
                }
                break;
            case 120:
                if (queryCallback != null) {
                    long xxlsize = uspMsg.getXXLSIZE(0, 0L);
                    // The RSSI comes from field 400 and is -1 when the field is absent.
                    int wifiRSSI = uspMsg.getUI(400, -1);
                    queryCallback.onReqStreamerWifiStatus(xxlsize, wifiRSSI);
                }
                break;
        }

    }

    /**
     * Reads exactly the same field layout as handleOldCmdMsg, so a change to the message layout of
     * either source means checking both handlers.
     */
    private void handleCmdMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            case 0:
            case 10:
            case 40:
            case 60:
            case 70:
            case 80:
            case 100:
            case 110:
            case 130:
            case 140:
                // Group of status replies; requestID is the value an action method returned.
                if (cmdCallback != null) {
                    long requestID = uspMsg.getXXLSIZE(0, 0L);
                    int status = uspMsg.getUI(1, -1);
                    cmdCallback.onCmdRequestStatus(requestID, status);
                }
                break;
            case 50:
                if (queryCallback != null) {
                    long requestID = uspMsg.getXXLSIZE(0, 0L);
                    String time = uspMsg.getStr(100);
                    int timezone = uspMsg.getUI(101, -1);
                    int cStatus = uspMsg.getUI(102, -1);
                    queryCallback.onReqStreamerTimeZone(requestID, time, timezone, cStatus);
                }
                break;
            case 90:
                if (queryCallback != null) {
                    long requestID = uspMsg.getXXLSIZE(0, 0L);
                    long totalCapacity = uspMsg.getXXLSIZE(300, 0L);
                    long totalAvaliable = uspMsg.getXXLSIZE(301, 0L);
                    queryCallback.onReqStreamerSDCardInfo(requestID, totalCapacity, totalAvaliable);
                }
                break;
            case 120:
                if (queryCallback != null) {
                    long requestID = uspMsg.getXXLSIZE(0, 0L);
                    int wifiRSSI = uspMsg.getUI(400, -1);
                    queryCallback.onReqStreamerWifiStatus(requestID, wifiRSSI);
                }
                break;
        }
    }
}
