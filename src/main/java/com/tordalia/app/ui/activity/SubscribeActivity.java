/*
 * Lets the user pick a reservation date and time for a merchant, confirm it, and submit it to the
 * server, then hands the booking details to the success screen. onCreate reads the merchant,
 * points, address and optional activity window from the launching Intent and wires three
 * listeners: the address opens a map, the time field opens a date-time picker, and the confirm
 * dialog checks the picked value against now and the activity window. A valid pick goes through
 * activeReserve when isVipActive is set and through emallReserve otherwise; both post with
 * netPost. On success, uiSuccess forwards the stored fields to SubscribeSuccessActivity, posts an
 * UpdateScoreGoldEvent on the EventBus and closes this screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.event.UpdateScoreGoldEvent;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

/**
 * 预约订单
 */
public class SubscribeActivity extends BaseActivtiy {
	/**
	 * Image options shared by all instances: the imagedefault drawable stands in while loading and
	 * for an empty URI, results are cached in memory and on disk, and corners use a radius of 0.
	 */
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.imagedefault)
			.showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory().cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(0)).build();

	TextView tvSubscribe;
	String iconUrl;
	TextView tv_jf;
	/**
	 * Chooses which reserve request the confirm dialog sends and whether the activity title or the
	 * plain title fills tv_title.
	 */
	boolean isVipActive ;
	private String mMerchantId;
	/**
	 * Points string from the caller; when an activity id is present, its first non-blank character
	 * may be a sign that picks the label.
	 */
	private String mReservePoints;
	private String mReserveService;
	String title = "";
	String address = "";
	/**
	 * Last picked time, written in onDateSet and read by the confirm checks, the reserve request
	 * and uiSuccess.
	 */
	String time = "";
	private String activeId = "";
	private String activityTitle = "";
	/**
	 * Bounds of the activity window; an empty string skips the matching check in the confirm
	 * dialog.
	 */
	private String vipEndTime = "";
	private String vipStartTime = "";
	TextView tv_address,tv_title;
	boolean isthird;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe);
		// Built before the listeners below, which use it; the field itself is declared after
		// onCreate.
		timePicker = new OFDatePicker(this, OFDatePicker.SHOW_DATE_TIME);
		
		Intent intent = getIntent();
		mMerchantId=intent.getStringExtra("merchantId");
		// lat, lng and providerName are read once here and captured as finals by the address
		// listener, so the map always gets the launch values.
		Bundle b=getIntent().getExtras();
		final String lat=b.getString("lat");
		final String lng=b.getString("lng");
		final String providerName=b.getString("providerName");
		isVipActive=intent.getBooleanExtra("isVipActive", false);
		mReservePoints = intent.getStringExtra("reservePoints");
		address = intent.getStringExtra("address");
		activeId = getIntent().getStringExtra("activeId");
		// Only an empty or missing activeId falls through to the caller's reserveService; any other
		// non-empty id forces service "7".
		if (!TextUtils.isEmpty(activeId)) {
			mReserveService = "7";
		} else {
			mReserveService = intent.getStringExtra("reserveService");
		}
		activityTitle = getIntent().getStringExtra("activityTitle");
		vipEndTime = getIntent().getStringExtra("vipEndTime");
		vipStartTime = getIntent().getStringExtra("vipStartTime");
		isthird = getIntent().getBooleanExtra("isthird", false);
		
		setTitles("预约");
		tvSubscribe = (TextView) findViewById(R.id.et_subscribe);
		tv_address=(TextView)findViewById(com.tordalia.roadlens.R.id.tv_address);
		tv_address.setText("商家地址:"+address);
		tv_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new  Intent(SubscribeActivity.this, SpecialMerchantMapActivity.class);
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				intent.putExtra("providerName", providerName);
				intent.putExtra("providerAddress", address);
				startActivity(intent);
			}
		});
		tv_jf = (TextView) findViewById(R.id.tv_jf);
		// Without an activity id the value is shown as given under the deduct label. With one, a
		// sign is stripped from the front: "-50" shows deduct 50, "+20" shows add 20, and "30"
		// shows add 30.
		if (TextUtils.isEmpty(activeId)) {
			tv_jf.setText("扣减积分:" + mReservePoints);
		} else {
			char c = mReservePoints.trim().charAt(0);
			if ("-".equals(String.valueOf(c))) {
				tv_jf.setText("扣减积分:" + mReservePoints.substring(1));
			} else if ("+".equals(String.valueOf(c))) {
				tv_jf.setText("增加积分:" + mReservePoints.substring(1));
			} else {
				tv_jf.setText("增加积分:" + mReservePoints);
			}
		}
		tvSubscribe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				timePicker.showDate(new OFDatePicker.DateCallBack() {

					@Override
					public void onDateSet(String time) {
						// The pick is copied into the outer field because the positive-button
						// listener created below runs later and reads it from there.
						tvSubscribe.setText(time);
						SubscribeActivity.this.time = time;
						final OFAlertDialog dialog = new OFAlertDialog(SubscribeActivity.this);

						dialog.setTitles("提示");
						dialog.setMessage("您确定预约吗？");

						dialog.setPositiveButtonListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								String userId = MyApplication.getPref().userId;
								// The current time is formatted to minute precision and passed
								// first, the pick second; a true result shows the abovetoday
								// message and sends nothing.
								if (TimeUtil.compareDate(TimeUtil.getNowTime("yyyy-MM-dd HH:mm"), SubscribeActivity.this.time)) {
									Toast.makeText(SubscribeActivity.this, com.tordalia.oxygen.R.string.abovetoday, Toast.LENGTH_SHORT).show();
								} else {
									// Each bound is reformatted to the same minute pattern. The
									// end check passes the pick first and the start check passes
									// the bound first, so the argument order differs; either
									// failure shows the window and returns before any request.
									if (!"".equals(vipEndTime)) {
										String EndTime = TimeUtil.formatTime(vipEndTime, "yyyy-MM-dd HH:mm");
										if (TimeUtil.compareDate(SubscribeActivity.this.time, EndTime)) {
											Toast.makeText(SubscribeActivity.this, "活动时间是" + vipStartTime + "至" + vipEndTime + "，超出活动时间，请重新选择时间！", Toast.LENGTH_SHORT).show();
											return;
										}
									}
									if (!"".equals(vipStartTime)) {
										String StartTime = TimeUtil.formatTime(vipStartTime, "yyyy-MM-dd HH:mm");
										if (TimeUtil.compareDate(StartTime, SubscribeActivity.this.time)) {
											Toast.makeText(SubscribeActivity.this, "活动时间是" + vipStartTime + "至" + vipEndTime + "，超出活动时间，请重新选择时间！", Toast.LENGTH_SHORT).show();
											return;
										}
									}
									// Stays empty when no default car is set.
									String vehicleId = "";
									if (MyApplication.getDefaultCar() != null) {
										vehicleId = MyApplication.getDefaultCar().objId;
									}
									// The activity request carries only merchant, vehicle,
									// activity id and time. The other request also carries user
									// id, service, activity title, points, a fixed source and an
									// empty fast-service id and remark.
									if (isVipActive) {
										activeReserve(mMerchantId,vehicleId, activeId,time);
									} else {
										String source="2";
										String fastServiceId="";
								        String reserveRemark="";
										emallReserve(mMerchantId, userId, vehicleId, mReserveService, activeId, activityTitle, time,mReservePoints,source,fastServiceId,reserveRemark);
									}
								}
							}
						});
						dialog.show();
					}
				});
			}
		});
		
		title = getIntent().getStringExtra("title");
		tv_title = (TextView) findViewById(R.id.tv_title);
		if(isVipActive){
			tv_title.setText(activityTitle);
		}else{
			tv_title.setText(title);
		}
	}
	
	private OFDatePicker timePicker;

	public void emallReserve(String merchantId, String userId, String vehicleId,
			String reserveService,String activityId,String activityTitle,String reserveTime,String reservePoints,String source,String fastServiceId,String reserveRemark) {
		// The same tag goes to showProgressHUD and netPost, tying the progress indicator to this
		// request.
		showProgressHUD("", "emallReserve");
		String post = PackagePostData.emallReserve (merchantId,userId,vehicleId,reserveService,activityId,activityTitle,reserveTime,reservePoints,source,fastServiceId,reserveRemark);
		netPost("emallReserve", post, OFBaseBean.class);
	}
	public void activeReserve(String merchantId, String vehicleId, String activityId,String reserveTime) {
		showProgressHUD("", "activeReserve ");
		String post = PackagePostData.activeReserve(merchantId,vehicleId,activityId,reserveTime);
		netPost("activeReserve ", post, OFBaseBean.class);
	}
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		
		Intent intent = new Intent(SubscribeActivity.this, SubscribeSuccessActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("address", address);
		intent.putExtra("reservePoints", mReservePoints);
		intent.putExtra("time", time);
		intent.putExtra("mMerchantId", mMerchantId);
		intent.putExtra("mReserveService", mReserveService);
		intent.putExtra("activeId",activeId);
		intent.putExtra("isthird",isthird);
		startActivity(intent);
		// The event is posted after the success screen starts; finish comes last, so this screen
		// leaves the back stack.
		EventBus.getDefault().post(new UpdateScoreGoldEvent());
		finish();
	}
	

	@Override
	public void uiError(OFNetMessage msg) {
		// The toast shows the server's resultNote from the failed response.
		OFBaseBean responsebean = msg.responsebean;
		Toast.makeText(SubscribeActivity.this, responsebean.resultNote, Toast.LENGTH_SHORT).show();
	}

}
