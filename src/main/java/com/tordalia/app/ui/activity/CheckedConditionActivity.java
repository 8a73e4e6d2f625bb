/*
 * Shows a driving score screen: a circular gauge and up to five stars driven by the score passed
 * in the launching intent, a web-view chart of daily scores and experience values, and a popup for
 * trading score and gold for experience. onCreate sends three network requests: chart data for a
 * date window, the exchange limit, and, through the gauge animation, the behavior score. uiSuccess
 * tells the replies apart by the request tag given to netPost, so each tag must match on both
 * sides. The behavior-score reply starts a background thread that lights stars one at a time
 * through a main-thread Handler, and the end of that run reveals the share button. The chart page
 * pulls its data back through the methods exposed to JavaScript, which all read
 * fourEmerDataChartList.
 */
package com.tordalia.app.ui.activity;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CheckedConditionBean;
import com.tordalia.app.bean.ExperienceChargeLimitBean;
import com.tordalia.app.bean.VehScoreExpeirenceBean;
import com.tordalia.app.bean.VehScoreExpeirenceBean.VehScoreExpeirence;
import com.tordalia.app.event.UpdateCheckedConditionEvent;
import com.tordalia.app.event.UpdateScoreGoldEvent;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.HoloCircularProgressBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

public class CheckedConditionActivity extends BaseActivtiy {
	/**
	 * Five star images, indexes 0 to 4, lit from left to right.
	 */
	private ImageView[] vStars;
	/**
	 * Target number of lit stars, 0 to 5, set by setStar; ratingBarProgress counts how many the
	 * rating thread has lit so far.
	 */
	private int countStarts = 0;
	private int ratingBarProgress = 0;
	private HoloCircularProgressBar mHoloCircularProgressBar;
	private ObjectAnimator mProgressBarAnimator;
	private Button btnTanpoints;
	private String mShareContent;

	private Thread ratingBarThread;
	/**
	 * Message codes for ratingBarHandler: OVER ends the run, UPDATE lights the star at index
	 * ratingBarProgress - 1.
	 */
	private static final int RATINGBAR_OVER = 0;
	private static final int RATINGBAR_UPDATE = 1;
	/**
	 * Cleared in onDestroy so the rating loop stops at its next check.
	 */
	boolean RUN_THREAD = true;
	private TextView tv_echangeExperienceValue;//可换取体验值
	private TextView tv_experienceValue;//当前体验值
	private TextView vDriverData;
	private TextView tv_scoreTitle;//评分等级
	private TextView tv_score;//综合评分
	private TextView tv_scoreNote;//评分说明
	
	/**
	 * Raw score from the "examScoreDriver" extra; it may be "--", empty or null, and both setStar
	 * and animate guard for that.
	 */
	private String mScore;
	 WebView mChart;
		/**
		 * Source for the JavaScript getters; it starts empty so calls made while the page first
		 * loads return "[]".
		 */
		private ArrayList<VehScoreExpeirence> fourEmerDataChartList;
		 private Animation anim_in;
		 /**
		  * Current score and gold from the exchange-limit reply, shown in the popup and reset to
		  * "0" after a successful exchange.
		  */
		 private String gold,score;
		 VehScoreExpeirenceBean vehScoreExpeirenceBean;
		 private Button mClose;
			private TextView mRules;
			private View mHideView;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkedcondition);
		setTitles(R.string.driving_behavior_title);
		btnTanpoints = (Button) findViewById(R.id.btn_tanpoints);
		
		mRules = (TextView) findViewById(R.id.rules);
		// The rules text is an HTML string resource, rendered into styled text.
		mRules.setText(Html.fromHtml(getResources().getString(R.string.charge_rule_detail)));
		mHideView = findViewById(R.id.hideview);
		mClose = (Button) findViewById(R.id.close);
		mClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The overlay, the close button and the rules always hide and show together.
				CheckedConditionActivity.this.mHideView.setVisibility(View.GONE);
				mClose.setVisibility(View.GONE);
				mRules.setVisibility(View.GONE);
			}
		});
		setRightImageBtn(R.drawable.icon_question, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckedConditionActivity.this.mHideView.setVisibility(View.VISIBLE);
				mClose.setVisibility(View.VISIBLE);
				mRules.setVisibility(View.VISIBLE);
			}
		});
		
		// The share button starts hidden and disabled. Only the end of the rating run shows and enables it.
		btnTanpoints.setEnabled(false);
		btnTanpoints.setVisibility(View.GONE);
		btnTanpoints.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting defers the share work until the current click has been handled; the
				// shared text is mShareContent, the driving tips set in setResult.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						File sharefile = AndroidUtils.DrawCacheView(CheckedConditionActivity.this);
						// parseScore yields -1 for a missing or non-numeric score.
						int sum = parseScore(mScore);
						if (sum >= 80) {
							String text = "我的车况指数达到了" + sum + "，牛不，你的呢，不会不及格吧，可要注意车辆安全哟！";
						} else if (sum > 60 && sum < 80) {
							String text = "我的车况指数怎么只有" + sum + "咧，平时保养不够么，你的不会不及格吧，赶快来晒晒！";
						} else if (sum <= 60) {
							String text = "晕了，我的车况指数竟然只有" + sum + "，看来要找时间去把车子好好检查下了，你也赶快来测测，行车安全最重要";
						}
						AndroidUtils.ShareSDK(CheckedConditionActivity.this, "", sharefile, "" + mShareContent);
					}
				});
			}
		});
		
		tv_experienceValue = (TextView)findViewById(R.id.tv_experienceValue);
		tv_echangeExperienceValue = (TextView)findViewById(R.id.tv_echangeExperienceValue);
		vDriverData = (TextView) findViewById(R.id.driverData);
		tv_scoreTitle = (TextView) findViewById(R.id.scoreTitle);
		tv_score = (TextView) findViewById(R.id.score);
		tv_scoreNote = (TextView) findViewById(R.id.scoreNote);
		//chart
		mChart = (WebView) findViewById(R.id.chart);
		// JavaScript must be enabled for the chart page, and this activity is exposed to it as
		// "highcharts" so the page can call the @JavascriptInterface getters below.
		mChart.getSettings().setJavaScriptEnabled(true);
		mChart.getSettings().setUseWideViewPort(true);
		mChart.getSettings().setLoadWithOverviewMode(true);
		mChart.setVerticalScrollBarEnabled(false);
		mChart.setWebChromeClient(new WebChromeClient() {
		});
		mChart.addJavascriptInterface(this, "highcharts");
		// The list must exist before loadUrl, since the page may call the getters as soon as it
		// loads.
		fourEmerDataChartList = new ArrayList<VehScoreExpeirence>();
		mChart.loadUrl("file:///android_asset/html/scoreExpeirenceDataChart.html");
		
		btn_exchange = (Button) findViewById(R.id.btn_exchange);
		btn_exchange.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showPopWindow(v);
			}
			
		});
		
		anim_in = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
		vStars = new ImageView[5];
		vStars[0] = (ImageView) findViewById(R.id.ratingBar1);
		vStars[1] = (ImageView) findViewById(R.id.ratingBar2);
		vStars[2] = (ImageView) findViewById(R.id.ratingBar3);
		vStars[3] = (ImageView) findViewById(R.id.ratingBar4);
		vStars[4] = (ImageView) findViewById(R.id.ratingBar5);
		// 设置评分
		mHoloCircularProgressBar = (HoloCircularProgressBar) findViewById(R.id.holoCircularProgressBar_driver);

		mScore = getIntent().getStringExtra("examScoreDriver");
		// setStar lights the stars at once and fixes countStarts, which the rating run later
		// animates over again.
		setStar(mScore);
		// Besides animating the gauge, animate sends the behavior-score request whose reply starts
		// the star run.
		animate(mHoloCircularProgressBar, new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// A cancelled gauge animation is forced to its end, so its end listener still sets
				// the final progress.
				animation.end();
			}
		});
		
		// Today is parsed back from a date-only string, so the time of day is dropped; if parsing
		// fails the calendars keep the current instant.
		mFormater = new SimpleDateFormat("yyyy-MM-dd");
		current = TimeUtil.getNowTime("yyyy-MM-dd");
		calendar = Calendar.getInstance();
		Calendar calendar1 = Calendar.getInstance();
		try {
			calendar.setTime(mFormater.parse(current));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The window runs from 16 days before today to yesterday, so today's partial data is left
		// out.
		calendar.add(Calendar.DAY_OF_MONTH, -16);

		try {
			calendar1.setTime(mFormater.parse(current));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar1.add(Calendar.DAY_OF_MONTH, -1);
		
		String startDate = mFormater.format(calendar.getTime());
		String endDate =  mFormater.format(calendar1.getTime());
		getStatisticChart(startDate,endDate);
		
		getExperienceChargeLimit();
	}

	/**
	 * Asks how much experience can be exchanged; without a default car objId nothing is sent and
	 * the labels keep their layout text.
	 */
	private void getExperienceChargeLimit() {
		String userObjId = null;
		if (MyApplication.getDefaultCar() != null) {
			userObjId = MyApplication.getDefaultCar().objId;
		}
		if (TextUtils.isEmpty(userObjId))
			return;
		showProgressHUD("", "experienceChargeLimit");
		String param = PackagePostData.experienceChargeLimit(userObjId);
		netPost("experienceChargeLimit", param, ExperienceChargeLimitBean.class);
	}

	private TextView tv_pop_score;//仪表盘分数
	private TextView tv_pop_gold;//金币栏
	public Button btn_exchange;
	private ImageButton ib_close;
	/**
	 * A new popup is inflated on each click; tv_pop_score and tv_pop_gold then point at the latest
	 * one, which the exchange reply updates.
	 */
	private void showPopWindow(View v) {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_checked_pop, null);
		Button btn_exchange1 = (Button)view.findViewById(R.id.btn_exchange1);
		Button btn_exchange2 = (Button)view.findViewById(R.id.btn_exchange2);
		
		tv_pop_score = (TextView)view.findViewById(R.id.tv_score);
		tv_pop_gold = (TextView)view.findViewById(R.id.tv_gold);
		ib_close = (ImageButton)view.findViewById(R.id.ib_close);
		
		tv_pop_gold.setText(gold);
		tv_pop_score.setText(score);
		
		PopupWindow pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// A background drawable is set, which PopupWindow needs on older platforms for outside
		// touches to dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setTouchable(true);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		
		btn_exchange1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The two buttons differ only in the change type string, "1" or "2", passed to the
				// server as it is.
				experienceCharge("1");
					
			}
			
		});
		btn_exchange2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				experienceCharge("2");
				
			}
			
		});
		
		pop.showAtLocation(v, Gravity.CENTER, 0, 0);
		ib_close.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
			
		});
	}
	/**
	 * Sends an exchange request with tag "experienceCharge"; uiSuccess does not read the reply
	 * body and only zeroes the shown values.
	 */
	private void experienceCharge(String changeType) {
		String userObjId = null;
		if (MyApplication.getDefaultCar() != null) {
			userObjId = MyApplication.getDefaultCar().objId;
		}
		if (TextUtils.isEmpty(userObjId))
			return;
		showProgressHUD("", "experienceCharge");
		String param = PackagePostData.experienceCharge(userObjId, changeType);
		netPost("experienceCharge", param, VehScoreExpeirenceBean.class);
	}
		
	private SimpleDateFormat mFormater;
	private Calendar calendar;
	private String current;
	/**
	 * Requests chart data for the given range; the reply replaces vehScoreExpeirenceBean and
	 * reloads the chart.
	 */
	private void getStatisticChart(String startIme,String endTime) {
		String userObjId = null;
		if (MyApplication.getDefaultCar() != null) {
			userObjId = MyApplication.getDefaultCar().objId;
		}
		if (TextUtils.isEmpty(userObjId))
			return;
		showProgressHUD("", "jxpiccVehScoreExpeirence");
		String param = PackagePostData.jxpiccVehScoreExpeirence(userObjId,startIme,endTime);
		netPost("jxpiccVehScoreExpeirence", param, VehScoreExpeirenceBean.class);
	}

	/**
	 * Starts a new thread on every call; uiSuccess calls it once per behavior-score reply.
	 */
	public void ratingBar() {
		ratingBarThread = new Thread(ratingBarRunnable);
		ratingBarThread.start();
	}

	private Runnable ratingBarRunnable = new Runnable() {

		@Override
		public void run() {
			// Each pass sleeps 800 ms and then lights one more star; with countStarts 4 the stars
			// light at about 0.8, 1.6, 2.4 and 3.2 seconds and OVER follows at 4.0 seconds.
			while (ratingBarProgress < countStarts && RUN_THREAD) {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					// An interrupt from onDestroy lands here, and the loop then ends because
					// RUN_THREAD is already false.
					e.printStackTrace();
				}
				ratingBarProgress += 1;
				ratingBarHandler.sendEmptyMessage(RATINGBAR_UPDATE);
			}
			// OVER is sent only when every target star was lit; with countStarts 0 the loop is
			// skipped and OVER comes after one 800 ms pause.
			if (ratingBarProgress == countStarts) {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ratingBarHandler.sendEmptyMessage(RATINGBAR_OVER);
			}

		}
	};

	/**
	 * Built on the main thread, so handleMessage runs there and may touch views sent from the
	 * rating thread.
	 */
	private Handler ratingBarHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RATINGBAR_OVER:
				btnTanpoints.setEnabled(true);
				btnTanpoints.setVisibility(View.VISIBLE);
				break;
			case RATINGBAR_UPDATE:
				// Progress counts from 1, so star n sits at index n - 1.
				if (ratingBarProgress >= 1 && ratingBarProgress - 1 <= vStars.length) {
					vStars[ratingBarProgress - 1].setBackgroundResource(R.drawable.icon_yellowstarlarge);
					vStars[ratingBarProgress - 1].startAnimation(anim_in);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the rating thread so it sends no more messages after the activity is gone.
		if(ratingBarThread!=null){
			RUN_THREAD =false;
			ratingBarThread.interrupt();
			ratingBarThread =null;
		}
	}

	/**
	 * The gauge runs for 100 ms.
	 */
	private void animate(final HoloCircularProgressBar progressBar, final AnimatorListener listener) {
		// Progress is the score as a fraction of 100, so "75" gives 0.75. A "--", empty, null or
		// otherwise unreadable score gives 0.
		float parsed = 0f;
		if (!TextUtils.isEmpty(mScore)) {
			try {
				parsed = (Float.parseFloat(mScore)) / 100;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		final float progress = parsed;
		int duration = 100;
		animate(progressBar, listener, progress, duration);
	}

	private void animate(final HoloCircularProgressBar progressBar, final AnimatorListener listener, final float progress, final int duration) {

		// Animates the bar's "progress" property to the target fraction from animate above.
		mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", progress);
		mProgressBarAnimator.setDuration(duration);

		mProgressBarAnimator.addListener(new AnimatorListener() {

			@Override
			public void onAnimationCancel(final Animator animation) {
			}

			@Override
			public void onAnimationEnd(final Animator animation) {
				// Sets the exact target when the animation ends, whatever value the last update
				// frame held.
				progressBar.setProgress(progress);
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {
			}

			@Override
			public void onAnimationStart(final Animator animation) {
			}
		});
		if (listener != null) {
			mProgressBarAnimator.addListener(listener);
		}
		mProgressBarAnimator.reverse();
		mProgressBarAnimator.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				// Each frame pushes the animated value into the bar.
				progressBar.setProgress((Float) animation.getAnimatedValue());
			}
		});
		mProgressBarAnimator.start();
		// Each animate call also sends one behavior-score request.
		queryVehBehaviorScore();
	}

	/**
	 * Unlike the other requests, this one is sent even without a default car, with an empty objId.
	 */
	private void queryVehBehaviorScore() {
		String userObjId = "";
		if (MyApplication.getDefaultCar() != null) {
			userObjId = MyApplication.getDefaultCar().objId;
		}
		String init = PackagePostData.jxpiccVehBehavior(userObjId);
		netPost("queryVehBehaviorScore", init, CheckedConditionBean.class);
	}

	private CheckedConditionBean checkedConditionBean;

	/**
	 * Runs for each successful reply; msg.threadName is the tag given to netPost.
	 */
	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("queryVehBehaviorScore".equals(msg.threadName)) {
			checkedConditionBean = (CheckedConditionBean) msg.responsebean;
			// The stars start animating before the text fields are filled; other screens are told
			// through EventBus that the condition data changed.
			ratingBar();
			setResult();
			EventBus.getDefault().post(new UpdateCheckedConditionEvent());
		}
		
		if("jxpiccVehScoreExpeirence".equals(msg.threadName)){
			vehScoreExpeirenceBean=null;
			VehScoreExpeirenceBean statisticsChartBean = (VehScoreExpeirenceBean)msg.responsebean;
			vehScoreExpeirenceBean = statisticsChartBean;
			showTotalFourAcuteChart();
		}
		
		if("experienceChargeLimit".equals(msg.threadName)){
			ExperienceChargeLimitBean bean = (ExperienceChargeLimitBean)msg.responsebean;
			// An empty experience value shows "--".
			tv_echangeExperienceValue.setText(TextUtils.isEmpty(bean.detail.detail.experienceValue) ? "--":"" + bean.detail.detail.experienceValue);
			// The total is cut at its first dot, so "12.5" shows as "12"; an empty total shows
			// "--".
			tv_experienceValue.setText(TextUtils.isEmpty(bean.detail.detail.totalExperienceValue) ? "--":
				(bean.detail.detail.totalExperienceValue.contains(".") ? "" + bean.detail.detail.totalExperienceValue.substring(0, bean.detail.detail.totalExperienceValue.indexOf(".")) : "" + bean.detail.detail.totalExperienceValue));
			score = bean.detail.detail.score;// 当前分值
			gold = bean.detail.detail.gold; // 当前金币数
		}
		
		if("experienceCharge".equals(msg.threadName)){//兑换体验值
			// After an exchange the shown values are set to zero here rather than fetched again;
			// tv_pop_* exist because only popup buttons send this request.
			tv_echangeExperienceValue.setText("0");
			score = "0";
			gold = "0";
			tv_pop_gold.setText(gold);
			tv_pop_score.setText(score);
			showToast("兑换成功");
			EventBus.getDefault().post(new UpdateScoreGoldEvent());
		}
	}

	/**
	 * Reloading the page makes it call the getters again, now against the new list; a reply with
	 * no dataList leaves the old chart.
	 */
	private void showTotalFourAcuteChart() {
		if(vehScoreExpeirenceBean !=null && vehScoreExpeirenceBean.detail.dataList !=null){
			fourEmerDataChartList = vehScoreExpeirenceBean.detail.dataList;
			mChart.loadUrl("file:///android_asset/html/scoreExpeirenceDataChart.html");
		}
	}
	

	/**
	 * Fills the date, score, note and title from the behavior reply and keeps the tips as the
	 * share text; a null bean leaves the screen as it is.
	 */
	private void setResult() {
		if (checkedConditionBean == null)
			return;
			String score = checkedConditionBean.detail.drivingAveScore; // 平均分
			String day_time = checkedConditionBean.detail.drivingDate;// 行驶日期
			String speedUpTimes = checkedConditionBean.detail.accelerateTimes; // 急加速次数
			String slowDownTimes = checkedConditionBean.detail.decelerateTimes; // 急减速次数
			String quickTurnTimes = checkedConditionBean.detail.brakeTimes; // 急刹车次数
			String laneChangeTimes = checkedConditionBean.detail.swerveTimes; // 急转弯次数
			String mileage = checkedConditionBean.detail.milage; // 里程
			String totalDrivingTime = checkedConditionBean.detail.duration; // 总行驶
			String drivingAtNight = checkedConditionBean.detail.durationNight; // 夜间行驶
			String scoreNote =  checkedConditionBean.detail.drivingTips; // 备注
			String averageSpeed = checkedConditionBean.detail.averageSpeed; //平均车速
			
			mShareContent = checkedConditionBean.detail.drivingTips;
			vDriverData.setText(day_time);
			tv_scoreNote.setText(scoreNote);
			tv_score.setText(score);
			// setTextSize with a float alone uses scaled pixels, so this is 48 sp.
			tv_score.setTextSize(48f);
			tv_scoreTitle.setText(checkedConditionBean.detail.title);
	}

	/**
	 * Maps the score to stars in bands of 20: 1 to 20 gives one star and 81 to 100 gives five, so
	 * "73" gives 4; 0, negative or above 100 gives none. "--" or empty leaves countStarts at its
	 * current value.
	 */
	private void setStar(String examScoreDriver) {
		if (!"--".equals(examScoreDriver) && !TextUtils.isEmpty(examScoreDriver)) {
			int sum = Integer.parseInt(examScoreDriver);
			if (sum > 0 && sum <= 20)
				countStarts = 1;
			else if (sum > 20 && sum <= 40)
				countStarts = 2;
			else if (sum > 40 && sum <= 60)
				countStarts = 3;
			else if (sum > 60 && sum <= 80)
				countStarts = 4;
			else if (sum > 80 && sum <= 100)
				countStarts = 5;
			else
				countStarts = 0;
		}

		for (int i = 0; i < countStarts; i++) {
			vStars[i].setBackgroundResource(R.drawable.icon_yellowstarlarge);
		}
	}

	/**
	 * Returns -1 when the score is null or not a whole number, since Integer.parseInt throws
	 * NumberFormatException for both.
	 */
	public int parseScore(String score) {
		int myScore = -1;
		try {
			myScore = Integer.parseInt(score);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return myScore;
	}

	/**
	 * WebView calls this from its JavaScript bridge thread; it returns average scores as a JSON
	 * array in list order.
	 */
	@JavascriptInterface
	public String getChartValue1() {
		JSONArray ja = new JSONArray();
		for (int i = 0; i < fourEmerDataChartList.size(); i++) {
				ja.put(fourEmerDataChartList.get(i).getDrivingAveScore());
		}
		return ja.toString();
	}
	
	/**
	 * Experience values line up by index with getChartValue1.
	 */
	@JavascriptInterface
	public String getChartValue2() {
		JSONArray ja = new JSONArray();
		for (int i = 0; i < fourEmerDataChartList.size(); i++) {
				ja.put(fourEmerDataChartList.get(i).getExperienceValue());
		}
		return ja.toString();
	}
	
	/**
	 * Each "yyyy-MM-dd" date becomes its two-digit day of month, so the 7th gives "07"; a date
	 * that fails to parse is skipped, making this array shorter than the value arrays.
	 */
	@JavascriptInterface
	public String getDateList() {
		JSONArray ja = new JSONArray();
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formater2 = new SimpleDateFormat("dd");
		for (int i = 0; i < fourEmerDataChartList.size(); i++) {
			try {
				ja.put(formater2.format((formater.parse(fourEmerDataChartList.get(i).date))));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
		return ja.toString();
	}
	/**
	 * Returns a chart label from string resources for the page.
	 */
	@JavascriptInterface
	public String getMonth() {
		return getString(R.string.se_data_chart);
	}
}
