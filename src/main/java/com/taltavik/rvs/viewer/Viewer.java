/*
 * Acts as the SDK's single entry point, owning the Command, Media and StreamerInfoMgr modules plus
 * the native base, auth and device wrappers. Setup runs in two steps: init(context, ...) starts
 * the native system and registers a connectivity receiver, then setLoginInfo passes auth data,
 * starts the CbpSys message loop, initialises each module and registers for message sources 0, 15
 * and 32. After that, login and logout start and stop native authentication. Native events come in
 * through onRecvMsg and are routed by source to handlers that turn them into listener calls for
 * login results, CID updates, streamer config and presence state, and the demo camera list.
 * destroy tears all of this down and clears isInit so setLoginInfo can set up again.
 */
package com.taltavik.rvs.viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.jni.NativeAuth;
import com.taltavik.rvs.jni.NativeBase;
import com.taltavik.rvs.jni.NativeDeviceInfo;
import com.taltavik.rvs.viewer.bean.DemoCameraInfo;
import com.taltavik.rvs.viewer.callback.CustomCommandListener;
import com.taltavik.rvs.viewer.callback.DemoCameraListCallback;
import com.taltavik.rvs.viewer.callback.LanSearchCallback;
import com.taltavik.rvs.viewer.callback.StreamerLocationListener;
import com.taltavik.rvs.viewer.callback.StreamerStateListener;
import com.taltavik.rvs.viewer.callback.ViewerCallback;
import com.taltavik.rvs.viewer.constant.AuthorProgress;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RvsPerrConnType;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;
import com.taltavik.rvs.viewer.util.AppUtil;
import com.taltavik.rvs.viewer.util.NetUtil;
import com.taltavik.rvs.viewer.util.SymbolPersistTool;

public final class Viewer implements CbpSysCb {
    private static final String TAG = "Viewer";
    
    /**
     * Kept from init and later used by destroy to unregister the receiver and by setLoginInfo to
     * push the local IP.
     */
    private Context appContext;
    private String appVersion;
    /**
     * Set by setLoginInfo, not by init; it keeps the login-side setup from running twice until
     * destroy clears it.
     */
    private boolean isInit = false;
    /**
     * Ensures the connectivity receiver is registered once across repeated init calls and
     * unregistered only when it was registered.
     */
    private boolean registRecerver;
    private ViewerCallback viewerCallback;
    private StreamerStateListener streamerStateListener;
    private StreamerLocationListener streamerLocationListener;
    private DemoCameraListCallback demoCameraListCallback;

    /**
     * Created on the first getViewer call and returned unchanged afterwards.
     */
    private static Viewer instance;

    /**
     * Viewer 获取单例
     *
     * @return
     */
    public static Viewer getViewer() {
        if (instance == null) {
            instance = new Viewer();
        }
        return instance;
    }

    // 通讯模块
    private Command command;
    // 直播、对讲模块
    private Media media;
    // 流媒体配置和查询模块
    private StreamerInfoMgr streamerInfoMgr;

    private NativeBase nativeBase;
    private NativeAuth nativeAuth;
    private NativeDeviceInfo nativeDevice;

    /**
     * The device wrapper is the shared NativeDeviceInfo instance, while base and auth wrappers and
     * the three modules are new objects. Setting the internal command listener here means location
     * replies are routed even before setLoginInfo.
     */
    private Viewer() {
        nativeBase = new NativeBase();
        nativeAuth = new NativeAuth();
        nativeDevice = NativeDeviceInfo.getInstance();
        command = new Command();
        media = new Media();
        streamerInfoMgr = new StreamerInfoMgr();
        command.setInternalCommandListener(internalCommandLister);
    }

    /**
     * 获取控制通讯模块
     *
     * @return
     */
    public Command getCommand() {
        return command;
    }

    /**
     * 获取直播、对讲模块
     *
     * @return
     */
    public Media getMedia() {
        return media;
    }

    /**
     * 获取流媒体查询和配置模块
     *
     * @return
     */
    public StreamerInfoMgr getStreamerInfoMgr() {
        return streamerInfoMgr;
    }

    /**
     * 设置SDK环境，SDK 初始化函数
     *
     * @param context Android上下文
     * @param appVersion 应用版本
     * @param path avs信息保存路径
     * @param cachePath 缓存路径
     * @return true：操作成功，false：操作失败
     */
    public boolean init(Context context, String appVersion, String path, String cachePath) {
        // Context and version are stored before sysInit, so they stay set even when native init
        // fails and false is returned.
        appContext = context;
        this.appVersion = appVersion;        
        SymbolPersistTool.init(context);
        int ret = nativeBase.sysInit(context, path, cachePath);
        // On a nonzero native status the method returns before registering the receiver, so a
        // failed init leaves no receiver behind.
        if (ret != 0) {
            return false;
        }
        if (!registRecerver) {
            // Registering on the application context ties the receiver to the application rather
            // than to whatever context the caller passed.
            appContext.getApplicationContext().registerReceiver(connectionChangeReceiver,
                    new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            registRecerver = true;
        }
        AvsLog.i(Viewer.class, "init()", "sdk init success");
        return true;
    }

    /**
     * 设置SDK环境，SDK 反初始化函数
     */
    public void destroy() {
        if (registRecerver) {
            // An unregister failure is only logged, so the rest of the teardown still runs.
            try {
                appContext.getApplicationContext().unregisterReceiver(connectionChangeReceiver);
            } catch (Exception e) {
                AvsLog.e(Viewer.class, "destroy()", "unregisterReceiver fail");
            }
            registRecerver = false;
        }
        // The listener is cleared before the command module is destroyed; setLoginInfo sets it
        // again on the next setup.
        command.setInternalCommandListener(null);
        command.destroy();
        media.destroy();
        nativeAuth.destroy();
        // Drops the three sources registered in setLoginInfo before the message loop is destroyed,
        // and the native system is shut down last.
        CbpSys.unregisterCallBack(0, this);
        CbpSys.unregisterCallBack(15, this);
        CbpSys.unregisterCallBack(32, this);
        CbpSys.destroyMsgLoop();
        nativeBase.sysDestroy();
        isInit = false;
    }

    /**
     * 设置用户的appid信息
     *
     * @param companyid
     * @param comapnykey
     * @param appid
     * @param license
     */
    public void setLoginInfo(String companyid, long comapnykey, String appid, String license) {
        // Runs only while isInit is false, so later calls are ignored until destroy has run.
        if (!isInit) {
            String pucSymbol = SymbolPersistTool.getAvsSymbol();
            // Null strings become empty strings before they reach the native call.
            companyid = companyid == null ? "" : companyid;
            appid = appid == null ? "" : appid;
            license = license == null ? "" : license;
            // The company key is passed as its decimal text, e.g. 12345 becomes "12345". The
            // symbol is the one saved from source 15 message 2 on an earlier run.
            int ret = nativeAuth.setAuthInfo(companyid, String.valueOf(comapnykey), appid, license, pucSymbol);
            // Status 999 only marks wrongPackage; setup carries on, and login reports the error to
            // the callback.
            if (999 == ret) {
                wrongPackage = true;
            }
            // The message loop is started before the modules initialise and before this object
            // registers for sources 0, 15 and 32.
            CbpSys.initMsgLoop();
            nativeAuth.init();
            command.init();
            command.setInternalCommandListener(internalCommandLister);
            media.init();
            streamerInfoMgr.init();
            CbpSys.registerCallBack(0, this);
            CbpSys.registerCallBack(15, this);
            CbpSys.registerCallBack(32, this);
            // Pushes the local IP once here; connectionChangeReceiver pushes it again after each
            // connectivity change.
            setLocalIp(appContext);
            nativeDevice.setLanguage(AppUtil.getDefaultRvsLanguage());
            nativeDevice.setOsVersion("Android-" + Build.VERSION.RELEASE);
            isInit = true;
        }
    }

    /**
     * 获取库版本
     *
     * @return 库版本号
     */
    public String getRvsVersion() {
        return nativeBase.getSDKVersion();
    }

    /**
     * 获得虚拟ID
     *
     * @return
     */
    public long getCID() {
        // Returns 0 when the native CID is null or contains non-digit characters; for example
        // "1024" gives 1024 and "ab12" gives 0.
        return nativeDevice.getCid() == null || !TextUtils.isDigitsOnly(nativeDevice.getCid()) ? 0
                : Long.valueOf(nativeDevice.getCid());
    }

    /**
     * 设置登录回调函数
     *
     * @param viewerCallback 登录回调监听
     */
    public void setCallBack(ViewerCallback viewerCallback) {
        this.viewerCallback = viewerCallback;
    }

    /**
     * 设置推送令牌
     *
     * @param token 推送令牌
     */
    public void setPushToken(String token) {
        nativeDevice.setPushToken(token);
    }

    /**
     * 设置流媒体状态监听
     *
     * @param streamerStateListener 流媒体状态监听
     */
    public void setStreamerStateListener(StreamerStateListener streamerStateListener) {
        this.streamerStateListener = streamerStateListener;
    }

    /**
     * 发起进行登录，通过 onLoginResult 回调登录认证结果
     */
    public void login() {
        // With wrongPackage set, the callback first gets state 3 and error 999; nativeAuth.start()
        // is still called in either case.
        if (wrongPackage && null != viewerCallback) {
            viewerCallback.onLoginResult(LoginState.valueOfInt(3), 0,
                    LoginError.valueOfInt(999));
        }
        nativeAuth.start();
    }

    /**
     * 发起进行退出登录
     */
    public void logout() {
        nativeAuth.stop();
    }

    /**
     * 快速直连 streamer
     *
     * @param streamerCID 远端channel号
     * @return true：操作成功，false：操作失败
     */
    public boolean connectQuickStreamer(long streamerCID, String user, String password) {
        // Any nonzero native status maps to false.
        int ret = nativeAuth.quickSetAvsCid(streamerCID, user, password);
        if (0 != ret) {
            return false;
        }
        return true;
    }

    /**
     * 指定 streamer 账号进行连接
     *
     * @param streamerCID 远端channel号
     * @param user streamer配置的用户名
     * @param password streamer配置的用户密码
     * @return true：操作成功，false：操作失败
     */
    public boolean connectStreamer(long streamerCID, String user, String password) {
        int ret = nativeAuth.setAvsCid(streamerCID, user, password);
        if (0 != ret) {
            return false;
        }
        return true;
    }

    /**
     * 断开 streamer 连接
     *
     * @param streamerCID 设置的远端channel号
     * @return true：操作成功，false：操作失败
     */
    public boolean disconnectStreamer(long streamerCID) {
        int ret = nativeAuth.delAvsCid(streamerCID);
        if (ret != 0) {
            return false;
        }
        return true;
    }

    /**
     * 启动局域网搜索
     *
     * @param lanSearchCallback 局域网搜索回调
     */
    public void lanSearchStreamer(LanSearchCallback lanSearchCallback) {
        nativeAuth.setLanSearchResultCallback(lanSearchCallback);
        nativeAuth.startLansearch();
    }

    /**
     * 停止局域网搜索
     */
    public void stopLanSearchStreamer() {
        nativeAuth.stopLansearch();
    }

    /**
     * 检查做远程的设备，和该设备是否在同一个局域网内 <br>
     *
     * @param remoteCID 远程设备的ID
     * @return true：同一局域网，否则false
     */

    public boolean checkSameLanNetwork(long remoteCID) {
        return nativeAuth.checkSameLanNetWork(remoteCID);
    }

    /**
     * 获取流媒体地理位置，结果通过监听回调
     *
     * @param remoteCID 远程设备的ID
     * @param l 位置监听
     */
    public boolean getStreamerLocation(long remoteCID, StreamerLocationListener l) {
        // The listener goes into a single field, so a newer request replaces the listener of an
        // earlier one. The reply comes back through internalCommandLister as type 2.
        streamerLocationListener = l;
        String command = "GET_STREAMER_LOCATION";
        // The request text is encoded with the platform default charset and sent as internal
        // command type 1.
        return this.command.sendInternalCommand(remoteCID, 1, 0,
                command.getBytes(), null);
    }

    public boolean activateCloudService(long remoteCID) {
        // Native status 0 means success.
        return nativeAuth.setCloudBegin(remoteCID) == 0;
    }
    
    /**
     * Demo Camera
     * @param callback
     */
    public void setDemoCameraListListener(DemoCameraListCallback callback) {
        demoCameraListCallback = callback;
    }

    /**
     * 获取网络类型
     * @param remoteCID
     * @return 
     */
    public RvsPerrConnType getRvsPerrConnType(long remoteCID) {
        int ret = nativeAuth.getPerrConnType(remoteCID);
        // The raw native connection type is mapped to the enum by its integer value.
        return RvsPerrConnType.valueOfInt(ret);
    }
    
    /**
     * 开启log，包括jni、avs protocol的 log
     *
     * @param enable true:开启，false:关闭
     */
    public void setDebugEnable(boolean enable) {
        nativeBase.enableDebug(enable);
        AvsLog.enableLog(enable);
    }
    /**
     * 
     * @param isLanNetwork 判断是否是同一局域网内
     */
    public void setLanEnable(boolean isLanNetwork){
    	// Native network status is 1 for the same LAN and 0 otherwise.
    	if(isLanNetwork){
    		
    		nativeAuth.setNetWorkStatus(1);
    	}else{

    		nativeAuth.setNetWorkStatus(0);
    	}
    }
    
    /**
     * 关闭log
     */
    public void closeLog() {
    	
    	nativeBase.closeLog();
    }

    /**
     * Set in setLoginInfo when setAuthInfo returns 999 and read by login.
     */
    private boolean wrongPackage = false;

    @Override
    public int onRecvMsg(CbpMessage uspMsg) {
        switch (uspMsg.getSrcPid()) {
        case 0:
            handleBaseMsg(uspMsg);
            break;
        case 15:
            handleLoginMsg(uspMsg);
            break;
        case 32:
            handleCbrrMsg(uspMsg);
            break;
        default:
            break;
        }
        return 0;
    }

    /**
     * Type 2 is a location reply, parsed into latitude and longitude and passed to the listener
     * stored by getStreamerLocation.
     */
    private CustomCommandListener internalCommandLister = new CustomCommandListener() {

        @Override
        public void onCustomCommandListener(long remoteCID, int type, String command) {
            switch (type) {
            case 2: {
                InternalCommand.StreamerLocationCommand.StreamerLocation location =
                        InternalCommand.StreamerLocationCommand.Get.getLocation(command);
                streamerLocationListener.onGetStreamerLocation(location.latitude, location.longitude);
            }
                break;
            default:
                break;
            }
        }
    };

    /**
     * 设置事件回调函数处理
     *
     * @param uspMsg 回调建navtive事件处理
     */
    private void handleBaseMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
        // Message 6 holds the new CID as text in string field 6, which is converted to a Long
        // before the callback.
        case 6: {
            if (viewerCallback != null) {
                viewerCallback.onUpdateCID(Long.valueOf(uspMsg.getStr(6)));
            }
        }
            break;
        default:
            break;
        }
    }

    private void handleLoginMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
        case 0: {
            if (viewerCallback != null) {
                // Fields: 0 login state, 1 auth progress, 2 login error. On CONNECTED with an app
                // version set, that version is sent to native device info before the result is
                // reported.
                final LoginState loginState = LoginState.valueOfInt(uspMsg.getUI(0, 0));
                if ((loginState == LoginState.CONNECTED) && (appVersion != null)) {
                    nativeDevice.setVersion(appVersion);
                }
                int authProgress = uspMsg.getUI(1, 0);
                int loginError = uspMsg.getUI(2, 0);
                viewerCallback.onLoginResult(loginState, authProgress, LoginError.valueOfInt(loginError));
                AvsLog.i(Viewer.class, "handleLoginMsg()",
                        "LoginState = " + loginState.toString() + "AuthorProgress = "
                                + AuthorProgress.valueOfInt(authProgress).toString() + "LoginError = "
                                + LoginError.valueOfInt(loginError));
            }
        }
            break;
        case 2: {
            // Message 2 saves the symbol string, and the next setLoginInfo reads it back and
            // passes it to setAuthInfo.
            SymbolPersistTool.saveAvsSymbol(uspMsg.getStr(0));
        }
            break;
        case 3: {
            if (streamerStateListener != null) {
                // Message 3 carries the remote CID in field 0 and the config state in field 1.
                final long remoteCID = uspMsg.getXXLSIZE(0, 0);
                int configState = uspMsg.getUI(1, 0);
                streamerStateListener.onStreamerConfigState(remoteCID, StreamerConfigState.valueOfInt(configState));
            }
        }
            break;
        case 4: {
            // Message 4 carries presence; although the check also accepts a set viewerCallback,
            // only streamerStateListener is called.
            if ((streamerStateListener != null) || (viewerCallback != null)) {
                final long remoteCID = uspMsg.getXXLSIZE(0, 0);
                int state = uspMsg.getUI(1, 0);
                if (streamerStateListener != null) {
                    streamerStateListener.onStreamerPresenceState(remoteCID, StreamerPresenceState.valueOfInt(state));
                }
            }
        }
            break;
        default:
            break;
        }
    }

    private void handleCbrrMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
        case 2: {
            if (demoCameraListCallback != null) {
                // Message 2 from source 32: field 10 holds the camera count and handle 8 points to
                // native data, which nativeAuth turns into the info array.
                int cameraNumber = uspMsg.getUI(10, 0);
                long garray = uspMsg.getHandle(8);
                DemoCameraInfo[] infos = nativeAuth.getDemoCamerainfo(garray, cameraNumber);
                demoCameraListCallback.cameraList(infos);
            }
        }
            break;
        default:
            break;
        }
    }

    /**
     * Sends the local IP from NetUtil to native auth.
     */
    public void setLocalIp(Context context) {
        nativeAuth.setLoacalIp(NetUtil.getLocalIp());
    }

    /**
     * Each connectivity broadcast logs the change and resends the local IP, so the native layer
     * follows network switches.
     */
    private BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AvsLog.i(Viewer.class, "connectionChangeReceiver : onReceive()", "network changed...");
            setLocalIp(context);
        }
    };

}
