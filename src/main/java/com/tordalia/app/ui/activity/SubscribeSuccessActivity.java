/*
 * Shows the outcome of a reservation using the extras that SubscribeActivity sends, and for
 * third-party bookings waits through a six-second countdown before asking the server for the last
 * open order at this merchant. Without isthird it shows a success image, and the Complete button
 * only finishes. With isthird, the countdown posts a Runnable on a Handler that calls
 * getLastProviderOrder if the progress view is still shown. uiSuccess then either opens the
 * returned H5 page or offers to cancel the booking through appBookCancel; both paths finish and
 * broadcast com.tordalia.close.receiver. onBackPressed returns to an activity list or the merchant
 * list, chosen by activeId, and onDestroy dismisses the dialog and removes the pending Runnable.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetLastOrderBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.view.CountDownProgress;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 预约成功
 */
public class SubscribeSuccessActivity extends BaseActivtiy {
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault)
	.showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();

	private TextView tv_content;
	String iconUrl;
	private TextView tv_jf;
	private Button bt_complete;
	private String mMerchantId;
	private String mReserveService;
	private String activeId = "";
	/**
	 * Kept as a field so the OK listener can dismiss it and onDestroy can close it if it is still
	 * open.
	 */
	private OFAlertDialog ofDialog;
	/**
	 * run and handler are only created when the countdown finishes; otherwise they stay null,
	 * which is why onDestroy checks both.
	 */
	private Runnable run;
	private Handler handler;
	private String address;
	private TextView tv_address;
	private TextView tv_time;
	boolean isthird;
	private ImageView img_success;
	private CountDownProgress countDownProgress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_success);
		setTitles("预约成功");
		String title = getIntent().getStringExtra("title");
		address = getIntent().getStringExtra("address");
		String reservePoints = getIntent().getStringExtra("reservePoints");
		String time = getIntent().getStringExtra("time");
		// lat, lng and providerName are captured by the address listener below for the map screen.
		final Bundle b=getIntent().getExtras();
		final String lat=b.getString("lat");
		final String lng=b.getString("lng");
		final String providerName=b.getString("providerName");
		activeId = getIntent().getStringExtra("activeId");
		isthird=getIntent().getBooleanExtra("isthird", false);
		mMerchantId = getIntent().getStringExtra("mMerchantId");
		mReserveService = getIntent().getStringExtra("mReserveService");

		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_address=(TextView) findViewById(com.tordalia.roadlens.R.id.tv_address);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_jf = (TextView) findViewById(R.id.tv_jf);
		bt_complete = (Button) findViewById(R.id.bt_complete);
		img_success=(ImageView) findViewById(R.id.img_success);
		countDownProgress=(CountDownProgress) findViewById(R.id.countdownprogress);
		// This text is replaced by the waiting message when isthird is set.
		tv_content.setText("预约" + title + "一次");
		tv_address.setText("商家地址:"+address);
		
		if(isthird){
			img_success.setVisibility(View.GONE);
			tv_content.setText("正在跳转，请耐心等待...");
			countDownProgress.setVisibility(View.VISIBLE);
			// 6000 milliseconds gives a six-second countdown before the order lookup.
			countDownProgress.setCountdownTime(6000L);
			countDownProgress.startCountDownTime(new CountDownProgress.OnCountdownFinishListener() {
				@Override
				public void countdownFinished() {
					handler = new Handler();
					run = new Runnable() {
						@Override
						public void run() {
							// isShown is true only while the progress view and all its ancestors
							// are visible, so no request goes out once the view is hidden.
							if(countDownProgress.isShown()){
								// Arguments follow getLastProviderOrder's order: merchant id as
								// provider, the default car's objId as vehicle, then user id and
								// service type.
								getLastProviderOrder(mMerchantId, MyApplication.getDefaultCar().objId, MyApplication.getPref().userId, mReserveService);
							}
						}
					};
					handler.post(run);
					
				}
			});
		}else{
			tv_content.setVisibility(View.VISIBLE);
			img_success.setVisibility(View.VISIBLE);
			countDownProgress.setVisibility(View.GONE);
		}
	
		tv_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new  Intent(SubscribeSuccessActivity.this, SpecialMerchantMapActivity.class);
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				intent.putExtra("providerName", providerName);
				intent.putExtra("providerAddress", address);
				startActivity(intent);
				
				
			}
		});
		tv_time.setText("预约时间:"+time);
		// Same sign rule as on the booking screen: with an activity id, "+20" shows add 20 and
		// "-50" shows deduct 50.
		if (TextUtils.isEmpty(activeId)) {
			tv_jf.setText("扣减积分:" + reservePoints);
		} else {
			char c = reservePoints.trim().charAt(0);
			if ("-".equals(String.valueOf(c))) {
				tv_jf.setText("扣减积分:" + reservePoints.substring(1));
			} else if ("+".equals(String.valueOf(c))) {
				tv_jf.setText("增加积分:" + reservePoints.substring(1));
			} else {
				tv_jf.setText("增加积分:" + reservePoints);
			}
		}

		bt_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	@Override
	public void onBackPressed() {
		// After the default back handling, the list screen is started with CLEAR_TOP, which
		// removes activities above an existing instance of it in the task; a non-empty activeId
		// chooses the activity list.
		super.onBackPressed();
		Intent intent;
		if(!TextUtils.isEmpty(activeId)){
			intent= new Intent(this,VipActiveListActivity.class);
		}else{
			intent= new Intent(this,SpecialMerchantsActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("parentId", MyApplication.mParentId);
		startActivity(intent);
		finish();
	}
	/**
	 * The reply comes back under the tag getLastUndoneProviderOrder and is parsed as
	 * GetLastOrderBean.
	 */
	public  void getLastProviderOrder(String providerId,String vehicleId,String userId, String serviceType){
		String params= PackagePostData.getLastUndoneProviderOrder(providerId, vehicleId, userId, serviceType);
		netPost("getLastUndoneProviderOrder", params, GetLastOrderBean.class);
	}
	
	@Override
	public void uiSuccess(final OFNetMessage msg) {
		super.uiSuccess(msg);
		// The two tag checks are separate ifs; each reply matches at most one of them.
		if ("getLastUndoneProviderOrder".equals(msg.threadName)) {
			final GetLastOrderBean bean = (GetLastOrderBean) msg.responsebean;
			// A non-empty H5 URL closes this screen, broadcasts the close action and opens
			// CodeWebActivity with the URL as contents.
			if(!TextUtils.isEmpty(bean.detail.H5Url)){
				finish();
				Intent i=new Intent("com.tordalia.close.receiver");
				sendBroadcast(i);
				Intent intent=new Intent(this, CodeWebActivity.class);
				intent.putExtra("contents", bean.detail.H5Url);
				startActivity(intent);
			}else{
				ofDialog = new OFAlertDialog(this);
				ofDialog.setTitles("提示");
				ofDialog.setMessage("对方系统可能在神游，请稍后再试。");
				ofDialog.setNegativeButton(null);
				ofDialog.setPositiveButton(com.tordalia.oxygen.R.string.ok, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						ofDialog.dismiss();
						// bean is final so this listener can still read the reservation id after
						// uiSuccess has returned.
						String params= PackagePostData.appBookCancel(bean.detail.reserveId);
						showProgressHUD("", "appBookCancel");
						netPost("appBookCancel", params, OFBaseBean.class);
						
						
					}
				});
				ofDialog.show();
			}
		}
		// A successful cancel ends the flow with the same finish and close broadcast but opens no
		// new screen.
		if ("appBookCancel".equals(msg.threadName)) {
			finish();
			Intent intent=new Intent("com.tordalia.close.receiver");
			sendBroadcast(intent);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ofDialog != null) {
			ofDialog.dismiss();
		}
		// Removing the callback drops the lookup if it is still queued when the activity is
		// destroyed.
		if (handler != null && run != null) {
			handler.removeCallbacks(run);
		}

	}
}
