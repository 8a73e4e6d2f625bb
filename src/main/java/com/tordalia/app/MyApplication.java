/*
 * Sets up shared services when the app process starts: location, the ActiveAndroid database with
 * three navigation models, default HTTPS settings, the image loader, preference wrappers, device
 * identifiers and Umeng push handlers. It also holds static state used across the app: server URLs
 * read from the RELEASE config, lazily created preference wrappers, a map of unread counts per
 * message type, and a one-shot transfer map. Push clicks open activities chosen by msgType, while
 * custom push messages update the stored navigation state and post UpdateCurrentStateEvent on
 * EventBus. The static getters rely on APP_CONTEXT, which onCreate sets.
 */
package com.tordalia.app;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.event.UpdateCurrentStateEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.pref.AddressPrefenrence;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.service.MessageService;
import com.tordalia.app.ui.activity.InsureSOSMapActivity;
import com.tordalia.app.ui.activity.MainMerchantActivity;
import com.tordalia.app.ui.activity.MessageListActivity;
import com.tordalia.app.ui.activity.NavigationReceiveActivity;
import com.tordalia.app.ui.activity.SosPositionListActivity;
import com.tordalia.app.ui.activity.message.DNAMessageType;
import com.tordalia.app.ui.activity.shake.NaviLpnoModel;
import com.tordalia.app.ui.activity.shake.NaviMobileModel;
import com.tordalia.app.ui.activity.shake.NaviVehicleAliasModel;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.service.PhotoDownloadService;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.util.download.FileInfoDao;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import de.duenndns.ssl.MemorizingTrustManager;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends MultiDexApplication {

	public static final int CONFIG = Constants.RELEASE;

	/**
	 * Slot indexes follow Constants: 0 base API, 1 city query, 2 version query.
	 */
	public static String base_url = Constants.getConfig(CONFIG, 0);
	public static String peccquery_url = Constants.getConfig(CONFIG, 1);
	public static String peccquery_update_url = Constants.getConfig(CONFIG, 2);
	/**
	 * Slots 3 to 7 are null in every Constants array, so these five fields start out null.
	 */
	public static String CHAT_URL = Constants.getConfig(CONFIG, 3);
	public static String UPFILE_URL = Constants.getConfig(CONFIG, 4);
	public static String XMPP_CUSTOMSERVER = Constants.getConfig(CONFIG, 5);
	public static String XMPP_SERVERNAME = Constants.getConfig(CONFIG, 6);
	public static String XMPP_RESOURSE = Constants.getConfig(CONFIG, 7);
	/**
	 * For RELEASE, base_url already ends in "/saasapi", so APP_URL ends in "/saasapi/saasapi".
	 */
	public static String APP_URL = base_url + "/saasapi";
	public static String pecc_url = base_url + "/peccancy";
	public static String help_service_url = base_url + "/serviceitem.html";
	/**
	 * Both are %s templates; the first takes latitude, then longitude.
	 */
	public static String daijia_url = "http://h.aidaijia.com/redirect?s=YOUR_AIDAIJIA_KEY&lat=%s&lon=%s&&coordtype=gcj02";
	public static String picc_QR_code_url = "http://wx.insurer.example/weixin/memberPage/pointexchange.html?serviceType=1&userId=%s&code=%s&vehicleId=%s&point=%s&mobile=%s&name=%s&cityId=%s&servicePoint=%s&authId=%s";

	public static Context APP_CONTEXT;
	public static InputMethodManager imm;
	private static InitPrefenrence mInitPref;
	private static CarInfo defaultCar;

	/**
	 * Reads the car at defalutPriIndex in the user's privateCars and caches it; returns null when
	 * the list is null or the index is past its end, and keeps retrying on later calls until a car
	 * is found. Passing null to setDefaultCar makes the next call read the preferences again.
	 */
	public static CarInfo getDefaultCar() {
		if (defaultCar == null) {
			UserPrefenrence usepre = getPref();
			if (usepre.privateCars != null && usepre.defalutPriIndex < usepre.privateCars.size())
				defaultCar = usepre.privateCars.get(usepre.defalutPriIndex);
		}
		return defaultCar;
	}

	public static void setDefaultCar(CarInfo car) {
		defaultCar = car;
	}

	private static AddressPrefenrence addressPref;
	public static DisplayImageOptions options;
	public static final String deviceName = Build.MODEL;
	public static final String sdk = Build.VERSION.SDK;
	public static int screenWidth;
	public static int screenHeight;
	public static int MAPZOOM = 15;
	public static String imei;
	public static String mac;
	public static String imsi;

	private static UserPrefenrence mPref;
	private static NavigatePrefenrence mNavPref;
	public MemorizingTrustManager mMTM;
	/**
	 * One-shot handoff between screens: getFromTransfer removes a key once it has been read.
	 */
	private static Map<String, Object> transfer = new HashMap<String, Object>();

	public static final String Close_ACTIVITY = "com.tordalia.close.receiver";
	public static final String MSG_RECIVIER = "com.tordalia.msg.receiver";
	public static final String MERCHANT_MSG_RECIVIER = "com.tordalia.msg.merchant.receiver";
	public static final String CARS_RECIVIER = "com.tordalia.cars.receiver";
	public static final String CARS_ASSESS_RECIVIER = "com.tordalia.carassess.receiver";
	public final static String YinLianMode = "00";// 银联mode
	public static String VERSIONNAME;
	public static final String SPADMINPRO = "SpAdminPro";
	/**
	 * Keys are message-type strings and values are unread counts; both push handlers overwrite
	 * entries from their number and msgTypes extras.
	 */
	public static HashMap<String, Integer> messageCounts = new HashMap<String, Integer>();
	private static int messageAll = 0;

	/**
	 * Adds up the counts for every type that DNAMessageType.getTypes returns, except positions 0
	 * and 8; types with no entry add nothing. Example: counts of 3 and 4 at positions 1 and 2 plus
	 * 9 at position 8 give 7, and the total is also kept in messageAll.
	 */
	public static int getMessageAllCount() {
		if (messageCounts != null) {
			Integer[] mType = DNAMessageType.getTypes();
			int temp = 0;
			for (int i = 0; i < mType.length; i++) {
				Integer s = 0;
				// Positions 0 and 8 keep s at 0, so those types never add to the total.
				if (i != 0 && i != 8)
					s = messageCounts.get(String.valueOf(mType[i]));
				if (s != null)
					temp = temp + s;
			}
			messageAll = temp;
			return messageAll;
		}
		return 0;
	}

	public static String mRelationId = "";// 开启导航的id
	public static String mParentId = "";// 接收方id
	public static boolean mFlag = false;// 开启导航更新currentState
	public static int notificationNum = 0; // 导航已开启消息通知数量
	public static File mCurrentPhotoFile;// 照相机拍照得到的图片

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("test", "Myapplication onCreate");
		LocManager.init(this);
		// Must be set before any static getter below runs, since each one builds its wrapper from
		// APP_CONTEXT.
		APP_CONTEXT = getApplicationContext();
		// Registers the three navigation model tables before anything queries them.
		initActiveAndroid();
		initHttps();

		// 图片加载OPTION
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
		        .memoryCacheSize(2 * 1024 * 1024)// 内存大小
		        .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
		        .tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// 2 MB memory cache, only one size per image kept in memory, MD5-hashed disk file names,
		// and LIFO order so the most recently requested image loads first; threads run at priority
		// NORM_PRIORITY - 2, that is 3.
		ImageLoader.getInstance().init(config);

		// 获取用户信息SP文件
		mPref = new UserPrefenrence(UserPrefenrence.getSharedPreferences(this));

		mInitPref = new InitPrefenrence(getApplicationContext());
		imei = AndroidUtils.getIMEI(getApplicationContext());
		mac = AndroidUtils.getLocalMacAddress(getApplicationContext());
		imsi = AndroidUtils.getIMSI(getApplicationContext());
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mMTM = new MemorizingTrustManager(this);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(false);
		// Runs when the user taps a push notification: opens a screen chosen by msgType, then
		// updates the unread counts from the extras.
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				String relationId = null;
				String msgType = null;
				String number = null;
				String msgTypes = null;
				// 每条消息的接收方
				String recvUserId = null;
				for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
					if (entry.getKey().equals("relationId"))
						relationId = entry.getValue();
					if (entry.getKey().equals("msgType"))
						msgType = entry.getValue();
					if (entry.getKey().equals("msgTypes"))
						msgTypes = entry.getValue();
					if (entry.getKey().equals("number"))
						number = entry.getValue();
					if (entry.getKey().equals("recvUserId"))
						recvUserId = entry.getValue();
				}
				Intent it = null;
				// The SOS intents of the first two branches are started in a new task.
				if ("31".equals(msgType)) {
					it = new Intent(context, SosPositionListActivity.class);
					context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} else if ("32".equals(msgType)) {
					it = new Intent(context, InsureSOSMapActivity.class);
					context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} else if ("50".equals(msgType)) {
					// Opens only when relationId is present and recvUserId equals the logged-in
					// userId; otherwise the tap opens nothing.
					if (!TextUtils.isEmpty(relationId) && recvUserId.equals(getPref().userId))
						context.startActivity(it = new Intent(context, NavigationReceiveActivity.class).putExtra("relationId", relationId)
						        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} else {
					// For the merchant admin role, if MainMerchantActivity is on top and the app
					// is in the foreground, a broadcast lets that screen refresh instead of
					// starting a new one; otherwise the list opens with flag set to true.
					if (SPADMINPRO.equals(getPref().roleId)) {
						if (ActivityStack.getActivityManager().isLastActivity(MainMerchantActivity.class) && isRunningForeground(context)) {
							Intent intent = new Intent(MERCHANT_MSG_RECIVIER);
							sendBroadcast(intent);
						} else {
							it = new Intent(context, MessageListActivity.class);
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							it.putExtra("flag", true);
							it.putExtra("msgType", msgType);
							context.startActivity(it);
						}
					} else {
						it = new Intent(context, MessageListActivity.class);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						it.putExtra("msgType", msgType);
						context.startActivity(it);
					}

				}

				// number and msgTypes are parallel comma lists; for example number "3,5" with
				// msgTypes "2,4" stores "2" to 3 and "4" to 5. msgTypes needs at least as many
				// entries as number, and each entry of number must parse as an int.
				int tempcount = 0;
				if (!TextUtils.isEmpty(number)) {
					if (messageCounts == null) {
						messageCounts = new HashMap<String, Integer>();
					}
					String[] numbers = number.split(",");
					String[] msgTypesStr = msgTypes.split(",");
					for (int i = 0; i < numbers.length; i++) {

						int temp = Integer.parseInt(numbers[i]);
						messageCounts.put(msgTypesStr[i], temp);
					}
					tempcount = getMessageAllCount();
				}
				// The refresh broadcast is sent only when the total after the update is above
				// zero.
				if (tempcount > 0) {
					Intent intent = new Intent(MSG_RECIVIER);
					sendBroadcast(intent);
				}
			}
		};

		// Handles custom and notification pushes that arrive while the app is running.
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage message) {
				String msgType = null;
				String msg = null;
				String recvUserId = null;
				String taskId = null;
				// Any missing key throws JSONException and stops reading there; msgType and msg
				// are reset to null, but recvUserId keeps a value read before the failure. When
				// relationId is missing, taskId stays null and no state is changed.
				try {
					JSONObject json = new JSONObject(message.custom);
					msgType = json.getString("msgType");
					msg = json.getString("msg");
					recvUserId = json.getString("recvUserId");
					taskId = json.getString("relationId");
				} catch (JSONException e) {
					msgType = null;
					msg = null;
					e.printStackTrace();
				}
				Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
				SharedPreferences sharePref = NavigatePrefenrence.getSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = sharePref.edit();
				// State changes only when the push's relationId matches the stored navigation
				// taskId, its recvUserId matches the stored one and the stored status is not "2".
				// Type 51 stores status "1" and posts true; type 52 stores status "2" and posts
				// false. commit writes whenever the taskId matches, even if nothing was put.
				if (taskId != null && !("").equals(taskId) && taskId.equals(MyApplication.getNavPref().taskId)) {
					if (recvUserId != null && !("").equals(recvUserId) && recvUserId.equals(MyApplication.getNavPref().recvUserId)
					        && !"2".equals(MyApplication.getNavPref().currentStatus)) {
						Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
						if ("51".equals(msgType)) {

							editor.putString("currentStatus", "1");
							editor.putString("currentStateWord", "对方已开启导航");
							EventBus.getDefault().post(new UpdateCurrentStateEvent(true));
						} else if ("52".equals(msgType)) {
							editor.putString("currentStatus", "2");
							editor.putString("currentStateWord", "对方已关闭导航");
							EventBus.getDefault().post(new UpdateCurrentStateEvent(false));
						}
					}
					editor.commit();
				}
			}

			@Override
			public void dealWithNotificationMessage(Context context, UMessage msg) {
				// The superclass call runs first so the notification is still shown; after that
				// the unread counts are updated the same way as in the click handler.
				super.dealWithNotificationMessage(context, msg);
				String msgType = null;
				String number = null;
				String msgTypes = null;
				String recvUserId = null;
				for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
					if (entry.getKey().equals("relationId"))
						msgType = entry.getValue();
					if (entry.getKey().equals("msgType"))
						msgType = entry.getValue();
					if (entry.getKey().equals("msgTypes"))
						msgTypes = entry.getValue();
					if (entry.getKey().equals("number"))
						number = entry.getValue();
					if (entry.getKey().equals("recvUserId"))
						recvUserId = entry.getValue();
				}
				int tempcount = 0;
				if (!TextUtils.isEmpty(number)) {
					if (messageCounts == null) {
						messageCounts = new HashMap<String, Integer>();
					}
					String[] numbers = number.split(",");
					String[] msgTypesStr = msgTypes.split(",");
					for (int i = 0; i < numbers.length; i++) {

						int temp = Integer.parseInt(numbers[i]);
						messageCounts.put(msgTypesStr[i], temp);
					}
					tempcount = getMessageAllCount();
				}
				if (tempcount > 0) {
					Intent intent = new Intent(MSG_RECIVIER);
					sendBroadcast(intent);
				}
			}
		};
		mPushAgent.setMessageHandler(messageHandler);
		mPushAgent.setMuteDurationSeconds(10);
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
		mPushAgent.setMergeNotificaiton(false); // 关闭合并通知
		String pkName = getApplicationContext().getPackageName();
		try {
			// Left empty on failure, so getVersion tries the lookup again later.
			VERSIONNAME = getApplicationContext().getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			VERSIONNAME = "";
			e.printStackTrace();
		}

		initPhotoDownload();
	}

	/**
	 * Builds a TLS context with null managers, which makes JSSE use its default key and trust
	 * managers, and installs it as the default HttpsURLConnection socket factory. The hostname
	 * verifier passes each check to the verifier that was the default before this call. If any
	 * step throws, the exception is dropped and the steps after it are skipped.
	 */
	private void initHttps() {
		SSLContext context;
		try {
			context = SSLContext.getInstance("TLS");
			context.init(null, null, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
			HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {// 使用系统默认的域名校验
				@Override
				public boolean verify(String hostname, SSLSession session) {
					return defaultVerifier.verify(hostname, session);
				}
			});
		} catch (final Exception e1) {
		}
	}

	/**
	 * Accepts every client and server certificate chain, because both check methods return without
	 * throwing; getAcceptedIssuers returns null.
	 */
	public class TrustAllManager implements X509TrustManager {
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		}
	}

	/**
	 * Gives the roadlens module this app's context and initializes it, then starts
	 * PhotoDownloadService on a worker thread. That thread moves this device's downloads that were
	 * running or waiting to paused, and its uploads that were running or waiting to paused-upload,
	 * so transfers cut off by the last shutdown do not show as active.
	 */
	private void initPhotoDownload() {
		com.tordalia.roadlens.MyApplication.APP_CONTEXT = this.getApplicationContext();
		com.tordalia.roadlens.MyApplication.init();
		new Thread() {
			public void run() {
				Intent intent = new Intent(getApplicationContext(), PhotoDownloadService.class);
				getApplicationContext().startService(intent);
				FileInfoDao.getInstance().updateStateByTypeAndDeviceId(FileInfo.STATE_DOWNLOAD, FileInfo.STATE_PAUSE, FileInfo.TYPE_DOWNLOAD, SPManager.getDeviceId(com.tordalia.roadlens.MyApplication.APP_CONTEXT));
				FileInfoDao.getInstance().updateStateByTypeAndDeviceId(FileInfo.STATE_WAIT, FileInfo.STATE_PAUSE, FileInfo.TYPE_DOWNLOAD, SPManager.getDeviceId(com.tordalia.roadlens.MyApplication.APP_CONTEXT));
				FileInfoDao.getInstance().updateStateByTypeAndDeviceId(FileInfo.STATE_UPLOADING, FileInfo.STATE_PAUSE_UPLOAD, FileInfo.TYPE_UPLOAD, SPManager.getDeviceId(com.tordalia.roadlens.MyApplication.APP_CONTEXT));
				FileInfoDao.getInstance().updateStateByTypeAndDeviceId(FileInfo.STATE_WAIT_UPLOAD, FileInfo.STATE_PAUSE_UPLOAD, FileInfo.TYPE_UPLOAD, SPManager.getDeviceId(com.tordalia.roadlens.MyApplication.APP_CONTEXT));
			};
		}.start();
	}

	/**
	 * The lazy getters here create their wrapper from APP_CONTEXT, so they need onCreate to have
	 * run first; once created, the wrapper is cached for the life of the process.
	 */
	public static UserPrefenrence getPref() {
		if (mPref == null) {
			mPref = new UserPrefenrence(UserPrefenrence.getSharedPreferences(APP_CONTEXT));
		}
		return mPref;
	}

	public static String getVersion() {
		// Runs the package lookup again only while VERSIONNAME is null or empty, for example after
		// the lookup in onCreate failed.
		if (TextUtils.isEmpty(VERSIONNAME)) {
			String pkName = APP_CONTEXT.getPackageName();
			try {
				VERSIONNAME = APP_CONTEXT.getPackageManager().getPackageInfo(pkName, 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				VERSIONNAME = "";
				e.printStackTrace();
			}
		}
		return VERSIONNAME;
	}

	public static InitPrefenrence getInitPref() {
		if (mInitPref == null) {
			mInitPref = new InitPrefenrence(APP_CONTEXT);
		}
		return mInitPref;
	}

	public static NavigatePrefenrence getNavPref() {
		if (mNavPref == null) {
			mNavPref = new NavigatePrefenrence(NavigatePrefenrence.getSharedPreferences(APP_CONTEXT));
		}
		return mNavPref;
	}

	public static AddressPrefenrence getAddressPref() {
		if (addressPref == null) {
			addressPref = new AddressPrefenrence(AddressPrefenrence.getSharedPreferences(APP_CONTEXT));
		}
		return addressPref;
	}

	/**
	 * Kept so that stopMsgService can cancel the PendingIntent saved by the most recent
	 * startMsgService.
	 */
	PendingIntent mAlarmSender;

	public void startMsgService() {
		mAlarmSender = PendingIntent.getService(this, 0, new Intent(this, MessageService.class), 0x08000000);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		long firstTime = SystemClock.elapsedRealtime();
		// Runs MessageService right away and then every 2 * 60 * 1000 = 120000 ms (two minutes) on
		// the elapsed-time clock, waking the device when needed.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 2 * 60 * 1000, mAlarmSender);
	}

	public void stopMsgService() {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(mAlarmSender);
	}

	public static void putToTransfer(String key, Object val) {
		transfer.put(key, val);
	}

	/**
	 * Returns null when the key is missing or maps to null; a present value is removed, so a
	 * second read of the same key returns null.
	 */
	public static Object getFromTransfer(String key) {
		Object obj = transfer.get(key);
		if (obj != null)
			transfer.remove(key);
		return obj;
	}

	public static MyApplication getApp(Context ctx) {
		return (MyApplication) ctx.getApplicationContext();
	}

	private void initActiveAndroid() {
		Configuration.Builder configurationBuilder = new Configuration.Builder(this);
		configurationBuilder.addModelClasses(NaviMobileModel.class);
		configurationBuilder.addModelClasses(NaviVehicleAliasModel.class);
		configurationBuilder.addModelClasses(NaviLpnoModel.class);
		ActiveAndroid.initialize(configurationBuilder.create());
	}

	/**
	 * 判断前台应用程序是否处于前台显示状态
	 */
	private boolean isRunningForeground(Context context) {
		boolean isRunning = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares the package of the top activity in the most recent task with this app's
		// package.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName())) {
			isRunning = true;
		}
		return isRunning;
	}

	/**
	 * 判断某个应用程序是否在后台运行
	 */
	public static boolean isBackground(Context context) {
		// Returns true only when the process named after this package has IMPORTANCE_BACKGROUND;
		// any other importance, or no matching process, returns false.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

}
