/*
 * Sends JSON requests by HTTP POST to two kinds of endpoint: a single platform root, where a
 * command name picks the operation, and a device service reached by IP, port 7777 and a path. init
 * must run first, because both post methods throw IllegalStateException until the application
 * context is bound. Each post turns the params into JSON with Gson, reads the reply as UTF-8 text,
 * parses it into the caller's result class, and throws CodeException unless the reply's status
 * code is "0". The paged doPost overloads add paging keys to a copy of the caller's map and then
 * delegate, and requestUpdate fetches a URL as a stream with an optional second attempt.
 */
package com.tordalia.roadlens.manager;

import android.content.Context;
import android.text.TextUtils;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.entity.SuperInfo;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import evvirel.commons.net.http.HttpConnectionManager;
import evvirel.commons.net.http.HttpResponseResultStream;
import evvirel.commons.util.CodeException;
import evvirel.commons.util.LogManager;

public class NetManager {
    public static final String SERVICE_UP_LOAD = "https://files.example/fs/roadlens/upload";

    /**
     * Error code carried by the CodeException that requestUpdate throws when the GET fails.
     */
    public static final String CODE_IOEXCEPTION = "-100";
    public static String CODE_DESC_IOEXCEPTION;
    private static final String PLANT_CAREYES_ROOT = "http://";
    private static final String CAREYES_PORT = ":7777";

    /**
     * Endpoint for every command-style doPost, read from the configured environment when the class
     * loads; it is public and not final, so assigning it changes where later requests go.
     */
    public static String PLANT_ROOT = Constants.APP_ROADLENS_ENVIRONMENT.getPlantRoot();
    public static String CAREYES_IP = "";

    /**
     * 获取服务
     */
    public static final String CMD_GET_LAST = "roadlenLocationLastResource";
    /**
     * Values for the "cmd" field that doPost sends; the server picks the operation by this name.
     */
    public static final String CMD_NOTIFY_SAAS_PAYMENT = "appUpdateOrderPayment";
    public static final String CMD_FLUX_PKG_LIST = "roadlenAppGetVehicleAdditionFluxPackageList";
    public static final String CMD_USER_FLOW_BUY = "roadlenVehicleUseAdditionFluxPackageLogList";
    public static final String CMD_FLUX_DAY_RECORD = "roadlenAppVehicleDailyFluxRecordList";
    public static final String CMD_FLUX_MONTH_RECORD = "roadlenAppVehicleMonthFluxRecordList";
    public static final String CMD_FLUX_SERVICE = "roadlenObjFluxServiceContract";
    public static final String CMD_DrviceResourceExists = "roadlenDrviceResourceExists";
    /**
     * 拓展相关
     */
    public static final String CMD_USER_AD = "roadlenAppUserAdvertList";
    public static final String CMD_MAPICON = "roadlenAppMapIconList";
    /**
     * 相册服务
     */
    public static final String CMD_GET_FILE_LIST = "roadlenDeviceResourceList";
    public static final String CMD_GET_PLAYURL = "roadlenGetResourceURL";
    public static final String CMD_USER_RESOURCE = "roadlenUserResource";
    public static final String CMD_DEL_FILES = "roadlenDelDeviceResources";
    public static final String CMD_SHARE_LOCATION = "roadlenResourceShareLocationRankList";
    /**
     * 上报通知
     */
    public static final String CMD_GLANCE_COUNT_NOTITY = "roadlenUserTakealookConsume";
    /**
     * 瞄一眼套餐相关
     */
    public static final String CMD_GLANCE_PKG = "roadlenAppGetTakealookPackageList";
    public static final String CMD_GLANCE_BUG_PKG = "roadlenStartAddTakealookCountOrderPayment";
    public static final String CMD_CAR_INFO = "roadlenDeviceVehicleOtherInfo";
    public static final String CMD_SHARE = "roadlenGetVideoResourceShareURL";
    public static final String CMD_CAMERA = "roadlenDeviceResourceRequest";
    public static final String CMD_CHECK_TASK = "roadlenDeviceResourceRequestTaskStatus";
    public static final String CMD_UPDATE_ROADLENEXCHANGETACHOGRAPH = "roadlenExchangeTachograph";
    public static final String CMD_SET_ROADLENS_SHARE = "roadlenUpdateDeviceShare";
    public static final String CMD_DEV_ONLINESTATUS = "roadlenGetVehicleDeviceOnlineStatus";
    public static final String CMD_SCORECHARGEEYESSERVICE = "scoreChargeEyesService";
    public static final String CMD_GLANCE_BUG_PKG_RECORD = "roadlenUserTakealookConsumeLogList";
    public static final String CMD_PAY = "roadlenStartAddFluxOrderPayment";

    public static final String CMD_CAR_COLLISION = "roadlenDeviceHitEventResourceList";

    /**
     * careyes
     */
    public static final String SERVICE_CAREYES_TAKE_MEDIA = "/careyes/take_media";
    /**
     * Paths that doCareyesPost and getCareyesUrl append to the device-service root.
     */
    public static final String SERVICE_CAREYES_QUERY_TASK = "/careyes/query_task";
    public static final String SERVICE_CAREYES_AUTH = "/careyes/auth";
    public static final String SERVICE_CAREYES_VIDEO_LIST = "/careyes/video_list";
    public static final String SERVICE_CAREYES_DEL_VIDEO = "/careyes/delete_video";
    public static final String SERVICE_CAREYES_SET_WIFI_AP_PWD = "/careyes/set_wifi_ap_pwd";
    public static final String SERVICE_CAREYES_GET_WIFI_AP_INFO = "/careyes/get_wifi_ap_info";
    public static final String SERVICE_CAREYES_GET_ADDRESS = "/careyes/gps_message";
    public static final String SERVICE_CAREYES_GET_SPEED = "/careyes/get_speed";
    public static final String SERVICE_CAREYES_MED_COUNT = "/careyes/media_count";
    public static final String SERVICE_CAREYES_SET_VOLUME = "/careyes/set_volume";
    public static final String SERVICE_CAREYES_GET_VOLUME = "/careyes/get_volume";
    public static final String SERVICE_CAREYES_SET_PARAM = "/careyes/set_param";
    public static final String SERVICE_CAREYES_QUERY_PARAM = "/careyes/query_param";

    /**
     * One shared Gson instance serializes request params and parses every reply.
     */
    private static final Gson GSON = new Gson();
    /**
     * Timeout value passed to every HTTP call made here.
     */
    private static final int REQUEST_TIMEOUT = 10000;
    /**
     * Set by init; the post methods check only this field to make sure init ran.
     */
    private static Context APP_CONTEXT = null;
    /**
     * Turns on logging of request bodies, device URLs and raw replies.
     */
    private static boolean isDebug = false;

    private NetManager() {
    }

    /**
     * Binds the library's HTTP manager to the context and turns off cookie acceptance; the stored
     * value is the application context, not the one passed in, so no Activity is held.
     */
    public static void init(Context context) {
        HttpConnectionManager.bindApplicationContext(context);
        HttpConnectionManager.setAcceptCookie(false);
        APP_CONTEXT = context.getApplicationContext();
    }

    /**
     * Posts {"cmd": cmd, "params": params as JSON} to PLANT_ROOT and returns the parsed reply only
     * when its result field is "0"; any other code, including a missing one, becomes a
     * CodeException.
     */
    public static <T extends SuperInfo> T doPost(String cmd, Object params, Class<T> rstClz) throws IOException, CodeException {
        if (APP_CONTEXT == null) {
            throw new IllegalStateException("call init(context) first.");
        }
        String result;
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty or null cmd is left out of the body instead of being sent blank.
            if (!TextUtils.isEmpty(cmd)) {
                jsonObject.put("cmd", cmd);
            }
            // params passes through Gson first, so a bean or map becomes a nested object; for
            // example, the map {pageNo=2} with a String value gives "params":{"pageNo":"2"}.
            if (params != null) {
                jsonObject.put("params", new JSONObject(GSON.toJson(params)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isDebug) {
            LogManager.logE(NetManager.class, "dopost request =" + jsonObject.toString());
        }
        // The body is sent as UTF-8 bytes and the reply is decoded as UTF-8; network errors
        // propagate as IOException.
        result = HttpConnectionManager.doPost(PLANT_ROOT, true, REQUEST_TIMEOUT, null, new ByteArrayInputStream(jsonObject.toString().getBytes("UTF-8")), true).getDataString("UTF-8");
        if (isDebug) {
            LogManager.logE(NetManager.class, "dopost result =" + result);
        }
        // rstClz must extend SuperInfo, whose result and resultNote fields hold the status code
        // and message checked below.
        T resultInfo = GSON.fromJson(result, rstClz);
        String code = resultInfo.result;
        if (!"0".equals(code)) {
            // A missing code is reported as "UNKNOWN" and a missing note as a fixed fallback
            // message, so the exception always carries both.
            if (code == null) {
                code = "UNKNOWN";
            }
            String desc = resultInfo.resultNote;
            if (desc == null) {
                desc = "发生错误，请稍后再试";
            }
            throw new CodeException(code, desc);
        }
        return resultInfo;
    }

    /**
     * Follows the same flow as doPost, but the URL is built from CAREYES_IP and postUrl, the
     * params form the whole body, and the status comes from the code and desc fields; the parsed
     * reply is attached to the CodeException so the caller can inspect it.
     */
    public static <T extends CareyesSuperInfo> T doCareyesPost(String postUrl, Object params, Class<T> rstClz) throws IOException, CodeException {
        if (APP_CONTEXT == null) {
            throw new IllegalStateException("call init(context) first.");
        }
        String result;
        JSONObject jsonObject = new JSONObject();
        try {
            // params becomes the body directly, with no cmd wrapper; if the conversion fails, the
            // empty object is sent.
            jsonObject = new JSONObject(GSON.toJson(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isDebug) {
            LogManager.logE(NetManager.class, "dopost careyes request =" + jsonObject.toString());
            LogManager.logE(NetManager.class, "dopost careyes url =" + PLANT_CAREYES_ROOT + CAREYES_IP + CAREYES_PORT + postUrl);
        }
        result = HttpConnectionManager.doPost(PLANT_CAREYES_ROOT + CAREYES_IP + CAREYES_PORT + postUrl, true, REQUEST_TIMEOUT, null, new ByteArrayInputStream(jsonObject.toString().getBytes("UTF-8")), true).getDataString("UTF-8");
        if (isDebug) {
            LogManager.logE(NetManager.class, "dopost careyes result =" + result);
        }
        T resultInfo = GSON.fromJson(result, rstClz);
        String code = resultInfo.code;
        if (!"0".equals(code)) {
            if (code == null) {
                code = "UNKNOWN";
            }
            String desc = resultInfo.desc;
            if (desc == null) {
                desc = "发生错误，请稍后再试";
            }
            throw new CodeException(code, desc, resultInfo);
        }
        return resultInfo;
    }

    /**
     * Copies params so the caller's map is left unchanged, adds pageNo and onePageNum, and
     * delegates to the Object overload; a null map gives a body with only the paging keys. For
     * example, pageNum "1" and pageRows "20" add "pageNo":"1" and "onePageNum":"20".
     */
    public static <T extends SuperInfo> T doPost(String cmd, Map<String, String> params, String pageNum, String pageRows, Class<T> rstClz) throws IOException, CodeException {
        Map<String, String> newQuery;
        if (params == null) {
            newQuery = new HashMap<String, String>();
        } else {
            newQuery = new HashMap<String, String>(params);
        }
        newQuery.put("pageNo", pageNum);
        newQuery.put("onePageNum", pageRows);
        return doPost(cmd, newQuery, rstClz);
    }

    /**
     * Works like the overload above but sets only pageNo, so onePageNum is sent only if params
     * already holds it.
     */
    public static <T extends SuperInfo> T doPost(String cmd, Map<String, String> params, String pageNum, Class<T> rstClz) throws IOException, CodeException {
        Map<String, String> newQuery;
        if (params == null) {
            newQuery = new HashMap<String, String>();
        } else {
            newQuery = new HashMap<String, String>(params);
        }
        newQuery.put("pageNo", pageNum);
        return doPost(cmd, newQuery, rstClz);
    }

    /**
     * Builds the device-service URL for a path without sending any request.
     */
    public static String getCareyesUrl(String postStr) {
        return PLANT_CAREYES_ROOT + CAREYES_IP + CAREYES_PORT + postStr;
    }

    /**
     * Trims url and GETs it as a stream; when retry is true, a failed first attempt is logged and
     * tried once more, and the last IOException is wrapped in a CodeException with
     * CODE_IOEXCEPTION.
     */
    public static HttpResponseResultStream requestUpdate(String url, boolean retry) throws CodeException {
        HttpResponseResultStream response;
        url = url.trim();
        try {
            response = HttpConnectionManager.doGetForStream(url, true, REQUEST_TIMEOUT, null);
        } catch (IOException e1) {
            if (retry) {
                LogManager.logE(NetManager.class, "download  IOException occurred,would try again...", e1);
                try {
                    response = HttpConnectionManager.doGetForStream(url, true, REQUEST_TIMEOUT, null);
                } catch (IOException e2) {
                    throw new CodeException(CODE_IOEXCEPTION, CODE_DESC_IOEXCEPTION, e2);
                }
            } else {
                throw new CodeException(CODE_IOEXCEPTION, CODE_DESC_IOEXCEPTION, e1);
            }

        }
        return response;

    }
}
