/*
 * Screen for the parking countdown. The end time, note and parking place are kept by
 * CountdownService, so onCreate rebuilds the screen from them: a saved end time restarts the
 * service and shows the running state, and otherwise the time picker is shown. Ticks and the
 * reminder arrive over EventBus on the main thread. The parking place and the photo come back
 * through onActivityResult from the map picker and the camera.
 */
package com.tordalia.app.countdown;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.event.CountDownTimeEvent;
import com.tordalia.app.event.CountdownEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.service.CountdownService;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.tordalia.oxygen.util.LocationConvert;
import com.tordalia.oxygen.widget.OFAlertDialog;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 停车计时：选好时长开始倒计时，到期前10分钟提醒(CountdownService, NotificationService)。
 * 停车位置、备注跟倒计时一起保存在 CountdownService 里，计时结束或停止时一并清除；停车照片存放在相册目录。
 */
public class CountDownActivity extends BaseActivtiy implements View.OnClickListener {

	/**
	 * Request code for the map picker; onActivityResult reads a chosen place only for this code.
	 */
	private static final int REQUEST_MAP = 101;
	/**
	 * 提醒闹钟的请求码
	 */
	private static final int PUSH_ID = 1;

	private TimeSelectView mTimeSelect;
	private Button mBtnCountdown;
	private TextView mAddress;
	private ImageButton mBtnMap;
	private EditText mNote;
	private ImageView mPhoto;
	private CapturePhoto mCapturePhoto;
	/**
	 * True while a countdown runs. Only showCounting and showSelecting set it, and the main button
	 * reads it to choose between start and stop.
	 */
	private boolean mCounting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countdown);
		setTitles(com.tordalia.oxygen.R.string.parking_meter);

		mTimeSelect = (TimeSelectView) findViewById(R.id.countdown_timeselect);
		mBtnCountdown = (Button) findViewById(R.id.countdown_btn);
		mAddress = (TextView) findViewById(R.id.countdown_address);
		mBtnMap = (ImageButton) findViewById(R.id.countdown_map);
		mNote = (EditText) findViewById(R.id.countdown_note);
		mPhoto = (ImageView) findViewById(R.id.countdown_photo);
		mBtnCountdown.setOnClickListener(this);
		mAddress.setOnClickListener(this);
		mBtnMap.setOnClickListener(this);
		mPhoto.setOnClickListener(this);
		mCapturePhoto = new CapturePhoto(this);

		// Registered before the service is restarted below, so events the service posts from then
		// on find this screen as a subscriber.
		EventBus.getDefault().register(this);

		// An end time greater than zero is taken to mean a countdown is running.
		long endTime = CountdownService.getEndTime(this);
		if (endTime > 0) {
			// 正在计时：服务按保存的结束时间继续；已过期时服务会马上发出结束事件
			CountdownService.start(this);
			showCounting(endTime);
		} else {
			showSelecting();
		}
		// The place and note are shown in both states, because the service keeps them until the
		// countdown ends or is stopped.
		showAddress(CountdownService.getAddress(this));
		mNote.setText(CountdownService.getNote(this));
		showLastPhoto();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The note is saved only while counting; before a start, startCountDown is what saves it.
		if (mCounting) {
			CountdownService.saveNote(this, mNote.getText().toString());
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void showCounting(long endTime) {
		mCounting = true;
		mTimeSelect.setDisplayedChild(1);
		mTimeSelect.setAlertTime(endTime);
		mBtnCountdown.setText(com.tordalia.oxygen.R.string.countdown_stop);
	}

	private void showSelecting() {
		mCounting = false;
		mTimeSelect.setDisplayedChild(0);
		mBtnCountdown.setText(com.tordalia.oxygen.R.string.countdown_start);
	}

	private void showAddress(String address) {
		mAddress.setText(address);
		// The map button appears only when saved coordinates exist; an address without a position
		// hides it.
		mBtnMap.setVisibility(CountdownService.getAddressLatLng(this) == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnCountdown) {
			if (mCounting) {
				stopCountDown();
			} else {
				startCountDown();
			}
		} else if (v == mAddress) {
			// 没有保存过停车位置时从当前位置开始选
			LatLng pos = CountdownService.getAddressLatLng(this);
			// A latitude of 0 is taken to mean there is no fix yet, and in that case the picker
			// opens with a null start position.
			if (pos == null && LocManager.getInstance().getMyLatitude() != 0) {
				pos = new LatLng(LocManager.getInstance().getMyLatitude(), LocManager.getInstance().getMyLongitude());
			}
			MapUtils.chooseOnMapPos(this, REQUEST_MAP, pos);
		} else if (v == mBtnMap) {
			MapUtils.showOnMap(this, CountdownService.getAddressLatLng(this));
		} else if (v == mPhoto) {
			mCapturePhoto.IntentCameraPhoto(CapturePhoto.FLAG_COUNTDOWN_IMAGE_GRID);
		}
	}

	private void startCountDown() {
		// Without a valid time choice, nothing is saved or started.
		if (!mTimeSelect.effectiveTime()) {
			Toast.makeText(this, com.tordalia.oxygen.R.string.please_select_time, Toast.LENGTH_SHORT).show();
			return;
		}
		long endTime = mTimeSelect.timeSelect();
		// The note is saved before the start call, so the service holds it together with the new
		// end time.
		CountdownService.saveNote(this, mNote.getText().toString());
		CountdownService.startCountDown(this, endTime, PUSH_ID);
		showCounting(endTime);
	}

	private void stopCountDown() {
		OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(com.tordalia.oxygen.R.string.notice);
		dialog.setMessage(com.tordalia.oxygen.R.string.isstopcountdown);
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 停止服务会清掉结束时间、停车位置和备注
				CountdownService.stop(CountDownActivity.this);
				showSelecting();
				// The fields are cleared here by hand so they match the state the service has just
				// dropped.
				mNote.setText("");
				mAddress.setText("");
				mBtnMap.setVisibility(View.GONE);
			}
		});
		dialog.show();
	}

	/**
	 * 显示最近一张停车照片
	 */
	private void showLastPhoto() {
		// listFiles returns null when the folder cannot be listed, which is why the check below is
		// needed.
		File[] files = ImageManageFileUtils.getAlbumDir(this).listFiles();
		File last = null;
		if (files != null) {
			for (File f : files) {
				// Keeps the newest non-empty file whose name starts with the countdown prefix. If
				// no file matches, the photo view keeps its current image.
				if (f.getName().startsWith(CapturePhoto.FLAG_COUNTDOWN_IMAGE_GRID) && f.length() > 0
						&& (last == null || f.lastModified() > last.lastModified())) {
					last = f;
				}
			}
		}
		if (last != null) {
			ImageLoaderFactory.display(last.getAbsolutePath(), mPhoto);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_MAP && resultCode == RESULT_OK && data != null) {
			// 选点页返回 WGS-84，停车位置按地图坐标(GCJ-02)保存
			String address = data.getStringExtra(TagInMapActivity.CHOISE_ADR);
			// A missing latitude or longitude extra reads as 0 before the conversion.
			LocationConvert.GeoPoint point = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(data.getDoubleExtra(TagInMapActivity.CHOISE_LAT, 0),
					data.getDoubleExtra(TagInMapActivity.CHOISE_LON, 0)));
			CountdownService.saveAddress(this, address, point.lat, point.lng);
			showAddress(CountdownService.getAddress(this));
		} else if (requestCode == CapturePhoto.CAMER_RESUTL) {
			mCapturePhoto.IntentResultCamera(resultCode, mPhoto);
		}
	}

	/**
	 * An end event resets the screen in the same way a stop does. Any other event carries the time
	 * left, shown zero-padded: 1 h 5 min 9 s becomes 01:05:09.
	 */
	public void onEventMainThread(CountdownEvent event) {
		if (event.isEnd) {
			showSelecting();
			showAddress("");
			mNote.setText("");
		} else {
			mTimeSelect.setCountDownTime(String.format("%02d:%02d:%02d", event.hour, event.minute, event.second));
		}
	}

	/**
	 * 到了提醒时间(结束前10分钟)
	 */
	public void onEventMainThread(CountDownTimeEvent event) {
		// Skips the reminder dialog once the activity is finishing.
		if (isFinishing()) {
			return;
		}
		OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(com.tordalia.oxygen.R.string.countdown_noti_tilte);
		dialog.setMessage(com.tordalia.oxygen.R.string.countdown_alert_note);
		dialog.show();
	}
}
