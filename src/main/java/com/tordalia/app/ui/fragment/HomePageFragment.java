/*
 * Runs the home tab of the app: a header with the user's avatar, card number, points and coins;
 * weather, car-wash and plate-restriction tiles; condition, daily-price and driving-habit scores
 * with star rows and progress rings for the current car; and a carousel of news pages.
 * onActivityCreated looks up the views, registers two broadcast receivers and hooks the location
 * listener, while the EventBus subscription made in onCreate feeds the onEventMainThread handlers.
 * initData sends the firstPageData request, and uiSuccess sorts every reply by its thread name.
 * When that first reply lacks one of its four parts, the matching single request is sent and its
 * own reply fills that tile. Car state is shared through curCarInfo, MyApplication's default car
 * and the preference stores.
 */
package com.tordalia.app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AvailableObjListBean;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.CheckedConditionBean;
import com.tordalia.app.bean.CmsHomePage4ztBean;
import com.tordalia.app.bean.FirstPageDataBean;
import com.tordalia.app.bean.GetLastVehicleExamV1Bean;
import com.tordalia.app.bean.GetLastVehiclePriceAssessBean;
import com.tordalia.app.bean.GetVehicleRestBean;
import com.tordalia.app.bean.GetWeatherAndWashIndexBean;
import com.tordalia.app.bean.ScanMerchantQrcodeH5urlBean;
import com.tordalia.app.bean.SerContactOutOfDateBean;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.bean.VipScoreRemainBean;
import com.tordalia.app.event.UpdateCarInfoFirstEvent;
import com.tordalia.app.event.UpdateHomeScoreGoldEvent;
import com.tordalia.app.event.UpdatePhotoEvent;
import com.tordalia.app.event.UpdateScoreGoldEvent;
import com.tordalia.app.haoxiangche.activity.VehicleRoadlensMapActivity;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.ActivityInfoDetailsActivity;
import com.tordalia.app.ui.activity.CheckedConditionActivity;
import com.tordalia.app.ui.activity.DailyVehiclePriceActivity;
import com.tordalia.app.ui.activity.DetectionActivity;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.MerchangeH5Activity;
import com.tordalia.app.ui.activity.PaymentPackageListActivity;
import com.tordalia.app.ui.activity.VehiclePKActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.view.TouchView;
import com.tordalia.app.ui.widget.CustomCircleProgress;
import com.tordalia.app.ui.widget.HabitCircleProgress;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.ui.widget.IActionCarBtn;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.app.utils.DrawableHelp;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.slidingpanel.BounceInterpolator;
import com.tordalia.oxygen.xthird.slidingpanel.EasingType;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.tordalia.oxygen.xthird.viewpage.LinePageIndicator;
import com.google.zxing.client.android.CaptureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 首页
 */
@SuppressLint("NewApi")
public class HomePageFragment extends BaseFragment implements IActionBarCarItem, LocManager.LocationChangeListenner,IActionCarBtn,View.OnClickListener {

	/**
	 * Placeholder text for a missing score. It is written into the score views, and the habit
	 * click handler and both setStar methods compare against it, so a score equal to it shows zero
	 * stars.
	 */
	public static String NODATA = "--";

	/**
	 * Opening this panel shows hideView and closing it hides hideView again; onResume closes it
	 * every time the fragment comes back.
	 */
	SlidingPanel mSlidingPanel = null;
	TextView txt_washcar = null;
	TextView txt_rectcar = null;
	TextView txt_today_weather = null;
	ImageView imagetoday = null;

	TextView vCarConditionSroce = null;
	CustomCircleProgress circle_progressview = null;
	HabitCircleProgress xg_progressview = null;
	TextView vCarInfoMainTain = null;
	TextView vCarVehiclePriceAssess = null;// 每日车价指数
	TextView main_xg_score = null;// 习惯指数
	ImageView vMainWashCarIcon = null;
	ImageView vMainHighwayConditionIcon = null;
	
	/**
	 * Comes from the host activity's layout, not this fragment's view. It swallows every touch
	 * while it is visible, which is only while the sliding panel is open.
	 */
	View hideView = null;
	ViewPager mViewPager;
	ImageView iv_header;
	/**
	 * Taken from LocManager when it has a city, otherwise from the stored preference, and replaced
	 * by cityChange. It is sent with the firstPageData, weather and restriction requests.
	 */
	public String mCityName;
	HomeImagePager mAdapter;
	TextView txt_errorpager = null;
	LinePageIndicator mPagerIndicator;
	TextView tv_userName,tv_mobile,tv_ntegral,tv_gold,car_xg_maintain;
	private LinearLayout ll_to_person;
	/**
	 * Latest condition score as text, or NODATA when no exam result exists. DetectionActivity
	 * receives it, and onActivityResult overwrites it.
	 */
	String examScore;
	/**
	 * Average driving score from the habit reply. It may be null or empty, which setDriverValues
	 * treats as no data.
	 */
	public String examScoreDriver;
	Button btn_message_count = null;
	Button btn_im_count = null;

	private ImageView detectVStarOne = null;
	private ImageView detectVStarTwo = null;
	private ImageView detectVStarThree = null;
	private ImageView detectVStarFour = null;
	private ImageView detectVStarFive = null;
	/**
	 * Condition-index stars in screen order, so index 0 is the first star; only setStars(int) and
	 * refreshData write to them.
	 */
	private ImageView[] detectVImages = null;
	/**
	 * Habit-index stars, written by setStars(int, int).
	 */
	private ImageView[] xgVImages = null;

	private ImageView priceVStarOne = null;
	private ImageView priceVStarTwo = null;
	private ImageView priceVStarThree = null;
	private ImageView priceVStarFour = null;
	private ImageView priceVStarFive = null;
	/**
	 * Daily-price stars; setAssessStar can show a half star here.
	 */
	private ImageView[] priceVImages = null;

	private TextView carPriceMaintain = null;

	private RelativeLayout detection = null;
	private RelativeLayout assess = null;
	private TouchView touchView;

	UserPrefenrence mPres;
	/**
	 * Stays non-null while it is registered for the message action, which lets registerReciver and
	 * onDestroy unregister it exactly once.
	 */
	MyMsgReciver mMsgReciver;
	RereshMyCarsAssessReciver mRereshCarsAssessReceiver;
	/**
	 * "1" means the last exam returned a real score. The detection tile opens only in that case.
	 */
	String examResultType;
	/**
	 * The car whose data is shown. It is set from the application's default car, from an
	 * action-bar pick or by parseMyCar, and it is null when the user has no car. Every per-car
	 * request is skipped while it is null.
	 */
	public CarInfo	curCarInfo;
	UserPrefenrence userPrefenrence;
	
	/**
	 * Avatar loading shows the stub drawable while loading and for an empty URL, caches the image
	 * in memory and on disk, and draws it round with CircleBitmapDisplayer.
	 */
	DisplayImageOptions options = new  DisplayImageOptions.Builder()
	.showStubImage(R.drawable.cxz_chat_userimg_d)
	.showImageForEmptyUri(R.drawable.cxz_chat_userimg_d)
	.cacheInMemory()
	.cacheOnDisc()
	.displayer(new CircleBitmapDisplayer())
	.build();	
	
	/**
	 * Click handler for touchView. It opens the road map only when the stored username differs
	 * from the literal below; for that literal it shows a dialog asking the user to register an
	 * account of their own.
	 */
	@Override
	public void onClick(View v) {
		if(!"10000000000".equalsIgnoreCase(userPrefenrence.username)){
			Intent intent=new Intent(getActivity(), VehicleRoadlensMapActivity.class);
			startActivity(intent);
		}else {
			OFAlertDialog dialog=new OFAlertDialog(getActivity());
			dialog.setTitles(com.tordalia.oxygen.R.string.notice);
			dialog.setMessage("请注册一个属于您自己的账号吧!");
			dialog.setPositiveButtonListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					// The host activity is finished after the login screen starts, so pressing
					// back does not return to this home page.
					getActivity().finish();
				}
			});
			dialog.show();
		}
		
	}
	
	/**
	 * Keeps at most one price-refresh receiver registered, for the "com.tordalia.carassess.receiver"
	 * action.
	 */
	private void registerAssessReciver() {
		if (mRereshCarsAssessReceiver == null) {
			mRereshCarsAssessReceiver = new RereshMyCarsAssessReciver();
		} else {
			getActivity().unregisterReceiver(mRereshCarsAssessReceiver);
			mRereshCarsAssessReceiver = null;
		}
		getActivity().registerReceiver(mRereshCarsAssessReceiver, new IntentFilter("com.tordalia.carassess.receiver"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The preference object is built and the EventBus subscription made before super.onCreate.
		// The subscription holds until onDestroy, so every onEventMainThread handler below can be
		// called while this fragment lives.
		userPrefenrence = new UserPrefenrence(UserPrefenrence.getSharedPreferences(getContext()));
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_homepage, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters here. initPrepareParam sets up the action bar and stores the screen size,
		// a VIP user who has a default object and a username other than the literal may be sent
		// straight to the add-car screen, and only then are the views bound and the receivers
		// registered.
		initPrepareParam();
		MainTabActivity mainActivity= (MainTabActivity) getActivity();
		// All three conditions must hold: vipActive is "1", defaultPrivObjId is not empty, and
		// username is not the literal also checked in onClick.
		if(MyApplication.getPref().vipActive.equals("1")&&!MyApplication.getPref().defaultPrivObjId.equals("")&&!MyApplication.getPref().username.equals("10000000000")){
			mainActivity.goPiccAddcarActivity();
		}
		initAttribute();
		registerReciver();
		registerAssessReciver();// 注册车价指数接收
	}
	
	/**
	 * Reloads the avatar from the preference URL with the round-image options above.
	 */
	public void onEventMainThread(UpdatePhotoEvent event){
		ImageLoader.getInstance().displayImage(MyApplication.getPref().vipPhotoUrl, iv_header,options);
	}
	
	/**
	 * Redraws points and coins from the stored preferences without any network call.
	 */
	public void onEventMainThread(UpdateHomeScoreGoldEvent event){
		tv_ntegral.setText("积分: "+MyApplication.getPref().userScore);
		tv_gold.setText("金币: "+MyApplication.getPref().userGold);
	}
	
	/**
	 * Asks the server for the current points and coins. The "vipScoreRemain" branch of uiSuccess
	 * shows both values and saves them under "userScore" and "userGold".
	 */
	public void onEventMainThread(UpdateScoreGoldEvent event){
		showProgressHUD("vipScoreRemain", "");
		String params = PackagePostData.vipScoreRemain();
		netPost("vipScoreRemain", params, VipScoreRemainBean.class);
	}
	
	/**
	 * Always rebinds the action bar and rereads the default car. The full reload, with stars reset
	 * and the exam, price, news and habit requests, runs only when the event reports that the car
	 * changed.
	 */
	public void onEventMainThread(UpdateCarInfoFirstEvent event) {
		mActionBar.setCarBtnIcon();
		mActionBar.showCar(this);
		mActionBar.setBarCar(this);
		curCarInfo = MyApplication.getDefaultCar();	
		if(Boolean.valueOf(event.isCarHasChange)){

			// Tells the server which object is now the default. uiSuccess has no branch for this
			// thread name, so the reply changes nothing on this screen.
			netPost("setDefaultServiceObj",PackagePostData.setDefaultServiceObj(MyApplication.getPref().defaultPrivObjId),OFBaseBean.class);
			if (curCarInfo != null) {
				checkService();
			}
			// Clears the condition and price stars so values from the previous car are not shown
			// while the new requests are pending.
			refreshData();
			showProgressHUD("", "getLastVehicleExamV1");
			getLastVehicleExam();
			getLastVehiclePriceAssess();//车价评估
			getNews();// 请求轮播新闻
			queryVehBehaviorScore();
		}
	}

	@Override
	public void actionCarItem(CarInfo car) {
		curCarInfo = car;
		isSerContactOutOfDate();	
	}
	
	/**
	 * Builds the request only when a car with a non-empty objId is selected. A reply with isOut
	 * equal to "1" leads to the renewal dialog in getSerContactOutOfDate.
	 */
	private void isSerContactOutOfDate() {
		String objId="";
		if (curCarInfo==null) {
			objId="";
		}else {
			objId=curCarInfo.objId;
		}
		if (!TextUtils.isEmpty(objId)) {
			String params = PackagePostData.isSerContactOutOfDate(objId);
			netPost("isSerContactOutOfDate", params, SerContactOutOfDateBean.class);
		}
	}

	/**
	 * The unread count may have changed while another screen was in front, so the badge is
	 * recomputed, and the panel is forced closed so hideView does not stay over the content.
	 */
	public void onResume() {
		super.onResume();
		isShowMessageCount();
		mSlidingPanel.setOpen(false, false);
	}

	/**
	 * Undoes the EventBus subscription from onCreate and both registrations from
	 * onActivityCreated. Nulling each receiver field stops a second unregister of the same
	 * receiver.
	 */
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (mMsgReciver != null) {
			getActivity().unregisterReceiver(mMsgReciver);
			mMsgReciver = null;
		}
		if (mRereshCarsAssessReceiver != null) {
			getActivity().unregisterReceiver(mRereshCarsAssessReceiver);
			mRereshCarsAssessReceiver = null;
		}
	}

	/**
	 * Unregisters any earlier receiver first, so running this setup again leaves a single receiver
	 * for the message action.
	 */
	private void registerReciver() {
		if (mMsgReciver != null) {
			getActivity().unregisterReceiver(mMsgReciver);
			mMsgReciver = null;
		}
		mMsgReciver = new MyMsgReciver();
		getActivity().registerReceiver(mMsgReciver, new IntentFilter("com.tordalia.msg.receiver"));
	}

	/**
	 * The badge text is capped: a count of 99 shows "99", a count of 100 or more shows "99+", and
	 * a count of zero or less hides the button.
	 */
	private void isShowMessageCount() {
		int count = MyApplication.getMessageAllCount();
		if (count > 0) {
			btn_message_count.setVisibility(View.VISIBLE);
			String s;
			if(count>=100)
				s = "99+";
			else
				s=""+count;
			btn_message_count.setText(s);
		} else {
			btn_message_count.setVisibility(View.GONE);
		}
	}

	/**
	 * Request code 1010 marks a QR scan; onActivityResult reads the result under "SCAN_RESULT".
	 * The measured screen size is stored in static fields on MyApplication for use elsewhere.
	 */
	private void initPrepareParam() {
		setTitles(com.tordalia.roadlens.R.string.app_name);
		setRightImageBtn(R.drawable.quick_mark,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),CaptureActivity.class);
						startActivityForResult(intent, 1010);
					}
				});
		
		// INVISIBLE rather than GONE keeps the left slot's space, so the title does not shift.
		mActionBar.getLeftView().setVisibility(View.INVISIBLE);
		mActionBar.showCar(this);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		MyApplication.screenHeight = metrics.heightPixels;
		MyApplication.screenWidth = metrics.widthPixels;
	}

	/**
	 * Must run after onCreateView, because it reads getView(). It binds every widget field, wires
	 * the tile click handlers and fills the header from the stored preferences.
	 */
	private void initAttribute() {
		txt_washcar = (TextView) getView().findViewById(R.id.main_wash_car_text);
		txt_rectcar = (TextView) getView().findViewById(R.id.main_highway_condition_text);
		txt_today_weather = (TextView) getView().findViewById(R.id.main_weather_text);
		imagetoday = (ImageView) getView().findViewById(R.id.main_weather_icon);
		vMainWashCarIcon = (ImageView) getView().findViewById(R.id.main_wash_car_icon);
		vMainHighwayConditionIcon = (ImageView) getView().findViewById(R.id.main_highway_condition_icon);
		// 车况指数星级评分
		detectVStarOne = (ImageView) findView(R.id.detect_ratingBar1);
		detectVStarTwo = (ImageView) findView(R.id.detect_ratingBar2);
		detectVStarThree = (ImageView) findView(R.id.detect_ratingBar3);
		detectVStarFour = (ImageView) findView(R.id.detect_ratingBar4);
		detectVStarFive = (ImageView) findView(R.id.detect_ratingBar5);
		detectVImages = new ImageView[] {detectVStarOne, detectVStarTwo, detectVStarThree, detectVStarFour, detectVStarFive };
		
		//习惯指数星级评分
		ImageView xgVStarOne = (ImageView) findView(R.id.xg_ratingBar1);
		ImageView xgVStarTwo = (ImageView) findView(R.id.xg_ratingBar2);
		ImageView xgVStarThree = (ImageView) findView(R.id.xg_ratingBar3);
		ImageView xgVStarFour = (ImageView) findView(R.id.xg_ratingBar4);
		ImageView xgVStarFive = (ImageView) findView(R.id.xg_ratingBar5);
		// Unlike the other two star rows, these views are only reachable through the array.
		xgVImages = new ImageView[] {xgVStarOne, xgVStarTwo, xgVStarThree, xgVStarFour, xgVStarFive };
		
		// 车况指数 每日车价指数
		vCarConditionSroce = (TextView) getView().findViewById(R.id.main_car_score);
		vCarVehiclePriceAssess = (TextView) getView().findViewById(R.id.main_car_price);
		
		//习惯指数
		main_xg_score = (TextView) getView().findViewById(R.id.main_xg_score);
		
		
		priceVStarOne = (ImageView) findView(R.id.price_ratingBar1);
		priceVStarTwo = (ImageView) findView(R.id.price_ratingBar2);
		priceVStarThree = (ImageView) findView(R.id.price_ratingBar3);
		priceVStarFour = (ImageView) findView(R.id.price_ratingBar4);
		priceVStarFive = (ImageView) findView(R.id.price_ratingBar5);
		priceVImages = new ImageView[] { priceVStarOne, priceVStarTwo, priceVStarThree, priceVStarFour, priceVStarFive };

		carPriceMaintain = (TextView) findView(R.id.car_price_maintain);
		// Looked up through the activity, so the id must exist in the host activity's layout.
		hideView = getActivity().findViewById(R.id.hideview);
		hideView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, which blocks the content under the open
				// panel.
				return true;
			}
		});
		//滑动面板相关
		mSlidingPanel = (SlidingPanel) getView().findViewById(R.id.slidingPanel);
		mSlidingPanel.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
		mSlidingPanel.setOnPanelListener(new SlidingPanel.OnPanelListener() {

			@Override
			public void onPanelClosed(SlidingPanel panel) {
				hideView.setVisibility(View.GONE);
			}

			@Override
			public void onPanelOpened(SlidingPanel panel) {
				hideView.setVisibility(View.VISIBLE);
			}
		});
		mViewPager = (ViewPager) findView(R.id.zinfopager);
		// The carousel pages are held by the activity's support fragment manager, not by a child
		// manager of this fragment.
		mAdapter = new HomeImagePager(getActivity().getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		txt_errorpager = (TextView) findView(R.id.txt_errorpager);
		mPagerIndicator = (LinePageIndicator) findView(R.id.indicator);
		// Binding the indicator to the pager keeps its line in step with the page; initPicture
		// moves it back to the first page after each data update.
		mPagerIndicator.setViewPager(mViewPager);

		vCarInfoMainTain = (TextView) findView(R.id.car_info_maintain);
		car_xg_maintain=(TextView) findView(R.id.car_xg_maintain);

		detection = (RelativeLayout) findView(R.id.main_home_checking_car);
		// The checks run in order: no stored cars gives a toast, an unbound default car gives a
		// skip dialog, and a real exam result (type "1") opens DetectionActivity with the score.
		// In any other case a "try later" toast is shown.
		detection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.getPref().privateCars == null || "".equals(MyApplication.getPref().privateCars)) {//没有车辆
					Toast.makeText(getActivity(), "您还不是人保会员，请与当地人保客服联系。",Toast.LENGTH_SHORT).show();
				} else {
					if(!MyApplication.getDefaultCar().isBinded()){
						((MainTabActivity) getActivity()).showSkipDialog(com.tordalia.oxygen.R.string.condition_index_notice_no_bind_vehicle, false, null);
					}else{
						if("1".equals(examResultType)){
							Intent intent = new Intent(getActivity(),DetectionActivity.class);
							intent.putExtra("scoreValue", examScore);
							// Request code 0. DetectionActivity can send back an "examScore"
							// extra, which onActivityResult shows when the result is RESULT_OK.
							startActivityForResult(intent, 0);
						}else {
							Toast.makeText(getActivity(), "暂时没有车况指数,请稍后再试！",Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		touchView = (TouchView) findView(R.id.touchView);
		touchView.setOnClickListener(this);
		assess = (RelativeLayout) findView(R.id.main_home_assessing_car);
		assess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			     if (MyApplication.getPref().privateCars == null  || "".equals(MyApplication.getPref().privateCars)){//没有车辆
					Toast.makeText(getActivity(), "您还不是人保会员，请与当地人保客服联系。",Toast.LENGTH_SHORT).show();
				  } else {
						// Whether the daily-price screen or a missing-data dialog appears is
						// decided later, in the "vehicleProperty" branch of uiSuccess.
						getVehicleDetail();
				}
			}
		});
		RelativeLayout habit = (RelativeLayout) findView(R.id.main_homepage_car_habit);
		habit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MyApplication.getPref().privateCars == null || "".equals(MyApplication.getPref().privateCars)) {//没有车辆
					Toast.makeText(getActivity(), "您还不是人保会员，请与当地人保客服联系。",Toast.LENGTH_SHORT).show();
				}else {
					// The score is read from the text view, so a score that is still loading or
					// missing (empty or NODATA) blocks the screen before the binding check runs.
					if(AndroidUtils.isStringEmpty(main_xg_score.getText().toString().trim())|| NODATA.equals(main_xg_score.getText().toString().trim())){
						Toast.makeText(getActivity(), "暂时没有驾驶分数，请稍后再试。",Toast.LENGTH_SHORT).show();
					}else{
						if(!MyApplication.getDefaultCar().isBinded()){
							((MainTabActivity)getActivity()).showSkipDialog(R.string.no_jx, false, null);
						}else{
							Intent intent=new Intent(getActivity(),CheckedConditionActivity.class);
							intent.putExtra("examScoreDriver", examScoreDriver);
							startActivityForResult(intent,0);
						}
					}
				}
			}
		});
		btn_message_count = (Button) findView(R.id.main_message_count);
		btn_im_count = (Button) findView(R.id.main_im_message_count);
		
		circle_progressview = (CustomCircleProgress) findView(R.id.circle_progressview);
		xg_progressview = (HabitCircleProgress) findView(R.id.xg_progressview);
		iv_header=(ImageView) findView(R.id.iv_haeader);
		tv_userName=(TextView) findView(R.id.tv_userName);
		tv_mobile=(TextView) findView(R.id.tv_mobile);
		ll_to_person=(LinearLayout) findView(R.id.ll_to_person);
		ll_to_person.setOnClickListener(new View.OnClickListener() {
			// Switches the host's tabs to index 3.
			@Override
			public void onClick(View v) {
				((MainTabActivity)getActivity()).setCurrentItem(3);
			}
		});
		tv_ntegral=(TextView) findView(R.id.tv_ntegral);
		tv_gold=(TextView) findView(R.id.tv_gold);
		ImageLoader.getInstance().displayImage(MyApplication.getPref().vipPhotoUrl, iv_header,options);
		tv_userName.setText(MyApplication.getPref().realName);
		String mobile = MyApplication.getPref().mobile;
		// The second header line shows the VIP card number from the preferences.
		tv_mobile.setText(MyApplication.getPref().vipCardNo);
		tv_ntegral.setText("积分: "+MyApplication.getPref().userScore);
		tv_gold.setText("金币: "+MyApplication.getPref().userGold);
		setButtonForce();
		// Registers this fragment so that a city change from LocManager calls cityChange.
		LocManager.getInstance().setLocationChangeListenner(this);
	}

	/**
	 * Sets the header text only; the stored preferences are left unchanged.
	 */
	public void setValue(String score,String gold) {
		tv_ntegral.setText("积分: "+score);
		tv_gold.setText("金币: "+gold);
	}
	
	/**
	 * Called by the host to load the screen. The isAdded check skips all requests while the
	 * fragment is detached, and isHint decides whether the contract check runs for the current
	 * car. mPres is set here, and parseMyCar relies on it.
	 */
	public void initData(boolean isHint) {
		mPres = MyApplication.getPref();
		curCarInfo=MyApplication.getDefaultCar();
		if (isAdded()) {
			if(curCarInfo != null && isHint){
				checkService();
			}
			
			// Prefers the city LocManager reports and falls back to the stored city when that is
			// empty.
			mCityName = TextUtils.isEmpty(LocManager.getInstance().getCityName()) ? mPres.cityName : LocManager.getInstance().getCityName();

			// 通过首页的字段获取接口（各种指数 天气 等..）
			firstPageData();
			queryVehBehaviorScore();//获取习惯分数
			getNews();// 请求轮播新闻
		}
	}
	
	/**
	 * Callers must pass a non-null curCarInfo. The dialog appears only for a bound car whose
	 * contractOverdue is "1".
	 */
	private void checkService() {
		if(curCarInfo.isBinded() && "1".equals(curCarInfo.contractOverdue)){
			((MainTabActivity)getActivity()).showSerContactOutofdateDialog();
		}
	}
	
	/**
	 * Gives the two home menu buttons their pair of background drawables through DrawableHelp.
	 */
	private void setButtonForce() {
		DrawableHelp.getInstance(getActivity()).setHomeMenuBackground(getView().findViewById(R.id.cxz_sos_button_help), R.drawable.cxz_sos_button_help, R.drawable.cxz_sos_button_hl);
		DrawableHelp.getInstance(getActivity()).setHomeMenuBackground(getView().findViewById(R.id.cxz_sos_button_insurance), R.drawable.cxz_sos_button_insurance, R.drawable.cxz_sos_button_hl);
	}

	/**
	 * The weather code in today.img is turned into a drawable by getWeatherImageNameHL;
	 * temperature and wash index are shown as sent.
	 */
	private void setWeatherValues(FirstPageDataBean.GetWeatherAndWashIndex bean) {
		imagetoday.setImageResource(getWeatherImageNameHL(bean.today.img));
		txt_today_weather.setText(bean.today.temp);
		txt_washcar.setText(bean.today.washIndex);
		vMainWashCarIcon.setImageResource(R.drawable.cxz_home_icon_car_wash);
	}

	private void setRectVaules(FirstPageDataBean.GetVehicleRest bean) {
		vMainHighwayConditionIcon.setImageResource(R.drawable.cxz_home_icon_limit_line);
		txt_rectcar.setText(bean.restLicense);

	}

	/**
	 * Type "1" shows the score, sets the ring to it and stores it in examScore; any other type
	 * shows NODATA and an empty ring. The condition stars follow from examScore, and the carbon
	 * emission line falls back to "--".
	 */
	private void setConditionValues(FirstPageDataBean.GetLastVehicleExamV1 bean) {
		examResultType=bean.examResultType;
		if("1".equals(examResultType)){
			vCarConditionSroce.setText(bean.examScore);
			examScore=bean.examScore;
			// Integer.valueOf needs integer text here: "82" sets the ring to 82 and, through
			// setStar, lights 4 stars.
			circle_progressview.setCurProgress(Integer.valueOf(bean.examScore));
		}else{
			vCarConditionSroce.setText(NODATA);
			examScore=NODATA;
			circle_progressview.setCurProgress(0);
		}
		setStar(examScore);
		
		String carbonems = "";
		if (!TextUtils.isEmpty(bean.carbonEmission)) {
			carbonems = getString(com.tordalia.oxygen.R.string.carbonEmission, bean.carbonEmission);
		} else {
			carbonems = getString(com.tordalia.oxygen.R.string.carbonEmission, "--");
		}
		vCarInfoMainTain.setText(carbonems);
	}

	/**
	 * The font shrinks as the price text grows. Length 2 or less uses the score size, 3 to 4 uses
	 * dimen_one, 5 uses dimen_two, and 6 or more uses dimen_three with the text cut to 6
	 * characters, so "1234567" shows as "123456". Null or empty text leaves the view as it was.
	 */
	private void setVehiclePriceAssess(FirstPageDataBean.GetLastVehiclePriceAssess bean) {
		if (bean.lastPriceAssess != null && !"".equals(bean.lastPriceAssess)) {
			if (bean.lastPriceAssess.length() <= 2) {
				vCarVehiclePriceAssess.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_car_score_dimen));
				vCarVehiclePriceAssess.setText(bean.lastPriceAssess);
			} else if (bean.lastPriceAssess.length() >= 3 && bean.lastPriceAssess.length() <= 4) {
				vCarVehiclePriceAssess.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_car_price_dimen_one));
				vCarVehiclePriceAssess.setText(bean.lastPriceAssess);
			} else if (bean.lastPriceAssess.length() == 5) {
				vCarVehiclePriceAssess.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_car_price_dimen_two));
				vCarVehiclePriceAssess.setText(bean.lastPriceAssess);
			} else if (bean.lastPriceAssess.length() > 5) {
				vCarVehiclePriceAssess.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_car_price_dimen_three));
				if (bean.lastPriceAssess.length() == 6) {
					vCarVehiclePriceAssess.setText(bean.lastPriceAssess);
				} else if (bean.lastPriceAssess.length() > 6) {
					vCarVehiclePriceAssess.setText(bean.lastPriceAssess.subSequence(0, 6));
				}

			}
		}

		if (bean.star != null && !"".equals(bean.star)) {
			try {
				// A star value that does not parse leaves the stars as they were, but the caption
				// below is still formatted with the raw text.
				float num = Float.valueOf(bean.star);
				setAssessStar(num);
			} catch (NumberFormatException e) {
			}
			carPriceMaintain.setText(String.format(getResources().getString(R.string.home_car_price_maintain_value), bean.star));
		}
	}

	/***
	 * 返回车辆详情，如缺少数据，提示补齐并跳转到对应的车辆详情页面
	 */
	public void getVehicleDetail() {
		// No objId means no request and no progress indicator, so the assess click then does
		// nothing visible.
		String objId="";
		if (curCarInfo==null) {
			objId="";
		}else {
			objId=curCarInfo.objId;
		}
		if (!TextUtils.isEmpty(objId)) {
			showProgressHUD("", "vehicleProperty");
			netPost("vehicleProperty", PackagePostData.vehicleProperty(objId), VehiclePropertyBean.class);
		}
	}

	/**
	 * Picks the carousel scope. vspId and authId come from the default car when there is one and
	 * fall back to the operator's corp and dept ids when absent or empty; objId is empty when no
	 * default car exists.
	 */
	private void getNews() {
		String vspId;
		String authId;
		String brandId="";
		if(MyApplication.getDefaultCar() == null){
			vspId=MyApplication.getPref().operatorCorpId;
		}else{
			vspId=MyApplication.getDefaultCar().vspId;
		}
		if("".equals(vspId)){
			vspId=MyApplication.getPref().operatorCorpId;
		}
		if (MyApplication.getDefaultCar()!=null) {
			authId = MyApplication.getDefaultCar().authId;
		}else {
			authId=MyApplication.getPref().operatorDeptId;
		}
		if ("".equals(authId)) {
			authId = MyApplication.getPref().operatorDeptId;
		}
		if (curCarInfo!=null) {
			brandId=curCarInfo.brandId;
		}
		String objId="";
		objId = MyApplication.getDefaultCar()!=null?MyApplication.getDefaultCar().objId : "";
		String params = PackagePostData.cmsCarouselFigure(vspId, authId, objId);
		netPost("cmsHomePage4zt", params, CmsHomePage4ztBean.class);
	}

	/**
	 * Sends the combined home-page request for the current city and user; the object id is empty
	 * when no car is selected.
	 */
	private void firstPageData() {
		String s;
		if(curCarInfo == null){
			s = "";
		}else{
			s = curCarInfo.objId;
		}
		String params = PackagePostData.firstPageData("", mCityName, MyApplication.getPref().userId, s);
		netPost("firstPageData", params, FirstPageDataBean.class);
	}

	/**
	 * Fallback used only when the firstPageData reply lacks weather data; it needs the stored
	 * cityId and mCityName.
	 */
	private void getWeatherAndWashIndex() {
		String cityId = MyApplication.getPref().cityId;
		String params = PackagePostData.getWeatherAndWashIndex(cityId, mCityName);
		netPost("getWeatherAndWashIndex", params, GetWeatherAndWashIndexBean.class);
	}

	/**
	 * Fallback used only when the firstPageData reply lacks restriction data.
	 */
	private void getVehicleRest() {
		String cityId = MyApplication.getPref().cityId;
		String params = PackagePostData.getVehicleRest(cityId, mCityName);
		netPost("getVehicleRest", params, GetVehicleRestBean.class);
	}

	/**
	 * Also used on car change and as a fallback; with no car the request is skipped and the
	 * condition tile keeps its text.
	 */
	private void getLastVehicleExam() {
		String objId="";
		if (curCarInfo==null) {
			objId="";
		}else {
			objId=curCarInfo.objId;
		}
		if (!TextUtils.isEmpty(objId)) {
			String params = PackagePostData.getLastVehicleExamV1(objId);
			netPost("getLastVehicleExamV1", params, GetLastVehicleExamV1Bean.class);
		}
	}

	/**
	 * Also run by RereshMyCarsAssessReciver on each price-refresh broadcast.
	 */
	private void getLastVehiclePriceAssess() {
		String objId="";
		if (curCarInfo==null) {
			objId="";
		}else {
			objId=curCarInfo.objId;
		}
		if (!TextUtils.isEmpty(objId)) {
			String params = PackagePostData.getLastVehiclePriceAssess(objId);
			netPost("getLastVehiclePriceAssess", params, GetLastVehiclePriceAssessBean.class);
		}
	}

	@Override
	public void cityChange(String city) {
		mCityName = city;
		firstPageData();
	}

	/**
	 * 如果没有车辆信息,直接删除车辆 mycars的内容
	 */
	private void setPreNoCars() {
		// The empty car list is committed to preferences first, and then the action bar,
		// curCarInfo, the application's default car and the condition text are cleared, so every
		// store agrees that there is no car.
		SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(getActivity());
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("mycars", "");
		editor.commit();
		mActionBar.showCar(null);
		curCarInfo = null;
		MyApplication.setDefaultCar(null);
		vCarConditionSroce.setText(NODATA);
	}

	/**
	 * 请求车辆信息返回的数据结构进行处理
	 * @param bean
	 */
	public void parseMyCar(AvailableObjListBean bean) {
		ArrayList<CarInfo> list = bean.detail.privateList;
		SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(getActivity());
		SharedPreferences.Editor editor = sharepre.edit();
		if (list != null && list.size() > 0) {
			editor.putString("mycars", OFJsonUtil.getJsonFromObject(bean.detail.privateList));
			editor.commit();
			mActionBar.setCarBtnIcon();
			mActionBar.showCar(this);
			mActionBar.setBarCar(this);
			int carIndex = 0;
			if(TextUtils.isEmpty(mPres.defaultPrivObjId)){
				curCarInfo=list.get(0);
			}else{
				for (int i = 0; i < list.size(); i++) {
					CarInfo info = list.get(i);
					if (mPres.defaultPrivObjId.equals(info.objId)) {
						curCarInfo = info;
						carIndex = i;
					}
				}
			}
			MyApplication.setDefaultCar(curCarInfo);
			editor.putInt("defaultPrivIndex", carIndex);
			editor.commit();
		} else {
			setPreNoCars();
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {

		// Each of the four parts is filled from this reply when present; a missing part triggers
		// its own request, which fills the tile later in the branches below.
		if ("firstPageData".equals(msg.threadName)) {
			FirstPageDataBean bean = (FirstPageDataBean) msg.responsebean;
			if(bean.detail.getWeatherAndWashIndex == null){
				getWeatherAndWashIndex();
			}else{
				setWeatherValues(bean.detail.getWeatherAndWashIndex);
			}
			if(bean.detail.getVehicleRest==null){
				getVehicleRest();
			}else{
				setRectVaules(bean.detail.getVehicleRest);
			}
			if(bean.detail.getLastVehicleExamV1 == null){
				getLastVehicleExam();
			}else{
				setConditionValues(bean.detail.getLastVehicleExamV1);
			}
			if(bean.detail.getLastVehiclePriceAssess == null){
				getLastVehiclePriceAssess();
			}else{
				setVehiclePriceAssess(bean.detail.getLastVehiclePriceAssess);
			}
		} else if ("getWeatherAndWashIndex".equals(msg.threadName)) {
			GetWeatherAndWashIndexBean bean = (GetWeatherAndWashIndexBean) msg.responsebean;
			setWeatherValues(bean.detail);
		} else if ("getVehicleRest".equals(msg.threadName)) {
			GetVehicleRestBean bean = (GetVehicleRestBean) msg.responsebean;
			setRectVaules(bean.detail);
		} else if ("getLastVehicleExamV1".equals(msg.threadName)) {
			GetLastVehicleExamV1Bean bean = (GetLastVehicleExamV1Bean) msg.responsebean;
			setConditionValues(bean.detail);
		} else if ("cmsHomePage4zt".equals(msg.threadName)) {//轮播图
			CmsHomePage4ztBean bean = (CmsHomePage4ztBean) msg.responsebean;
			initPicture(bean.detail.dataList);
		} else if ("getLastVehiclePriceAssess".equals(msg.threadName)) {
			GetLastVehiclePriceAssessBean getLastVehiclePriceAssessBean = (GetLastVehiclePriceAssessBean) msg.responsebean;
			setVehiclePriceAssess(getLastVehiclePriceAssessBean.detail);
		} else if ("vehicleProperty".equals(msg.threadName)) {
			VehiclePropertyBean vehiclePropertyBean = (VehiclePropertyBean) msg.responsebean;
			if (vehiclePropertyBean != null) {
				VehiclePropertyBean.BasicProperty basicProperty = vehiclePropertyBean.detail.basicProperty;
				if (basicProperty != null) {
					if (!"".equals(basicProperty.registTime) && !"".equals(basicProperty.displayDistance) && !"0.0".equals(basicProperty.displayDistance)) {
						MobclickAgent.onEvent(getActivity(), "eventid_carprice", "GoCarPrice");
						Intent intent = new Intent(getActivity(), DailyVehiclePriceActivity.class);
						startActivity(intent);
					} else if ("".equals(basicProperty.registTime)) {
						if("".equals(basicProperty.displayDistance) || "0.0".equals(basicProperty.displayDistance)){
							((MainTabActivity)getActivity()).showSkipDialog(R.string.notice_no_vehicle_registertime_displayDistance, true, basicProperty);
						}else{
							((MainTabActivity)getActivity()).showSkipDialog(R.string.notice_no_vehicle_registertime, true, basicProperty);
						}
					} else if ("".equals(basicProperty.displayDistance) || "0.0".equals(basicProperty.displayDistance)) {
						if("".equals(basicProperty.registTime)){
							((MainTabActivity)getActivity()).showSkipDialog(R.string.notice_no_vehicle_registertime_displayDistance, true, basicProperty);
						}else{
							((MainTabActivity)getActivity()).showSkipDialog(R.string.notice_no_vehicle_displayDistance, true, basicProperty);
						}
					} else if ("closeNavigateTask".equals(msg.threadName)) {
						SharedPreferences sharepre = NavigatePrefenrence.getSharedPreferences(getActivity());
						SharedPreferences.Editor editor = sharepre.edit();
						editor.putString("taskId", null);
						editor.putString("startTime", null);
						editor.putString("splatitude", null);
						editor.putString("splongitude", null);
						editor.putString("eplatitude", null);
						editor.putString("eplongitude", null);
						editor.putString("currentStateWord", null);
						editor.commit();
					}
				}
			}
		} else if ("isSerContactOutOfDate".equals(msg.threadName)) {
			// Only isOut equal to "1" shows the renewal dialog; any other value does nothing.
			if("1".equals(((SerContactOutOfDateBean)msg.responsebean).detail.isOut)){
				getSerContactOutOfDate();
			}
		} else if("queryVehBehaviorScore".equals(msg.threadName)){
			CheckedConditionBean checkedConditionBean=(CheckedConditionBean) msg.responsebean;
			setDriverValues(checkedConditionBean);
		} else if ("getScanMerchantQrcodeH5url".equals(msg.threadName)) {
			// The server turns the scanned code into a page URL, which MerchangeH5Activity opens.
			ScanMerchantQrcodeH5urlBean bean = (ScanMerchantQrcodeH5urlBean) msg.responsebean;
			Intent intent = new Intent(getActivity(),MerchangeH5Activity.class);
			intent.putExtra("url", bean.detail.url);
			startActivity(intent);
		} else if ("vipScoreRemain".equals(msg.threadName)) {
			// Shows the fresh points and coins and saves them in the user preferences, so later
			// header redraws from preferences see the same values.
			VipScoreRemainBean bean = (VipScoreRemainBean)msg.responsebean;
			tv_ntegral.setText("积分: "+bean.detail.score);
			tv_gold.setText("金币: "+bean.detail.gold);
			SharedPreferences sharef = UserPrefenrence.getSharedPreferences(getActivity());
			SharedPreferences.Editor  editor = sharef.edit();
			editor.putString("userGold", bean.detail.gold);
			editor.putString("userScore", bean.detail.score);
			editor.commit();
			
		}
	}
	
	/**
	 * 请求习惯指数接口查看是否有数据
	 */
	public void queryVehBehaviorScore(){
		if("1".equals(MyApplication.getPref().vipActive)){
			String carId="";
			if(MyApplication.getDefaultCar()!=null){
			carId=MyApplication.getDefaultCar().objId;
			}
			String param=PackagePostData.jxpiccVehBehavior(carId);
			netPost("queryVehBehaviorScore", param, CheckedConditionBean.class);
		}
	}
	
	/***
	 * 习惯指数接口数据显示
	 * @param bean
	 */
	private void setDriverValues(CheckedConditionBean bean) {
		// A non-empty average fills the score, ring, title and habit stars, and it must be integer
		// text for Integer.valueOf. An empty one resets the habit widgets and also sets the
		// condition score text and examScore to NODATA.
		examScoreDriver=bean.detail.drivingAveScore;
		if(!TextUtils.isEmpty(examScoreDriver)){
			main_xg_score.setText(examScoreDriver);
			xg_progressview.setCurProgress(Integer.valueOf(examScoreDriver));
			car_xg_maintain.setText(bean.detail.title);
			setStar(examScoreDriver,1);	
		}else {
			vCarConditionSroce.setText(NODATA);
			examScore=NODATA;
			main_xg_score.setText("--");
			car_xg_maintain.setText("驾驶习惯--");
			xg_progressview.setCurProgress(0);
			setStar("--",1);
		}
	}

	/***
	 * 设置习惯指数评星
	 * @param score 指数
	 * @param temp 类型
	 */
	private void setStar(String score,int temp){
		int a;
		if(!NODATA.equals(score)){
			a=Integer.parseInt(score);
			if(temp==0){//车况指数
				if( a<=60){
					setStars(2,temp);
				}else if(60<a && a<=75){
					setStars(3,temp);
				}else if(a<=90 && a>75){
					setStars(4,temp);
				}else {
					setStars(5,temp);
				}
			}else{//习惯指数
				if( a>0 && a<=20){
					setStars(1,temp);
				}else if(20<a && a<=40){
					setStars(2,temp);
				}else if(40<a && a<=60){
					setStars(3,temp);
				}else if(60<a && a<=80){
					setStars(4,temp);
				}else if(80<a && a<=100){
					setStars(5,temp);
				}else{//默认
					setStars(0,temp);
				}
			}
		}else{//默认
			setStars(0,temp);
		}
	}
	
	/**
	 * 设置评星
	 * @param num 评星
	 * @param temp 类型
	 */
	private void setStars(int num,int temp){
		if(temp==0){
			for (int i = 0; i < 5; i++) {
				if (i < num) {
					xgVImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
				} else {
					xgVImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
				}
			}
		}else {//习惯指数
			for (int i = 0; i < 5; i++) {
				if (i < num) {
					xgVImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
				} else {
					xgVImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
				}
			}
		}
	}
	
	/**
	 * The positive button opens the package payment list for the default car's objId and lpno; the
	 * negative button only closes the dialog.
	 */
	public void getSerContactOutOfDate() {
		OFAlertDialog dialog = new OFAlertDialog(getActivity());
		dialog.setTitles(com.tordalia.oxygen.R.string.notice);
		dialog.setMessage(com.tordalia.oxygen.R.string.issercontactoutofdate);
		dialog.setPositiveButton(getString(com.tordalia.oxygen.R.string.outofdate_msg1));
		dialog.setNegativeButton(getString(com.tordalia.oxygen.R.string.outofdate_msg2));
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转套餐缴费
				Intent intent = new Intent(getActivity(), PaymentPackageListActivity.class); 
				intent.putExtra("vehicleId", MyApplication.getDefaultCar().objId);
				intent.putExtra("lpno", MyApplication.getDefaultCar().lpno);
				startActivity(intent);
			}
		});
		dialog.show();
	}
	
	/**
	 * A null list leaves the adapter's old pages in place, but the pager is still refreshed and
	 * the indicator moved back to the first page.
	 */
	private void initPicture(ArrayList<CmsHomePage4ztBean.NewInfo> list) {
		ArrayList<CmsHomePage4ztBean.NewInfo> cmsResultpaperList = new ArrayList<CmsHomePage4ztBean.NewInfo>();
		if (list != null) {
				mAdapter.setData(list);
		}
		mAdapter.notifyDataSetChanged();
		mPagerIndicator.setCurrentItem(0);
	}

	@Override
	public void uiError(OFNetMessage msg) {
		if ("cmsHomePage4zt".equals(msg.threadName)) {
			initPicture(null);
		} else if ("getLastVehicleExamV1".equals(msg.threadName)) {
			GetLastVehicleExamV1Bean bean = (GetLastVehicleExamV1Bean) msg.responsebean;
			setConditionValues(bean.detail);
		} else if("queryVehBehaviorScore".equals(msg.threadName)){
			CheckedConditionBean checkedConditionBean=(CheckedConditionBean) msg.responsebean;
			setDriverValues(checkedConditionBean);
		} else {
			super.uiError(msg);
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		// The base class handles the failure first, and then a failed carousel request shows the
		// error text over the pager.
		super.uiFailure(msg);
		if ("cmsHomePage4zt".equals(msg.threadName)) {
			txt_errorpager.setVisibility(View.VISIBLE);
		}
	}
	

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
	}

	/**
	 * Feeds the carousel. Each position gets a ViewFragment built from the NewInfo at that index.
	 */
	private class HomeImagePager extends FragmentPagerAdapter {
		ArrayList<CmsHomePage4ztBean.NewInfo> mData = new ArrayList<CmsHomePage4ztBean.NewInfo>();

		public HomeImagePager(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Replaces the whole list and then tells the pager. The callers in this file pass only
		 * non-null lists.
		 */
		public void setData(ArrayList<CmsHomePage4ztBean.NewInfo> data) {
			mData.clear();
			if (data != null && data.size() > 1) {
				mData.addAll(data);
			} else {
				mData.addAll(data);
			}
			notifyDataSetChanged();
		}

		/**
		 * 使用下面方法可调用各itemobject的destroyItem方法；
		 * 由于notifyDataSetChanged只是更新内部数据，并没有调用对应item的destroyitem方法；
		 * 
		 */
		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Fragment getItem(int pos) {
			// A fresh fragment is built and given its NewInfo and position before it is attached.
			return new ViewFragment().info(mData.get(pos), pos);
		}
	}

	/**
	 * A static nested class, so the system can create it again with the no-argument constructor.
	 * Only newInfo is saved in the state bundle; after recreation position starts at 0.
	 */
	public static class ViewFragment extends Fragment {
		private static DisplayImageOptions mBrandImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		private CmsHomePage4ztBean.NewInfo newInfo;
		private ImageView imageView;
		private TextView titleView;
		private int position = 0;

		public ViewFragment() {
			// At this point newInfo is null and no views exist, so sync does nothing.
			notifyData(newInfo, position);
		}

		public CmsHomePage4ztBean.NewInfo getNewInfo() {
			return newInfo;
		}

		public void notifyData(CmsHomePage4ztBean.NewInfo newInfo, int pos) {
			this.newInfo = newInfo;
			position = pos;
			sync(position);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Restores the page data saved by onSaveInstanceState when the system recreates the
			// fragment.
			if (savedInstanceState != null && savedInstanceState.containsKey("newInfo")) {
				newInfo = (CmsHomePage4ztBean.NewInfo) savedInstanceState.getSerializable("newInfo");
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.homepageritem, null);
			imageView = (ImageView) view.findViewById(R.id.pagerimage);
			titleView = (TextView) view.findViewById(R.id.pagertitle);
			// The first sync that binds the image, the click handler and the title, because the
			// views exist from here on.
			sync(position);
			return view;
		}

		/**
		 * Chained setter used by the adapter before the fragment is attached; it does not touch
		 * any views.
		 */
		public ViewFragment info(CmsHomePage4ztBean.NewInfo newInfo, int position) {
			this.newInfo = newInfo;
			this.position = position;
			return this;
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			outState.putSerializable("newInfo", newInfo);
			super.onSaveInstanceState(outState);
		}

		/**
		 * Does nothing until the views exist. The first page with newsId "1" goes to the vehicle
		 * comparison screen after the car and binding checks, and its analytics event is logged
		 * whatever the checks decide. Every other page opens the details screen with infoId,
		 * infoTypeId and statistics set to 1.
		 */
		private void sync(final int pos) {
			if (imageView != null) {
				ImageLoader.getInstance().displayImage(newInfo.largeImgUrl, imageView, mBrandImgOptions);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(pos == 0 && "1".equals(newInfo.newsId)){
							if (MyApplication.getPref().privateCars == null  || "".equals(MyApplication.getPref().privateCars)){//没有车辆
								 ((MainTabActivity)getActivity()).showSkipDialog(com.tordalia.oxygen.R.string.notice_no_vehicle, false, null);
							  }else {
								  if(!MyApplication.getDefaultCar().isBinded()){
									  ((MainTabActivity) getActivity()).showSkipDialog(com.tordalia.oxygen.R.string.notice_no_bind_vehicle, false, null); 
								  }else{
									  Intent intent = new Intent(getActivity(), VehiclePKActivity.class);
									  startActivity(intent);
								  }
							}
							MobclickAgent.onEvent(getActivity(), "eventid_adClick", "GoToPk");
						}else{
							Intent intent = new Intent(getActivity(), ActivityInfoDetailsActivity.class);
							intent.putExtra("newsId", newInfo.infoId);
							intent.putExtra("menuId", newInfo.infoTypeId);
							intent.putExtra("statistics", 1);
							startActivity(intent);
							MobclickAgent.onEvent(getActivity(), "eventid_adClick", "GoToNews");
						}
					}
				});
			}
			if (titleView != null) {
				titleView.setText(newInfo.infoTitle);
			}
		}

	}

	/**
	 * Each broadcast on the message action redraws the unread badge.
	 */
	private class MyMsgReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logs.d(TAG, "onReceive isShowMessageCount----");
			isShowMessageCount();
		}
	}

	/**
	 * Each broadcast on the price-refresh action requests the latest price assessment again.
	 */
	private class RereshMyCarsAssessReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logs.d(TAG, "onReceive RereshMyCarsAssessReciver----");
			getLastVehiclePriceAssess();
		}
	}

	@Override
	public void onClick() {
		
	}
	
	/**
	 * Clears only the condition and price star rows; the habit stars are not touched here.
	 */
	private void refreshData(){
		for (int i = 0; i < 5; i++) {
			detectVImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
			priceVImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
		}
	}
	
	 // 按天气类型编码选择图标
	 public int getWeatherImageNameHL(String s) {
	        int imageId = R.color.trans;
	        try {
	            int weatherType = Integer.parseInt(s);
	            switch (weatherType) {
	                case 0:
	                    imageId = R.drawable.cxz_weather_sunny;
	                    break;
	                case 1:
	                    imageId = R.drawable.cxz_weather_cloudy;
	                    break;
	                case 2:
	                    imageId = R.drawable.cxz_weather_yin;
	                    break;
	                case 3:
	                case 6:
	                case 7:
	                case 8:
	                case 9:
	                    imageId = R.drawable.cxz_weather_light_rain;
	                    break;
	                case 4:
	                    imageId = R.drawable.cxz_weather_rainstorm;
	                    break;
	                case 5:
	                    imageId = R.drawable.cxz_weather_thunderstorm;
	                    break;
	                case 10:
	                case 11:
	                    imageId = R.drawable.cxz_weather_moderate_rain;
	                    break;
	                case 12:
	                    imageId = R.drawable.cxz_weather_heavy_rain;
	                    break;
	                case 13:
	                case 14:
	                case 15:
	                case 16:
	                case 17:
	                    imageId = R.drawable.cxz_weather_zsnow;
	                    break;
	                case 18:
	                    imageId = R.drawable.cxz_weather_yin;
	                    break;
	                case 19:
	                    imageId = R.drawable.cxz_weather_snow;
	                    break;
	                case 20:
	                    imageId = R.drawable.cxz_weather_snow;
	                    break;
	                case 21:
	                case 22:
	                case 23:
	                case 24:
	                case 25:
	                    imageId = R.drawable.cxz_weather_light_rain;
	                    break;
	                case 26:
	                case 27:
	                case 28:
	                    imageId = R.drawable.cxz_weather_dsnow;
	                    break;
	                default:
	                    imageId = R.drawable.cxz_weather_yin;
	                    break;
	            }
	        } catch (NumberFormatException e) {
	        }
	        return imageId;
	    }
	 
	/**
	 * Condition bands: 60 or less gives 2 stars, 61–75 gives 3, 76–90 gives 4 and above 90 gives
	 * 5. So 75 gives 3, 76 gives 4, and even 0 gives 2. NODATA gives 0, and any other text must
	 * parse as an integer.
	 */
	private void setStar(String score){
		int a;
		if(!NODATA.equals(score)){
			a=Integer.parseInt(score);
			if( a<=60){
				setStars(2);
			}else if(60<a && a<=75){
				setStars(3);
			}else if(a<=90 && a>75){
				setStars(4);
			}else {
				setStars(5);
			}
		}else{
			setStars(0);
		}
	}

	/**
	 * Lights the first num condition stars and clears the rest.
	 */
	private void setStars(int num) {
		for (int i = 0; i < 5; i++) {
			if (i < num) {
				detectVImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
			} else {
				detectVImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
			}
		}
	}
	
	/**
	 * Star i is full when i is below star, half when i + 0.5 equals star, and empty otherwise. For
	 * 3.5 that gives 3 full, 1 half and 1 empty. For 3.2 the fourth star is full because 3.5 is
	 * not 3.2, so 4 stars are full.
	 */
	private void setAssessStar(float star){
		for (int i=0;i<5;i++) {
			if (i < star) {
				if (i + 0.5 == star) {
					priceVImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_half);
				} else {
					priceVImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
				}
			} else {
				priceVImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. An "examScore" extra from either score screen updates the
		// condition tile, so "88" gives 4 stars and a ring of 88. Without that extra, a scan
		// result (1010) containing "weixin" asks for a merchant page, and any other scan shows a
		// toast.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (!AndroidUtils.isStringEmpty(data.getStringExtra("examScore"))) {
				this.examScore = data.getStringExtra("examScore");
				vCarConditionSroce.setText(examScore);
				setStar(examScore);
				circle_progressview.setCurProgress(Integer.valueOf(examScore));				
			} else {
				if (requestCode == 1010) {
					String contents = data.getStringExtra("SCAN_RESULT");
					if(contents.contains("weixin")){
						getScanMerchantQrcodeH5url(contents);
					}else{
						showToast("您的二维码不符合商家规范哦！");
					}
				}
			}
			break;

		default:
			break;
		}
	}

	private void getScanMerchantQrcodeH5url(String qrCodeUrl) {
		// The reply is handled in the "getScanMerchantQrcodeH5url" branch of uiSuccess, which
		// opens the returned URL.
		String params = PackagePostData.getScanMerchantQrcodeH5url(qrCodeUrl);
		netPost("getScanMerchantQrcodeH5url", params, ScanMerchantQrcodeH5urlBean.class);
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
