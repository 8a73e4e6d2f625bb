/*
 * Shows a service merchant's detail screen with its name, phone, address, rating stars, HTML
 * description, a grid of offered service types and a favourite toggle, then sends the "预约" button
 * into a booking, QR-code or car-wash flow. The merchant data comes from a list item placed in the
 * application's transfer store under "merchantinfo" (shown by setValues), or, when none is stored,
 * from a getServiceProvider request whose reply is shown in uiSuccess. Every request goes through
 * netPost with a thread name, and uiSuccess and uiError branch on that name. Tapping a grid item
 * fills mSelected, title and reserveServiceId, which the booking button and the error path then
 * read. A broadcast with action "com.tordalia.close.receiver" closes the screen.
 */
package com.tordalia.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.ServiceGridViewAdapter;
import com.tordalia.app.bean.GetLastOrderBean;
import com.tordalia.app.bean.ReserveMerchantListBean;
import com.tordalia.app.bean.ServiceProviderBean;
import com.tordalia.app.bean.ThirdPartyService;
import com.tordalia.app.bean.getIRepairQRParamsBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.CheckableView;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that also serves as the click listener for its own service-type grid, so grid taps
 * arrive in onItemClick.
 */
public class MerchantsDetailActivity extends BaseActivtiy implements AdapterView.OnItemClickListener {
	/**
	 * Image options shared by every instance: a default drawable is shown while loading and for
	 * empty URIs, images are cached in memory and on disc, and corners are rounded with radius 0.
	 */
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.hnlt_list_car_default_image)
			.showImageForEmptyUri(R.drawable.hnlt_list_car_default_image).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();// 设置图片显示方式
	/**
	 * Service points of the chosen grid item. Empty means no choice yet, which the booking button
	 * checks unless an activity id is present.
	 */
	private String mSelected = "";
	private String mAddress = "";
	
	private ImageView shop_picture;
	private TextView shop_name,tv_mobile,shop_address;
	private WebView wb_detial;
	ServiceProviderBean bean;
	/**
	 * providerId comes from the launching intent and is sent with the provider lookup, the
	 * undone-order lookup, the QR request and the booking screen.
	 */
	String providerId = "",iconUrl;//商家ID,图标
	private ImageView iv_like;
	GridView mGridView;
	int isVendor;
	/**
	 * The five star views in display order, indexed 0 to 4 by setStars.
	 */
	ImageView[] detectVImages;
	private ReserveMerchantListBean.ReserveMerchantListInfo info;

	ImageView detectVStarOne;
	ImageView detectVStarTwo;
	ImageView detectVStarThree;
	ImageView detectVStarFour;
	ImageView detectVStarFive;
	private TextView tv_active;
	private View mLine;
	private String mCollectStatus;
	/**
	 * When true, init hides the grid, its divider and the favourite icon and shows the activity
	 * title, and the booking button skips the selection check.
	 */
	boolean isVipActive;
	/**
	 * Empty means no activity. Otherwise the grid is replaced by one entry built from the score,
	 * serviceType and serviceName extras.
	 */
	private String activeId = "";
	private String score = "";
	private String activityTitle = "";
	private String serviceType = "";
	private String serviceName = "";
	private String vipEndTime = "",vipStartTime="";
	/**
	 * Third-party service types. If reserveServiceId equals one of their serviceType values,
	 * booking first checks for an undone order through getLastProviderOrder.
	 */
	private List<ThirdPartyService> serviceList = new ArrayList<ThirdPartyService>();
	private String mLat,mLng,mProviderName;
	private String thirdPartyServiceType = "";
	
	String title;
	String reserveServiceId;
	/**
	 * Parallel arrays indexed by grid position, so mServicePoints[i], mServiceTypeRange[i] and
	 * mServiceNames[i] describe the same service.
	 */
	String[] mServicePoints, mServiceTypeRange, mServiceNames;
	List<String> mVals = new ArrayList<String>();
	ServiceGridViewAdapter mAdapter;
	private String mMobile;
	/**
	 * Decides whether the appBookCancel reply shows a toast. The H5 dialog's cancel button sets it
	 * to true and the fallback dialog's OK button sets it to false.
	 */
	private boolean isVisible = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchants_detial);
		setTitles(com.tordalia.oxygen.R.string.sda_title);
		// init runs before the close receiver is registered, so every view and data request is set
		// up first.
		init();
		registerAssessReciver();
	}

	public void init() {
		Intent intent = getIntent();
		providerId = intent.getStringExtra("providerId");
		isVipActive = intent.getBooleanExtra("isVipActive", false);
		// The activity extras are read only when activeId is present. Otherwise these fields keep
		// their "" defaults, which later checks compare against.
		if (getIntent().getStringExtra("activeId") != null) {
			activeId = getIntent().getStringExtra("activeId");
			score = getIntent().getStringExtra("score");
			activityTitle = getIntent().getStringExtra("activityTitle");
			serviceType = getIntent().getStringExtra("serviceType");
			serviceName = getIntent().getStringExtra("serviceName");
			vipEndTime = getIntent().getStringExtra("vipEndTime");
			vipStartTime = getIntent().getStringExtra("vipStartTime");
		}
		shop_picture = (ImageView) findViewById(R.id.shop_picture);
		shop_name = (TextView) findViewById(R.id.shop_name);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		// Dials mMobile, which is filled only after merchant data has been shown.
		tv_mobile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AndroidUtils.startDial(MerchantsDetailActivity.this,mMobile);
			}
		});
		
		shop_address = (TextView) findViewById(R.id.shop_address);
		// The map screen gets the stored coordinates and whatever address text the view holds at
		// tap time.
		shop_address.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MerchantsDetailActivity.this,SpecialMerchantMapActivity.class);
				intent.putExtra("lat", mLat);
				intent.putExtra("lng", mLng);
				intent.putExtra("providerName", mProviderName);
				intent.putExtra("providerAddress", shop_address.getText().toString());
				startActivity(intent);
			}
		});
		
		wb_detial = (WebView) findViewById(R.id.wb_detial);
		// The WebView cancels any load that raises an SSL error instead of proceeding.
		wb_detial.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		});
		iv_like = (ImageView) findViewById(R.id.iv_like);
		mGridView = (GridView) findViewById(R.id.gv_type);
		mLine = findViewById(R.id.line);
		tv_active = (TextView) findView(R.id.tv_active);
		if (isVipActive) {
			mGridView.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
			tv_active.setVisibility(View.VISIBLE);
			tv_active.setText(activityTitle);
			iv_like.setVisibility(View.INVISIBLE);
		}
		mGridView.setOnItemClickListener(this);
		detectVStarOne = (ImageView) findViewById(R.id.detect_ratingBar1);
		detectVStarTwo = (ImageView) findViewById(R.id.detect_ratingBar2);
		detectVStarThree = (ImageView) findViewById(R.id.detect_ratingBar3);
		detectVStarFour = (ImageView) findViewById(R.id.detect_ratingBar4);
		detectVStarFive = (ImageView) findViewById(R.id.detect_ratingBar5);
		detectVImages = new ImageView[] { detectVStarOne, detectVStarTwo, detectVStarThree, detectVStarFour, detectVStarFive };
		// Single-choice mode keeps one grid item checked, and onItemClick relies on the tapped
		// view's checked state.
		if (Build.VERSION.SDK_INT > 11) {
			mGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		}
		// A stored list item is shown at once without a network call. Without one, the screen
		// waits for the getServiceProvider reply.
		info = (ReserveMerchantListBean.ReserveMerchantListInfo) MyApplication.getFromTransfer("merchantinfo");
		if (info != null) {
			serviceList = info.thirdPartyServiceTypes;
			setValues(info);
		} else
			getServiceProvider(providerId);
		// Checks run in this order: demo username, missing default car, VIP activity, empty
		// selection without activity, the "洗车" title, the "i微修" title, and then the normal booking
		// flow.
		setRightBtn("预约", new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the stored username equals this fixed value, the screen shows the
				// constants_demoname message and nothing else happens.
				if("13800000000".equalsIgnoreCase(MyApplication.getPref().username)){
					Toast.makeText(MerchantsDetailActivity.this, com.tordalia.oxygen.R.string.constants_demoname, Toast.LENGTH_SHORT).show();
				}else if (MyApplication.getDefaultCar() == null) {
					Toast.makeText(MerchantsDetailActivity.this, "嘉兴人保之友俱乐部会员可用。", Toast.LENGTH_LONG).show();
				} else if (isVipActive) {//如果是会员和活动
					// The first element whose serviceType matches triggers the undone-order check
					// and returns. SubscribeActivity opens only when the last element is reached
					// without any match. For example, with types [A, B] and reserveServiceId "C",
					// A is skipped and B, being last, opens booking.
					if(serviceList.size() > 0) {
						for(ThirdPartyService type : serviceList) {
							if(type.serviceType.equals(reserveServiceId)) {
								getLastProviderOrder(providerId, MyApplication.getDefaultCar().objId, MyApplication.getPref().userId, reserveServiceId);
								return;
							}else if(type == serviceList.get(serviceList.size() - 1)){
								Intent intent = new Intent(MerchantsDetailActivity.this,SubscribeActivity.class);
								intent.putExtra("address", shop_address.getText().toString());
								intent.putExtra("reservePoints", mSelected);
								intent.putExtra("title", title);
								intent.putExtra("reserveService", reserveServiceId);
								intent.putExtra("merchantId", providerId);
								Bundle b = new Bundle();
								b.putString("lat", mLat);
								b.putString("lng", mLng);
								b.putString("providerName", mProviderName);
								intent.putExtras(b);
								intent.putExtra("activeId", activeId);
								intent.putExtra("activityTitle", activityTitle);
								intent.putExtra("vipEndTime", vipEndTime);
								intent.putExtra("isVipActive", isVipActive);
								startActivity(intent);
							}
						}
						
					}else{
						// With no third-party types the booking screen opens directly. Unlike the
						// loop branch, this one also passes vipStartTime.
						Intent intent = new Intent(MerchantsDetailActivity.this,SubscribeActivity.class);
						intent.putExtra("address", shop_address.getText().toString());
						intent.putExtra("reservePoints", mSelected);
						intent.putExtra("title", title);
						intent.putExtra("reserveService", reserveServiceId);
						intent.putExtra("merchantId", providerId);
						Bundle b = new Bundle();
						b.putString("lat", mLat);
						b.putString("lng", mLng);
						b.putString("providerName", mProviderName);
						intent.putExtras(b);
						intent.putExtra("activeId", activeId);
						intent.putExtra("activityTitle", activityTitle);
						intent.putExtra("vipEndTime", vipEndTime);
						intent.putExtra("vipStartTime", vipStartTime);
						intent.putExtra("isVipActive", isVipActive);
						startActivity(intent);
					}
					
				} else if (TextUtils.isEmpty(mSelected) && "".equals(activeId)) {
					Toast.makeText(MerchantsDetailActivity.this, "请选择服务类型", Toast.LENGTH_SHORT).show();
				}  else if ("洗车".equals(title)) {//如果是洗车
					final OFAlertDialog dialog = new OFAlertDialog(MerchantsDetailActivity.this);
					dialog.setTitles(com.tordalia.oxygen.R.string.notice);
					dialog.setMessage("请通过快速洗车完成服务。");
					dialog.setPositiveButton(com.tordalia.oxygen.R.string.go_to,new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (MyApplication.getDefaultCar() == null) {
								Toast.makeText(MerchantsDetailActivity.this, "您还不是人保会员，请与当地人保客服联系。", Toast.LENGTH_LONG).show();
							}else{
								Intent intent = new Intent(MerchantsDetailActivity.this,QrCodeDetailActivity.class);
								startActivity(intent);
							}
						}
					});
					dialog.show();
				} else if ("i微修".equals(title)) {
					if (MyApplication.getDefaultCar() != null)
						getIRepairQRParams(MyApplication.getPref().userId, MyApplication.getDefaultCar().objId, providerId);
				} else {//走预约流程
					// Same matching rule as the VIP branch: a third-party match checks for an
					// undone order, and no match opens SubscribeActivity.
					if(serviceList.size() > 0) {
						for(ThirdPartyService type : serviceList) {
							if(type.serviceType.equals(reserveServiceId)) {
								getLastProviderOrder(providerId, MyApplication.getDefaultCar().objId, MyApplication.getPref().userId, reserveServiceId);
								return;
							}else if(type == serviceList.get(serviceList.size() - 1)){
								Intent intent = new Intent(MerchantsDetailActivity.this,SubscribeActivity.class);
								intent.putExtra("address", shop_address.getText().toString());
								intent.putExtra("reservePoints", mSelected);
								intent.putExtra("title", title);
								intent.putExtra("reserveService", reserveServiceId);
								intent.putExtra("merchantId", providerId);
								Bundle b = new Bundle();
								b.putString("lat", mLat);
								b.putString("lng", mLng);
								b.putString("providerName", mProviderName);
								intent.putExtras(b);
								intent.putExtra("activeId", activeId);
								intent.putExtra("activityTitle", activityTitle);
								intent.putExtra("vipEndTime", vipEndTime);
								intent.putExtra("isVipActive", isVipActive);
								startActivity(intent);
							}
						}
						
					}else{
						Intent intent = new Intent(MerchantsDetailActivity.this,SubscribeActivity.class);
						intent.putExtra("address", shop_address.getText().toString());
						intent.putExtra("reservePoints", mSelected);
						intent.putExtra("title", title);
						intent.putExtra("reserveService", reserveServiceId);
						intent.putExtra("merchantId", providerId);
						Bundle b = new Bundle();
						b.putString("lat", mLat);
						b.putString("lng", mLng);
						b.putString("providerName", mProviderName);
						intent.putExtras(b);
						intent.putExtra("activeId", activeId);
						intent.putExtra("activityTitle", activityTitle);
						intent.putExtra("vipEndTime", vipEndTime);
						intent.putExtra("isVipActive", isVipActive);
						startActivity(intent);
					}
				}
			}
		});
	}
	// 查询未完成的商家订单
	@SuppressWarnings("unchecked")
	public void getLastProviderOrder(String providerId, String vehicleId, String userId, String serviceType) {
		// Shows no progress HUD. A reply means an undone order exists and is handled in uiSuccess,
		// while a failure is treated in uiError as no pending order and opens booking.
		String params = PackagePostData.getLastUndoneProviderOrder(providerId, vehicleId, userId, serviceType);
		netPost("getLastUndoneProviderOrder", params, GetLastOrderBean.class);
	}

	// i微修二维码参数请求
	@SuppressWarnings("unchecked")
	public void getIRepairQRParams(String userId, String vehicleId, String providerId) {
		String params = PackagePostData.getIRepairQRParams(userId, vehicleId, providerId);
		showProgressHUD("", "getIRepairQRParams");
		netPost("getIRepairQRParams", params, getIRepairQRParamsBean.class);
	}

	// 收藏
	@SuppressWarnings("unchecked")
	public void appCollection(String collectionId) {
		showProgressHUD("appCollection");
		// Sends the merchant id with collection type "0". The reply stores status "1" as this
		// screen's result.
		String params = PackagePostData.appCollection(collectionId, "0");
		netPost("appCollection", params, OFBaseBean.class);
	}

	private void setStar(String score) {
		if (!TextUtils.isEmpty(score)) {
			// Rounds the score down to whole stars. "3.7" lights 3 stars, values of 5 or more
			// light all five, and values below 1 light none. A non-numeric score throws
			// NumberFormatException.
			int starCount = (int) Math.floor(Double.parseDouble(score));
			setStars(starCount, detectVImages);
		} else {
			setStars(0, detectVImages);
		}
	}

	private void setStars(int num, ImageView[] detectVImages) {
		// Always visits exactly five views and lights the first num of them, so the array must
		// hold at least five entries.
		for (int i = 0; i < 5; i++) {
			if (i < num) {
				detectVImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
			} else {
				detectVImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void getServiceProvider(String poiId) {
		showProgressHUD("", "getServiceProvider");
		netPost("getServiceProvider", PackagePostData.getServiceProvider(poiId), ServiceProviderBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// The base handling runs first. Then each branch below matches one thread name, and
		// replies with other names are ignored here.
		super.uiSuccess(msg);

		if ("getServiceProvider".equals(msg.threadName)) {
			bean = (ServiceProviderBean) msg.responsebean;
			shop_name.setText(bean.detail.providerName);
			mMobile = bean.detail.phone;
			// A null list from the server keeps the current serviceList instead of clearing it.
			if(bean.detail.thirdPartyServiceTypes != null) {
				serviceList = bean.detail.thirdPartyServiceTypes;
			}
			mLat = bean.detail.latitude;
			mLng = bean.detail.longitude;
			mProviderName = bean.detail.providerName;
			tv_mobile.setText(bean.detail.phone);
			
			shop_address.setText(bean.detail.address);
			// With an activity, the grid shows only the activity's service, built as one-element
			// arrays from the intent extras.
			if (!"".equals(activeId)) {
				mServiceTypeRange = new String[1];
				mServicePoints = new String[1];
				mServiceNames = new String[1];
				mServiceTypeRange[0] = serviceType;
				mServicePoints[0] = score;
				mServiceNames[0] = serviceName;
			} else {
				mServiceTypeRange = bean.detail.serviceTypeRange;
				mServicePoints = bean.detail.servicePoints;
				mServiceNames = bean.detail.serviceNames;
			}
			setStar(bean.detail.evaluateScore);
			// Labels are appended in the order of mServiceNames, so grid positions line up with
			// the three parallel arrays.
			for (int i = 0; i < mServiceNames.length; i++) {
				mVals.add(mServiceNames[i]);
			}
			mAdapter = new ServiceGridViewAdapter(this, mVals);
			mGridView.setAdapter(mAdapter);
			// Preselects the single activity item and copies its values into the selection fields.
			// setItemChecked does not fire onItemClick, so these fields are set here directly.
			if (!"".equals(activeId)) {
				mGridView.setItemChecked(0, true);
				mSelected = score;
				title = serviceName;
				reserveServiceId = serviceType;
			}
			// An empty logo string falls back to iconUrl.
			ImageLoader.getInstance().displayImage(bean.detail.logo.equals("") ? iconUrl : bean.detail.logo, shop_picture, options);
			iv_like.setBackgroundResource("1".equals(bean.detail.collectStatus) ? R.drawable.icon_like : R.drawable.icon_not_like);
			// The icon and the local collectStatus flip at once, before the server replies. The
			// appCollection or appCollectionCancel reply then sets the activity result.
			iv_like.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("1".equals(bean.detail.collectStatus)) {
						appCollectionCancel(providerId, "0");
						iv_like.setBackgroundResource(R.drawable.icon_not_like);
						bean.detail.collectStatus = "0";

					} else {
						appCollection(providerId);
						iv_like.setBackgroundResource(R.drawable.icon_like);
						bean.detail.collectStatus = "1";
					}
				}
			});
			// Wraps the description in a page whose images scale to the screen width, loaded with
			// no base URL.
			wb_detial.loadDataWithBaseURL(null, getHtmlData(bean.detail.desc), "text/html", "utf-8", null);
		}

		if ("getIRepairQRParams".equals(msg.threadName)) {
			getIRepairQRParamsBean bean = (getIRepairQRParamsBean) msg.responsebean;
			// Opens the code screen even when detail is null, in which case the encrypParams extra
			// is left out.
			Intent intent = new Intent(this, IWeiXiuCodeActivity.class);
			if (bean.detail != null)
				intent.putExtra("encrypParams", bean.detail.encrypParams);
			startActivity(intent);
		}

		// Returns status "0" to the caller through setResult while the screen stays open.
		if ("appCollectionCancel".equals(msg.threadName)) {
			showToast("取消成功!");
			mCollectStatus = "0";
			Intent intent = new Intent();
			intent.putExtra("mCollectStatus", mCollectStatus);
			setResult(RESULT_OK, intent);
		}

		if ("appCollection".equals(msg.threadName)) {
			showToast("收藏成功！");
			mCollectStatus = "1";
			Intent intent = new Intent();
			intent.putExtra("mCollectStatus", mCollectStatus);
			setResult(RESULT_OK, intent);
		}

		// A finished cancellation always closes the screen. The toast appears only when isVisible
		// is true.
		if ("appBookCancel".equals(msg.threadName)) {
			if(isVisible){
				Toast.makeText(this, "取消成功！", Toast.LENGTH_SHORT).show();
			}
			finish();
		}
		
		// An undone order exists. A non-empty H5Url offers to continue it or cancel it, and an
		// empty one shows the fallback dialog, which cancels it.
		if ("getLastUndoneProviderOrder".equals(msg.threadName)) {
			final GetLastOrderBean bean = (GetLastOrderBean) msg.responsebean;
			if(!TextUtils.isEmpty(bean.detail.H5Url)){
				String date1 = "进入服务";
				String date2 = "找代驾";
				String date3 = "取消服务";
				// Fills the daijiatishi template with the three phrases and colours each one red.
				// The spans are placed with indexOf, or lastIndexOf for the third, so every phrase
				// must appear in the formatted text.
				String str = String.format(getResources().getString(R.string.daijiatishi), date1,date2,date3);
				 final SpannableString spannableStr = new SpannableString(str);
				int title1 = str.indexOf(date1);
				int title2 = str.indexOf(date2);
				int title3 = str.lastIndexOf(date3);
				spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), title1, title1+date1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), title2, title2+date2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), title3, title3+date3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				final OFAlertDialog dialog = new OFAlertDialog(MerchantsDetailActivity.this);  
				dialog.setTitles("提示");  
				dialog.setMessage(spannableStr);
				ColorStateList list = getResources().getColorStateList(R.color.red);
				
				dialog.setPositiveButtonTextColor(list);
				// Continuing opens the order's H5 page in CodeWebActivity and closes this screen.
				dialog.setPositiveButton(R.string.sure, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
							Intent intent = new Intent(MerchantsDetailActivity.this,CodeWebActivity.class);
							intent.putExtra("contents", bean.detail.H5Url);
							startActivity(intent);
							finish();
					}
				});  
				dialog.setNegativeButtonTextColor(list);
				// Cancelling sends appBookCancel for the pending reservation with the toast
				// enabled. The reply finishes this screen.
				dialog.setNegativeButton(R.string.can, new OnClickListener() {			
					@Override
					public void onClick(View v) {
						isVisible = true;
						String params = PackagePostData.appBookCancel(bean.detail.reserveId);
						showProgressHUD("", "appBookCancel");
						netPost("appBookCancel", params, OFBaseBean.class);
					}
				});
				dialog.show();
			}else{
				// Without an H5 page the only action is OK, which cancels the pending reservation
				// with the toast turned off.
				final OFAlertDialog ofDialog = new OFAlertDialog(MerchantsDetailActivity.this);
				ofDialog.setTitles("提示");
				ofDialog.setMessage("对方系统可能在神游，请稍后再试。");
				ofDialog.setNegativeButton(null);
				ofDialog.setPositiveButton(com.tordalia.oxygen.R.string.ok, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ofDialog.dismiss();
						isVisible = false;
						String params = PackagePostData.appBookCancel(bean.detail.reserveId);
						showProgressHUD("", "appBookCancel");
						netPost("appBookCancel", params, OFBaseBean.class);
					}
				});
				ofDialog.show();
			}
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// A failed undone-order lookup still opens booking. isthird records whether the chosen
		// service is a third-party type. Every other error goes to the base handler.
		if ("getLastUndoneProviderOrder".equals(msg.threadName)) {
			boolean isthird = false;
			if(serviceList.size() > 0) {
				for(ThirdPartyService type : serviceList) {
					if(type.serviceType.equals(reserveServiceId)) {
						isthird = true;
						break;
					}
				}
			}
			Intent intent = new Intent(this,SubscribeActivity.class);
			intent.putExtra("address", shop_address.getText().toString());
			intent.putExtra("reservePoints", mSelected);
			intent.putExtra("title", title);
			intent.putExtra("reserveService", reserveServiceId);
			intent.putExtra("merchantId", providerId);
			Bundle b = new Bundle();
			b.putString("lat", mLat);
			b.putString("lng", mLng);
			b.putString("providerName", mProviderName);
			intent.putExtras(b);
			intent.putExtra("activeId", activeId);
			intent.putExtra("activityTitle", activityTitle);
			intent.putExtra("vipEndTime", vipEndTime);
			intent.putExtra("vipStartTime", vipStartTime);
			intent.putExtra("isVipActive", isVipActive);
			intent.putExtra("isthird", isthird);
			startActivity(intent);
		}else{
			super.uiError(msg);
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Selection changes only when the tapped view ends up checked. Its position indexes
		// mServicePoints, mVals and mServiceTypeRange together.
		if (((CheckableView) view).isChecked()) {
			mSelected = mServicePoints[position];
			title = mVals.get(position);
			reserveServiceId = mServiceTypeRange[position];
		}
	}

	private void appCollectionCancel(String collectionId, String collectionType) {
		// The request carries the vipId from stored preferences along with the merchant id and
		// type.
		String params = PackagePostData.appCollectionCancel(MyApplication.getPref().vipId, collectionId, collectionType);
		showProgressHUD("", "appCollectionCancel");
		netPost("appCollectionCancel", params, OFBaseBean.class);
	}

	private String getHtmlData(String bodyHTML) {
		// The viewport meta and the img max-width rule keep wide images inside the screen width
		// and disable user zoom.
		String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
		return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
	}

	/**
	 * Fills the screen from a list item and mirrors the getServiceProvider branch of uiSuccess.
	 * Here the favourite toggle sends info.merchantId instead of providerId.
	 */
	private void setValues(final ReserveMerchantListBean.ReserveMerchantListInfo info) {
		shop_name.setText(info.merchantName);
		mMobile = info.telephone;
		mLat = info.latitude;
		mLng = info.longitude;
		mProviderName = info.merchantName;
		tv_mobile.setText(info.telephone);
		shop_address.setText(info.address);
		wb_detial.loadDataWithBaseURL(null, getHtmlData(info.merchantDesc), "text/html", "utf-8", null);
		// The activity override works as in uiSuccess, using one-element arrays from the intent
		// extras.
		if (!"".equals(activeId)) {
			mServiceTypeRange = new String[1];
			mServicePoints = new String[1];
			mServiceNames = new String[1];
			mServiceTypeRange[0] = serviceType;
			mServicePoints[0] = score;
			mServiceNames[0] = serviceName;
		} else {
			mServiceTypeRange = info.serviceList;
			mServicePoints = info.servicePoints;
			mServiceNames = info.serviceNames;
		}
		setStar(info.evaluate);
		// Labels keep the order of mServiceNames so grid positions match the parallel arrays.
		for (int i = 0; i < mServiceNames.length; i++) {
			mVals.add(mServiceNames[i]);
		}
		mAdapter = new ServiceGridViewAdapter(this, mVals);
		mGridView.setAdapter(mAdapter);
		if (!"".equals(activeId)) {
			mGridView.setItemChecked(0, true);
			mSelected = score;
			title = serviceName;
			reserveServiceId = serviceType;
		}
		// An empty logoUrl falls back to iconUrl.
		ImageLoader.getInstance().displayImage(info.logoUrl.equals("") ? iconUrl : info.logoUrl, shop_picture, options);
		iv_like.setBackgroundResource("1".equals(info.collectStatus) ? R.drawable.icon_like : R.drawable.icon_not_like);
		// The icon and info.collectStatus flip before the server replies. The reply sets the
		// activity result.
		iv_like.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(info.collectStatus)) {
					appCollectionCancel(info.merchantId, "0");
					iv_like.setBackgroundResource(R.drawable.icon_not_like);
					info.collectStatus = "0";

				} else {
					appCollection(info.merchantId);
					iv_like.setBackgroundResource(R.drawable.icon_like);
					info.collectStatus = "1";
				}
			}
		});
	}

	/**
	 * Closes this screen when the "com.tordalia.close.receiver" broadcast arrives.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	/**
	 * Holds the registered close receiver. onDestroy uses a non-null value to know it must
	 * unregister.
	 */
	MyBroadcastReceiver myBroadcastReceiver;

	/**
	 * onCreate calls this while the field is still null, so a new receiver is created and
	 * registered for the close action.
	 */
	private void registerAssessReciver() {
		if (myBroadcastReceiver == null) {
			myBroadcastReceiver = new MyBroadcastReceiver();
		} else {
			unregisterReceiver(myBroadcastReceiver);
			myBroadcastReceiver = null;
		}
		registerReceiver(myBroadcastReceiver, new IntentFilter("com.tordalia.close.receiver"));
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the base onDestroy and clears the field, so the receiver is released
		// only once.
		if (myBroadcastReceiver != null) {
			unregisterReceiver(myBroadcastReceiver);
			myBroadcastReceiver = null;
		}
		super.onDestroy();
	}
}
