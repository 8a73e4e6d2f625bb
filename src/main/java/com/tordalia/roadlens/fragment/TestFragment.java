/*
 * Builds a debug screen that lists seventeen labelled actions, each paired with a numeric code.
 * Tapping a row parses that code and does one of three things: calls the device manager, opens a
 * video dialog, or starts another screen. Manager calls pass fixed user, device and object
 * identifiers, and report failures, and some successes, as short toasts. A successful camera
 * command stores its request id in resourceId, which the background polling task reads when it
 * builds its status query. The polling task is created in onCreateView and cancelled in onDestroy.
 */
package com.tordalia.roadlens.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.RoadLensActivity;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.CameraCmd;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.FileList;
import com.tordalia.roadlens.entity.HitEvents;
import com.tordalia.roadlens.entity.TaskStatus;
import com.tordalia.roadlens.entity.TaskStatusEntity;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.video.VideoViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.util.LogManager;
import evvirel.commons.util.OptionalExecutorTask;

public class TestFragment extends BaseFragment{
	RoadLensManager roadLensManager;
	/**
	 * Each row is {label, code}. The label becomes the button text. The code, parsed as an int,
	 * selects the switch branch in the click listener, so adding an action needs both a row here
	 * and a matching case.
	 */
	String[][] strs = {
						{"拍照命令","1"},
						{"检查任务","2"},
						{"获取网络地址","3"},
						{"获取文件列表","4"},
						{"视频播放","5"},
						{"视频界面","6"},
						{"共享路眼","7"},
						{"SurfaceView","8"},
						{"设备车辆信息","9"},
						{"碰撞事件获取列表","10"},
						{"跳转路眼界面","11"},
						{"删除文件","12"},
						{"购买记录","13"},
						{"流量列表","14"},
						{"瞄一眼次数套餐列表","15"},
						{"可配路眼Id","16"},
						{"更换车辆绑定路眼设备","17"}
						};
	String playUrl = "http://203.0.113.10/v.cctv.com/flash/mp4video6/TMS/2011/01/05/cf752b1c12ce452b3040cab2f90bc265_h264818000nero_aac32-1.mp4?wshc_tag=0&wsts_tag=56936b7a&wsid_tag=b46ffc04&wsiphost=ipdbm";
	String deviceId = "61087654305";
	String userId = "f45fca3367f04e1fae87809b0f9e56db";
	private boolean mFlat=true;
	/**
	 * Pause in milliseconds between two status requests in BackgroundThread, so the task polls at
	 * most about once a second plus the time each request takes.
	 */
	private final int POLLINGTIME=1000;
	private BackgroundThread mBackground;
	/**
	 * Request id from the last successful camera command in case 1. It is null until then, and the
	 * polling task sends whatever value it holds at that moment.
	 */
	private String resourceId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		roadLensManager = RoadLensManager.getInstance(getActivity());
		mBackground=new BackgroundThread();
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.roadlens_test, null);
		List<DataHolder> list = new ArrayList<DataHolder>();
		// Adds one DataHolder per row. Each holder reads its label from strs by position rather
		// than from its data argument, which only works because list order equals strs order.
		for(int i=0;i<strs.length;i++){
			list.add(new DataHolder(strs[i]) {
				
				@Override
				public void onUpdateView(Context context, int position, View view, Object data) {
					Button btn = (Button) view;
					// The button is neither focusable nor clickable, so touches reach the ListView
					// row and OnItemClickListener can fire; a focusable button inside a row would
					// take the click instead.
					btn.setFocusable(false);
					btn.setClickable(false);
					btn.setText(strs[position][0]);
				}
				
				@Override
				public View onCreateView(Context cotx, int position, Object data) {
					Button btn = new Button(cotx);
					btn.setFocusable(false);
					btn.setClickable(false);
					btn.setText(strs[position][0]);
					return btn;
				}
			});
		}
		
		final GenericAdapter genericAdapter = new GenericAdapter(getActivity(), list);
		ListView lv = (ListView) v.findViewById(R.id.lv);
		lv.setAdapter(genericAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's data is the String[] pair given to its DataHolder, and index 1 is the
				// numeric code. A non-numeric code would throw NumberFormatException here.
				String item = ((String[])genericAdapter.queryDataHolder(position).getData())[1];
				int type = Integer.parseInt(item);
				switch (type) {
				case 1:
					// Requests a capture. On success the returned requestId is kept in resourceId
					// so the status poll can refer to it.
					roadLensManager.sendCameraCmd(userId, deviceId, "2", new RoadlensCmdCallBack() {
						@Override
						public void sendSuccess(Object entity) {
							CameraCmd camera = (CameraCmd) entity;
							ToastManager.showShort(getActivity(), camera.status);
							resourceId = camera.requestId;
						}
						
						@Override
						public void sendFailture(String reason) {
							ToastManager.showShort(getActivity(), reason);
						}
					}, getActivity());
					break;
				case 2:
					roadLensManager.checkTaskStatus("1", new RoadlensCmdCallBack() {
						@Override
						public void sendSuccess(Object entity) {
							TaskStatus camera = (TaskStatus) entity;
							ToastManager.showShort(getActivity(), camera.status);
						}
						
						@Override
						public void sendFailture(String reason) {
							ToastManager.showShort(getActivity(), reason);
						}
					}, getActivity());
					break;
				case 3:
					roadLensManager.getRoadlensPlayUrl("1", Constants.UrlCategory.TYPE_IMAGE_URL, new RoadlensCmdCallBack() {
						@Override
						public void sendSuccess(Object entity) {
							TaskStatus camera = (TaskStatus) entity;
							ToastManager.showShort(getActivity(), camera.status);
						}
						
						@Override
						public void sendFailture(String reason) {
							ToastManager.showShort(getActivity(), reason);
						}
					}, getActivity());
					break;
				case 4:
					roadLensManager.getRoadlensFilesList(deviceId, userId,"0", "2","", new RoadlensCmdCallBack() {
						
						@Override
						public void sendSuccess(Object entity) {
							FileList files = (FileList) entity;
						}
						@Override
						public void sendFailture(String reason) {
							ToastManager.showShort(getActivity(), reason);
						}
					}, getActivity());
					break;
				case 5:
					// Builds a borderless dialog that fills the window and hosts a VideoView.
					// show() is called first, and the window's gravity, transparent background and
					// MATCH_PARENT size are then applied to the shown window.
					final Dialog builder = new Dialog(getActivity());
					builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
					builder.show();
					Window win = builder.getWindow();
					win.setBackgroundDrawableResource(android.R.color.transparent);
					WindowManager.LayoutParams param = win.getAttributes();
					win.setGravity(Gravity.CENTER);
					Display display = getActivity().getWindowManager().getDefaultDisplay();
					Point screen = new Point();
					display.getSize(screen);
					param.height = WindowManager.LayoutParams.MATCH_PARENT;
					param.width = WindowManager.LayoutParams.MATCH_PARENT;
					win.setAttributes(param);

					LinearLayout root = new LinearLayout(getActivity());
					root.setBackgroundColor(Color.BLACK);
					// The video container takes the full screen width and screen.y / 1.5,
					// truncated to int, as its height. On a 1080x1920 display that gives
					// 1080x1280, leaving black margins from the root layout above and below.
					LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(screen.x, (int) (screen.y / 1.5));
					param1.gravity = Gravity.CENTER;

					LinearLayout v = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.roadlens_test_video_view, null);
					final VideoView video = (VideoView) v.findViewById(R.id.video1);
					MediaController mMediaController = new MediaController(getActivity());
					video.setMediaController(mMediaController);
					mMediaController.show();
					final VideoViewManager manager = new VideoViewManager(video, playUrl);
					// Playback is posted to the main looper, so it starts after the rest of this
					// branch has set the dialog content, rather than before the view is attached.
					Handler handler = new Handler();
					handler.post(new Runnable() {
						@Override
						public void run() {
							manager.playVideo();
						}
					});
					Button buttonfirst = (Button) v.findViewById(R.id.buttonfirst);
					Button buttonsecound = (Button) v.findViewById(R.id.buttonsecound);
					Button buttonthird = (Button) v.findViewById(R.id.buttonthird);
					final SeekBar seekBar = (SeekBar) v.findViewById(R.id.seekBar);
					buttonfirst.setOnClickListener(new View.OnClickListener() {
						public void onClick(View clicked) {
							manager.playVideo();
						}
					});
					buttonsecound.setOnClickListener(new View.OnClickListener() {
						public void onClick(View clicked) {
							manager.pauseVideo();
						}
					});
					buttonthird.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View clicked) {
							manager.pauseVideo();
						}
					});
					// Once the media is prepared, the seek bar range is set to the clip duration
					// in milliseconds and its position reset to the start.
					video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							seekBar.setMax(mp.getDuration());
							seekBar.setProgress(0);
						}
					});

					root.addView(v, param1);
					builder.setContentView(root);
					// Any dismissal, including a touch outside the dialog allowed just below,
					// releases the player through destoryVideo and shows a toast.
					builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialogInterface) {
							manager.destoryVideo();
							ToastManager.showShort(getActivity(), "cancel");
						}
					});
					builder.setCanceledOnTouchOutside(true);
					break;
				case 6:
					// Cases 6 and 8 open the same URL in a separate screen and differ only in the
					// fragment type constant passed along.
					startActivity("视频", Constants.TYPE_FRAGMENT_VIDEO, playUrl);
					break;
				case 7:
					roadLensManager.setRoadlensShare(deviceId, "1", new RoadlensCmdCallBack() {
						@Override
						public void sendSuccess(Object entity) {
							
						}
						
						@Override
						public void sendFailture(String reason) {
							ToastManager.showShort(getActivity(), reason);
						}
					}, getActivity());
					break;
				case 8:
					startActivity("视频", Constants.TYPE_FRAGMENT_SURFACEVIEW, playUrl);
					break;
				case 9:
					roadLensManager.getCarInfo(deviceId, new RoadlensCmdCallBack() {
						
						@Override
						public void sendSuccess(Object entity) {
							
						}
						
						@Override
						public void sendFailture(String reason) {
							ToastManager.showShort(getActivity(), reason);
						}
					}, getActivity());
					break;
				case 10:
					roadLensManager.getRoadlensCollisionFilesList(deviceId, new RoadlensCmdCallBack() {
						@Override
						public void sendSuccess(Object entity) {
							HitEvents events = (HitEvents) entity;
						}
						
						@Override
						public void sendFailture(String reason) {
							ToastManager.showShort(getActivity(), reason);
						}
					}, getActivity());
					break;
				case 11:
					Intent intent = new Intent(getActivity(), RoadLensActivity.class);
					startActivity(intent);
					break;
				case 12:
					// Asks for the listed file ids to be deleted on the device. Both callbacks are
					// empty, so neither outcome is shown.
					roadLensManager.deleteRoadlensFiles(deviceId, new String[]{"1","3333","0988d"}, new RoadlensCmdCallBack() {
						@Override
						public void sendSuccess(Object entity) {
							
						}
						
						@Override
						public void sendFailture(String reason) {
							
						}
					}, getActivity());
					break;
				case 13:
					CarUnit unit = new CarUnit();//购买记录需要carUnit
					unit.objId = "0c1369292b04452a816e835ce64964ac";
					// Cases 13 and 14 pass the vertical screen launcher a CarUnit whose only field
					// set is objId, and use the row label as the title.
					BaseFragment.startVerticalActivity(getActivity(), strs[position][0], Constants.TYPE_FRAGMENT_FLUX_BUY_RECORD, unit);
					break;
				case 14:
					CarUnit unit1 = new CarUnit();
					unit1.objId = "0c1369292b04452a816e835ce64964ac";
					BaseFragment.startVerticalActivity(getActivity(), strs[position][0], Constants.TYPE_FRAGMENT_FLUX_BUY_LIST, unit1);
					break;
				case 15:
					BaseFragment.startVerticalActivity(getActivity(), "购买瞄一眼次数", Constants.TYPE_FRAGMENT_GLANCE_PKG, "16060109420540077");
					break;
				case 16:
					BaseFragment.startVerticalActivity(getActivity(), "路眼配置信息", Constants.TYPE_FRAGMENT_TEST_CONFIG, null);
					break;
				case 17:
					String objId = "0c1369292b04452a816e835ce64964ac";
					String tachographId = "81040000001";
					roadLensManager.getUpdateTachographLoader(objId, tachographId, new RoadlensCmdCallBack() {
						@Override
						public void sendSuccess(Object entity) {
							
						}

						@Override
						public void sendFailture(String reason) {

						}
					}, getActivity());
				default:
					break;
				}
			}
		});
		return v;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the task with interruption and clears the reference, so a second call skips the
		// cancel.
		if (mBackground != null) {
			mBackground.cancel(true);
			mBackground = null;
		}
	}
	
	
	/**
	 * Polling task that loops while mFlat is true. Each round posts the current resourceId under
	 * the key requestId, logs any exception from the request, and then sleeps POLLINGTIME. It
	 * returns null only after mFlat becomes false.
	 */
	private class BackgroundThread extends OptionalExecutorTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			while (mFlat) {
				try {
					Map<String,String> map=new HashMap<String,String>();
					map.put("requestId", resourceId);
					TaskStatusEntity entity=NetManager.doPost("roadlenDeviceResourceRequestTaskStatus", map, TaskStatusEntity.class);
				} catch (Exception e) {
					LogManager.logE(TestFragment.class, "check status load failed");
				}
				try {
					Thread.sleep(POLLINGTIME);
				} catch (InterruptedException e) {
					LogManager.logE(TestFragment.class, "sleep failed",e);
				}
			}
			return null;
		}
	}
}
