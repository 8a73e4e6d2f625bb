/*
 * Runs one vehicle's dashcam home page, with a live clip fetched through the cloud and a login to
 * the device over its own Wi-Fi. onCreateView takes the device id from the passed CarUnit (saving
 * it) or from the saved preference, wires the buttons, and starts a login when Wi-Fi is up. The
 * static isConnectRoadlens flag is set by connectDevice, cleared when the phone is off the
 * remembered Wi-Fi, and together with the stored token gates the shot and storage-card buttons.
 * Live clips go requestLive, then checkLiveTask every POLLING_TIME until status "6" or TOTAL_TIME,
 * then playLive; shots follow the same status rule in onShotStatus.
 */
package com.tordalia.roadlens.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.CameraCmd;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.CareyesCameraCmd;
import com.tordalia.roadlens.entity.CareyesUser;
import com.tordalia.roadlens.entity.StorageCard;
import com.tordalia.roadlens.entity.TaskStatus;
import com.tordalia.roadlens.loader.CareyesLoginLoader;
import com.tordalia.roadlens.loader.CareyesQueryTaskLoader;
import com.tordalia.roadlens.loader.CayeyesSendCameraLoader;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.manager.UserManager;
import com.tordalia.roadlens.view.MyViewVideo2;

import java.util.Locale;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;

/**
 * 我的路眼首页：实时画面、连接设备、抓拍、相册、存储卡和设置入口。
 * On the device's Wi-Fi it logs in to the device (port 7777 at the Wi-Fi gateway) so the device
 * pages can use its token; the live picture is requested through the cloud for the vehicle's
 * device and played in place.
 */
public class RoadLensHomeFragment extends BaseFragment implements View.OnClickListener {

	/** 是否已登录当前WiFi上的路眼设备 */
	public static boolean isConnectRoadlens = false;
	/** 南京版本为1，设置页据此显示声音开关 */
	public static int isNanJing = 0;
	/** "我的车辆"页正显示时为true，此时恢复页面会继续播放 */
	public static boolean showPlay = false;

	/**
	 * Loader ids; restartLoader with the same id replaces the loader of that kind, so a new login,
	 * shot or shot query supersedes one still running.
	 */
	private static final int LOADER_LOGIN = 0;
	private static final int LOADER_SHOT = 1;
	private static final int LOADER_SHOT_QUERY = 2;
	/** 轮询间隔与总时长(ms) */
	private static final int POLLING_TIME = 2000;
	/**
	 * With 2000 ms polls and 60000 ms in all, a pending request gets roughly 30 status checks
	 * before it counts as failed.
	 */
	private static final int TOTAL_TIME = 60000;
	/** 抓拍指令：拍照 */
	private static final String SHOT_ACTION_PHOTO = "1";
	/** 瞄一眼类型：视频 */
	private static final String CAMERA_TYPE_VIDEO = "2";

	/**
	 * May be null; deviceId then comes from the saved preference and live requests go without a
	 * user id.
	 */
	private CarUnit carUnit;
	private String deviceId;
	/**
	 * Set to null in onDestroyView; the play helpers test for that and do nothing.
	 */
	private MyViewVideo2 mVideoView;
	private ImageView ivPlay;
	private TextView tvVideoTips;
	private TextView tvDeviceStatus;
	private LinearLayout llButtons;
	/**
	 * Address of the last ready live clip; empty until playLive runs, so onStartPlay and
	 * onResumePlay do nothing before a clip exists.
	 */
	private String mPlayUrl;
	/**
	 * Cloud request id of the pending live clip, read by checkLiveTask on each poll.
	 */
	private String mRequestId;
	/**
	 * When the pending live request was accepted; its polls stop once TOTAL_TIME has passed since
	 * then.
	 */
	private long mRequestStart;
	/**
	 * Bound to the looper of the thread that builds the fragment; all delayed status polls run
	 * through it.
	 */
	private Handler mHandler = new Handler();

	/**
	 * One shared Runnable, so removeCallbacks can cancel a pending live poll before a new request
	 * or when the view goes away.
	 */
	private Runnable mLivePolling = new Runnable() {
		@Override
		public void run() {
			checkLiveTask();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_roadlens_home, container, false);
		// Obtains the manager with the application context; the returned instance is not kept
		// here.
		RoadLensManager.getInstance(getActivity().getApplicationContext());
		carUnit = (CarUnit) getSerializable();
		// A device id from the passed vehicle wins and is saved, so a later visit without a
		// vehicle reuses it.
		if (carUnit != null && !TextUtils.isEmpty(carUnit.deviceId)) {
			deviceId = carUnit.deviceId;
			SPManager.setDeviceId(getActivity(), deviceId);
		} else {
			deviceId = SPManager.getDeviceId(getActivity());
		}

		mVideoView = (MyViewVideo2) view.findViewById(R.id.video_live);
		ivPlay = (ImageView) view.findViewById(R.id.iv_play);
		tvVideoTips = (TextView) view.findViewById(R.id.tv_video_tips);
		tvDeviceStatus = (TextView) view.findViewById(R.id.tv_device_status);
		llButtons = (LinearLayout) view.findViewById(R.id.ll_buttons);
		ivPlay.setOnClickListener(this);
		view.findViewById(R.id.iv_fullscreen).setOnClickListener(this);
		view.findViewById(R.id.btn_link).setOnClickListener(this);
		view.findViewById(R.id.btn_shot).setOnClickListener(this);
		view.findViewById(R.id.btn_album).setOnClickListener(this);
		view.findViewById(R.id.btn_sdcard).setOnClickListener(this);
		view.findViewById(R.id.btn_setting).setOnClickListener(this);

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				tvVideoTips.setVisibility(View.GONE);
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so VideoView shows no dialog of its
				// own; the play button reappears for a retry.
				showLiveFailure("画面播放失败，点击重试");
				return true;
			}
		});
		// Tapping the picture toggles pause and resume of the current clip.
		mVideoView.setVideoViewClcik(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoView.isPlaying()) {
					onStopPlay();
				} else {
					onResumePlay();
				}
			}
		});
		// Replays only if mPlayUrl survived from an earlier view of this same fragment; on a first
		// view it is empty and nothing happens.
		onStartPlay();
		showLayoutFor(getResources().getConfiguration().orientation);

		// Login needs both Wi-Fi and a known device id; otherwise the flag is cleared so the
		// device buttons refuse.
		if (isWifiConnected(getActivity()) && !TextUtils.isEmpty(deviceId)) {
			connectDevice();
		} else {
			isConnectRoadlens = false;
			showDeviceStatus();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Being off the remembered Wi-Fi drops the login flag; being on it never sets the flag,
		// only a successful connectDevice does.
		if (!isRoadWifi(getActivity())) {
			isConnectRoadlens = false;
		}
		showDeviceStatus();
		if (showPlay) {
			onResumePlay();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The clip is paused and the play button shown whenever the page leaves the screen.
		onStopPlay();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels a pending live poll and releases the player; nulling the view turns the play
		// helpers into no-ops.
		mHandler.removeCallbacks(mLivePolling);
		mVideoView.stopPlayback();
		mVideoView = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		showLayoutFor(newConfig.orientation);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_play) {
			requestLive();
		} else if (id == R.id.iv_fullscreen) {
			switchFullScreen();
		} else if (id == R.id.btn_link) {
			// Without Wi-Fi the user is sent to the system Wi-Fi settings to join the device's
			// network first.
			if (isWifiConnected(getActivity())) {
				connectDevice();
			} else {
				ToastManager.showShort(getActivity(), R.string.connect_device_tips);
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		} else if (id == R.id.btn_shot) {
			if (checkDeviceLogin()) {
				sendShot();
			}
		} else if (id == R.id.btn_album) {
			startVerticalActivity(getActivity(), getString(R.string.action_bar_picture_title), Constants.TYPE_FRAGMENT_PHOTO, carUnit);
		} else if (id == R.id.btn_sdcard) {
			if (checkDeviceLogin()) {
				// The storage-card page opens on the shot/recorded category, and its title comes
				// from that same category id.
				StorageCard storageCard = new StorageCard();
				storageCard.fileCategory = Constants.StorageCardEnum.TYPE_SHOT_RECORDED.getId();
				startVerticalActivity(getActivity(), getString(Constants.StorageCardEnum.getTypeString(storageCard.fileCategory)),
						Constants.TYPE_FRAGMENT_RECORDED, storageCard);
			}
		} else if (id == R.id.btn_setting) {
			startVerticalActivity(getActivity(), "设置", Constants.TYPE_FRAGMENT_SETTING, carUnit);
		}
	}

	/**
	 * Prepares the last live clip again, e.g. when the page comes back into view.
	 */
	public void onStartPlay() {
		if (mVideoView != null && !TextUtils.isEmpty(mPlayUrl)) {
			mVideoView.setVideoURI(Uri.parse(mPlayUrl));
			// Volume follows the saved sound setting: 1 when sound is on, 0 to mute.
			float volume = SPManager.getVideoSound(getActivity()) ? 1f : 0f;
			mVideoView.setVolume(volume, volume);
		}
	}

	public void onResumePlay() {
		if (mVideoView != null && !TextUtils.isEmpty(mPlayUrl)) {
			ivPlay.setVisibility(View.GONE);
			mVideoView.start();
		}
	}

	public void onStopPlay() {
		// Pauses only a playing clip, so the play button appears only when there is something to
		// resume.
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
			ivPlay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Whether the phone is on the Wi-Fi of the dashcam it last logged in to.
	 */
	public static boolean isRoadWifi(Context context) {
		String ssid = getWifiSsid(context);
		// A null SSID (not on Wi-Fi, or name unknown) gives false; otherwise it must equal the
		// SSID saved in SPManager.
		return !TextUtils.isEmpty(ssid) && ssid.equals(SPManager.getSsid(context));
	}

	private static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network counts as not on Wi-Fi.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static String getWifiSsid(Context context) {
		if (!isWifiConnected(context)) {
			return null;
		}
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		// The UNKNOWN_SSID placeholder is treated like having no name.
		if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
			return null;
		}
		// getSSID带引号，如"\"Roadlens\""
		return info.getSSID().replace("\"", "");
	}

	/**
	 * The device answers at the Wi-Fi gateway, e.g. gateway 0x0101A8C0 gives "192.168.1.1".
	 */
	private static String getGatewayIp(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int gateway = wifiManager.getDhcpInfo().gateway;
		// DhcpInfo holds the first octet in the lowest byte, so the four bytes are read from low
		// to high.
		return String.format(Locale.US, "%d.%d.%d.%d", gateway & 0xff, (gateway >> 8) & 0xff, (gateway >> 16) & 0xff, (gateway >> 24) & 0xff);
	}

	/**
	 * Logs in to the device at the Wi-Fi gateway; on success its token is kept by UserManager and
	 * this Wi-Fi is remembered as the device's.
	 */
	private void connectDevice() {
		// The gateway address goes into NetManager's static field before the login starts; each
		// connect takes it afresh.
		NetManager.CAREYES_IP = getGatewayIp(getActivity());
		tvDeviceStatus.setText("正在连接路眼设备...");
		getLoaderManager().restartLoader(LOADER_LOGIN, null, new BaseLoaderCallbacks<CareyesUser>() {

			@Override
			public Loader<LoaderResult<CareyesUser>> onCreateLoader(int id, Bundle args) {
				return new CareyesLoginLoader(getActivity(), deviceId);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesUser>> loader, CareyesUser user, boolean fromCache) {
				UserManager.setUser(getActivity(), user);
				// Records the SSID the login succeeded on, read at that moment.
				SPManager.setWifiSsid(getActivity(), getWifiSsid(getActivity()));
				isConnectRoadlens = true;
				showDeviceStatus();
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CareyesUser>> loader, Exception exception, boolean fromCache) {
				// A failed login also removes any stored device user, so checkDeviceLogin refuses
				// until a new login succeeds.
				UserManager.deleteUser(getActivity());
				isConnectRoadlens = false;
				showDeviceStatus();
			}
		});
	}

	private void showDeviceStatus() {
		// Guards calls made before the status view has been found.
		if (tvDeviceStatus == null) {
			return;
		}
		if (isConnectRoadlens) {
			tvDeviceStatus.setText("已连接路眼设备");
		} else if (isWifiConnected(getActivity())) {
			tvDeviceStatus.setText("未连接路眼设备，点击\"连接设备\"重试");
		} else {
			tvDeviceStatus.setText(R.string.connect_device_tips);
		}
	}

	private boolean checkDeviceLogin() {
		// All three must hold: the flag, a stored user, and a non-empty token.
		if (isConnectRoadlens && UserManager.getUser(getActivity()) != null && !TextUtils.isEmpty(UserManager.getUser(getActivity()).getToken())) {
			return true;
		}
		ToastManager.showShort(getActivity(), R.string.connect_device_tips);
		return false;
	}

	/**
	 * Asks the device to take a picture, then follows the task until it ends.
	 */
	private void sendShot() {
		ToastManager.showShort(getActivity(), "正在抓拍...");
		getLoaderManager().restartLoader(LOADER_SHOT, null, new BaseLoaderCallbacks<CareyesCameraCmd>() {

			@Override
			public Loader<LoaderResult<CareyesCameraCmd>> onCreateLoader(int id, Bundle args) {
				return new CayeyesSendCameraLoader(getActivity(), SHOT_ACTION_PHOTO);
			}

			// The start time is taken when the command answer arrives, so TOTAL_TIME counts from
			// then.
			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesCameraCmd>> loader, CareyesCameraCmd cmd, boolean fromCache) {
				// 没有任务号表示设备已拍完
				onShotStatus(cmd.task_id, TextUtils.isEmpty(cmd.task_id) ? "6" : "1", System.currentTimeMillis());
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CareyesCameraCmd>> loader, Exception exception, boolean fromCache) {
				ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
			}
		});
	}

	/**
	 * Task states as for a cloud request: "6" done; "1", "3", "4" still running (asked again
	 * after POLLING_TIME, for at most TOTAL_TIME); anything else failed.
	 */
	private void onShotStatus(final String taskId, String status, final long start) {
		if ("6".equals(status)) {
			ToastManager.showShort(getActivity(), "抓拍成功，可在存储卡中查看");
		} else if (("1".equals(status) || "3".equals(status) || "4".equals(status)) && !TextUtils.isEmpty(taskId)
				&& System.currentTimeMillis() - start < TOTAL_TIME) {
			// Each poll is a new Runnable; the isAdded check skips the query once the fragment has
			// left its activity. Example: status "3" at 10 s is asked again at 12 s.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						queryShot(taskId, start);
					}
				}
			}, POLLING_TIME);
		} else {
			// Reached for unknown states, for an empty task id while still running, or when
			// running at 60 s or later.
			ToastManager.showShort(getActivity(), "抓拍失败");
		}
	}

	private void queryShot(final String taskId, final long start) {
		getLoaderManager().restartLoader(LOADER_SHOT_QUERY, null, new BaseLoaderCallbacks<CareyesCameraCmd>() {

			@Override
			public Loader<LoaderResult<CareyesCameraCmd>> onCreateLoader(int id, Bundle args) {
				return new CareyesQueryTaskLoader(getActivity(), taskId);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesCameraCmd>> loader, CareyesCameraCmd cmd, boolean fromCache) {
				// The first start is passed on unchanged, so polling does not reset the 60 s
				// window.
				onShotStatus(taskId, cmd.status, start);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CareyesCameraCmd>> loader, Exception exception, boolean fromCache) {
				ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
			}
		});
	}

	/**
	 * Asks the cloud for a fresh clip from the vehicle's device; a pending request is polled until
	 * its clip is ready.
	 */
	private void requestLive() {
		// Without a device id nothing is sent and the unbound hint is shown.
		if (TextUtils.isEmpty(deviceId)) {
			ToastManager.showShort(getActivity(), R.string.glance_unbind_tips);
			return;
		}
		String userId = carUnit != null ? carUnit.userId : null;
		// Cancels a poll of an earlier request before starting a new one.
		mHandler.removeCallbacks(mLivePolling);
		ivPlay.setVisibility(View.GONE);
		showVideoTips("正在获取路眼画面...");
		RoadLensManager.getInstance(getActivity()).sendCameraCmd(userId, deviceId, CAMERA_TYPE_VIDEO, new RoadlensCmdCallBack() {

			@Override
			public void sendSuccess(Object object) {
				// The answer may arrive after the fragment has left its activity; the views are
				// then left alone.
				if (!isAdded()) {
					return;
				}
				CameraCmd cmd = (CameraCmd) object;
				// A clip already ready plays at once, with no polling.
				if ("6".equals(cmd.status) && !TextUtils.isEmpty(cmd.playUrl)) {
					playLive(cmd.playUrl);
				} else if (!TextUtils.isEmpty(cmd.requestId)) {
					// Pending request: keep its id and start time so checkLiveTask polls it every
					// 2 s for up to 60 s.
					mRequestId = cmd.requestId;
					mRequestStart = System.currentTimeMillis();
					mHandler.postDelayed(mLivePolling, POLLING_TIME);
				} else {
					// Neither a ready clip nor a request id to follow.
					showLiveFailure("获取路眼画面失败");
				}
			}

			@Override
			public void sendFailture(String msg) {
				if (isAdded()) {
					showLiveFailure(msg);
				}
			}
		}, getActivity());
	}

	private void checkLiveTask() {
		if (!isAdded()) {
			return;
		}
		RoadLensManager.getInstance(getActivity()).checkTaskStatus(mRequestId, new RoadlensCmdCallBack() {

			@Override
			public void sendSuccess(Object object) {
				if (!isAdded()) {
					return;
				}
				TaskStatus taskStatus = (TaskStatus) object;
				String status = taskStatus.status;
				// Example: status "4" 30 s after the start reposts the poll; the same status at 61
				// s, or any other status, shows failure.
				if ("6".equals(status) && !TextUtils.isEmpty(taskStatus.playUrl)) {
					playLive(taskStatus.playUrl);
				} else if (("1".equals(status) || "3".equals(status) || "4".equals(status))
						&& System.currentTimeMillis() - mRequestStart < TOTAL_TIME) {
					mHandler.postDelayed(mLivePolling, POLLING_TIME);
				} else {
					showLiveFailure("获取路眼画面失败");
				}
			}

			@Override
			public void sendFailture(String msg) {
				if (isAdded()) {
					showLiveFailure(msg);
				}
			}
		}, getActivity());
	}

	private void playLive(String playUrl) {
		// Kept so a later onStartPlay or onResumePlay can replay it; the buffering tip stays until
		// onPrepared hides it.
		mPlayUrl = playUrl;
		showVideoTips("正在缓冲...");
		onStartPlay();
		onResumePlay();
	}

	private void showLiveFailure(String msg) {
		showVideoTips(msg);
		// The play button comes back so a tap on it sends a fresh request.
		ivPlay.setVisibility(View.VISIBLE);
	}

	private void showVideoTips(String tips) {
		tvVideoTips.setVisibility(View.VISIBLE);
		tvVideoTips.setText(tips);
	}

	/**
	 * Landscape shows the picture alone. Inside "我的车辆" the host turns the screen on the
	 * change_orientation_filter broadcast; elsewhere this page turns it itself.
	 */
	private void switchFullScreen() {
		// Any orientation other than landscape switches to landscape; landscape switches back to
		// portrait.
		boolean toLand = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
		if (getParentFragment() != null) {
			getActivity().sendBroadcast(new Intent("change_orientation_filter").putExtra("change_orientation", toLand));
		} else {
			// setRequestedOrientation fixes the activity to the chosen orientation until changed
			// again.
			getActivity().setRequestedOrientation(toLand ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Runs at creation and on each configuration change; only the buttons and status text are
	 * hidden, the video view stays.
	 */
	private void showLayoutFor(int orientation) {
		boolean land = orientation == Configuration.ORIENTATION_LANDSCAPE;
		llButtons.setVisibility(land ? View.GONE : View.VISIBLE);
		tvDeviceStatus.setVisibility(land ? View.GONE : View.VISIBLE);
	}
}
