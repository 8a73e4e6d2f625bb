/*
 * Runs a timed, animated check screen for the default car, then shows its score, its stars and its
 * fault counts by category. A worker thread parses a fault code table from a raw JSON resource and
 * then prompts the main thread every few milliseconds. A main-thread handler turns the elapsed
 * time into a percentage, scrolls the code list, and at 100 switches to the result layout and
 * starts a second thread that lights one star every 800 ms. Two network requests, matched in
 * uiSuccess by request name, fill the category counts and the latest score. The progress and
 * ratingBarProgress fields are shared across these threads, and each pass runs beginView, then
 * detection, then endView or finishView.
 */
package com.tordalia.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.GetLastVehicleExamV1Bean;
import com.tordalia.app.bean.VehicleExamBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.HomePageFragment;
import com.tordalia.app.ui.widget.CustomProgressBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetectionActivity extends BaseActivtiy {

	private TextView detectionMessage;
	private ProgressBar roundedDetection;
	private CustomProgressBar detectionProgressbar;
	private ImageView img_check_suceess;
	private ListView troubleList;
	private DetectionAdapter mAdapter;
	private Thread detectionThread;
	/**
	 * Percent of allTime elapsed, written on the main thread and polled by the worker loop;
	 * endView sets it to 0 and finishView sets it to 100.
	 */
	private int progress;
	/**
	 * Length of one scan in milliseconds; onCreate replaces it with the configured exam time in
	 * seconds times 1000.
	 */
	private int allTime = 15 * 1000;
	/**
	 * Fault rows parsed by scanTroublelist on the worker thread and read by the DETECTION_TROUBLE
	 * case; endView and finishView set it to null.
	 */
	private JSONArray eachArray;
	private int mItemHeight;
	private int mItemFast;
	/**
	 * Stop flag for the worker loop; it is volatile because it is cleared on the main thread and
	 * read on the worker thread.
	 */
	private volatile boolean mActive;
	private Thread ratingBarThread;
	/**
	 * Number of stars lit so far; the rating thread increments it, and ratingBarHandler lights the
	 * star at index ratingBarProgress - 1.
	 */
	private int ratingBarProgress = 0;

	private LinearLayout ll_scroe;
	private TextView scroe;
	private LinearLayout ll_star;
	/**
	 * The five star views in display order; index i is lit when ratingBarProgress reaches i + 1.
	 */
	ImageView[] vStars;
	private RelativeLayout redetection;

	/**
	 * Current score as text; it starts as "--", then takes the "scoreValue" intent extra and later
	 * the server score, and it is returned as "examScore" on back.
	 */
	private String mScore = "--";
	private ScrollView vehicleexam;
	private TextView power_count;
	private TextView chasis_count;
	private TextView body_count;
	private TextView signal_count;
	private TextView others_count;
	private Button shareBtn;
	/**
	 * Target star count set by setStar; the rating thread stops once ratingBarProgress reaches it.
	 */
	private int countStarts;
	Animation anim_in;
	/**
	 * Object id of the default car, or empty when there is none; an empty value blocks the history
	 * button and the exam-event request.
	 */
	private String objId;
	int verticalScrollMax;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.ixmerio.jiaxingrenbaoapp.R.layout.detection);
		setTitles(R.string.car_conditon);
		
		try {
			// examTime is read as whole seconds; any failure, including a missing or non-numeric
			// value, keeps the 15 second default.
			allTime = Integer.parseInt(MyApplication.getInitPref().examTime) * 1000;
		} catch (Exception e) {
			allTime = 15 * 1000;
		}

		setRightBtn(R.string.fault_his_title, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(objId)) {
					Toast.makeText(DetectionActivity.this, R.string.has_not_add_car, Toast.LENGTH_LONG).show();
				} else {
					// Opening the history screen stops the scan; the result comes back in
					// onActivityResult, which jumps to the finished layout.
					startActivityForResult(new Intent(DetectionActivity.this, FaultHistoryListActivity.class), 0);
					cancalProgress();
				}
			}
		});

		detectionMessage = (TextView) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.detectionmessage);
		roundedDetection = (ProgressBar) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.progressbar_check);
		detectionProgressbar = (CustomProgressBar) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.detectionprogressbar);
		img_check_suceess = (ImageView) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.img_check_suceess);

		ll_scroe = (LinearLayout) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.ll_scroe);
		scroe = (TextView) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.scroe);
		ll_star = (LinearLayout) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.ll_star);
		anim_in = AnimationUtils.loadAnimation(this, com.ixmerio.jiaxingrenbaoapp.R.anim.zoom_in);
		vStars = new ImageView[] { (ImageView) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.ratingBar1), (ImageView) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.ratingBar2), (ImageView) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.ratingBar3), (ImageView) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.ratingBar4),
				(ImageView) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.ratingBar5) };
		redetection = (RelativeLayout) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.redetection);
		detectionProgressbar.setMax(100);
		troubleList = (ListView) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.trouble);
		troubleList.setEnabled(false);
		mAdapter = new DetectionAdapter(this);
		troubleList.setAdapter(mAdapter);

		vehicleexam = (ScrollView) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.vehicleexam);
		power_count = (TextView) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.power_count);
		chasis_count = (TextView) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.chasis_count);
		body_count = (TextView) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.body_count);
		signal_count = (TextView) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.signal_count);
		others_count = (TextView) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.others_count);
		shareBtn = (Button) findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.share_btn);
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// the demo account is not allowed to share
				if ("10000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
					Toast.makeText(DetectionActivity.this, R.string.constants_demoname, Toast.LENGTH_SHORT).show();
				} else {
					String title = getString(R.string.status_exponent);

					File file = AndroidUtils.DrawCacheView(DetectionActivity.this);

					// Score bands: 80 and above uses the first text, 61 to 79 the second, and 60
					// and below the third; an unparsable score becomes -1 and so lands in the
					// third band.
					String content = "";
					int scoreValue = parseScore(mScore);
					if (scoreValue >= 80) {
						content = getString(R.string.content1) + scoreValue + getString(R.string.scorevalue1);
					} else if (scoreValue > 60 && scoreValue < 80) {
						content = getString(R.string.content2) + scoreValue + getString(R.string.scorevalue2);
					} else if (scoreValue <= 60) {
						content = getString(R.string.content3) + scoreValue + getString(R.string.scorevalue3);
					}

					AndroidUtils.ShareSDK(DetectionActivity.this, title, file, title + content);
				}
			}
		});

		// Without a default car nothing is started and the layout stays as inflated; otherwise the
		// scan, the star target and both requests begin.
		if (MyApplication.getDefaultCar()==null) {
			objId = "";
		}else{
			objId = MyApplication.getDefaultCar().objId;
			beginView();
			// The entry score sets the star count now; getLastVehicleExam may replace both when
			// its reply arrives.
			mScore = getIntent().getStringExtra("scoreValue");
			setStar(mScore);
			detection();
			getVehicleExamEvent();
			getLastVehicleExam();
		}
		
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Returning from the history screen skips the rest of the scan: star progress restarts at
		// zero, the rating thread starts, and finishView shows the result layout while that thread
		// sleeps 800 ms before its first star.
		mHandler.removeCallbacks(detectionRunnable);
		ratingBarHandler.removeCallbacks(ratingBarRunnable);
		ratingBarProgress = 0;
		ratingBar();
		finishView();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (detectionThread != null) {
			mHandler.removeCallbacks(detectionRunnable);
			// Clearing the flag lets the worker leave its loop after its current sleep, so it
			// posts no further updates.
			mActive = false;
			detectionThread = null;
		}
	}

	public void detection() {
		// Each call starts a new thread; progress must already be below 100, or the loop ends at
		// once.
		detectionThread = new Thread(detectionRunnable);
		mActive = true;
		detectionThread.start();
	}

	public void ratingBar() {
		ratingBarThread = new Thread(ratingBarRunnable);
		ratingBarThread.start();
	}

	private Runnable detectionRunnable = new Runnable() {

		@Override
		public void run() {
			// The table is parsed off the main thread; the DETECTION_TROUBLE message then fills
			// the list and records the start time on the main thread.
			scanTroublelist();
			mHandler.sendEmptyMessage(DETECTION_TROUBLE);

			// The loop ends after the UI thread writes progress as 100 or more, or once mActive
			// is cleared, since no update is then sent and progress would never move.
			while (progress < 100 && mActive) {

				try {
					Thread.sleep(TIME_OFFSET);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mActive) {
					// The worker does not compute progress; it only prompts mHandler, which
					// derives the percentage from the clock.
					mHandler.sendEmptyMessage(DETECTION_UPDATE);

					// progress is set by the main thread, so this check sees the value from an
					// earlier update message.
					if (progress >= 100) {
						mHandler.sendEmptyMessage(DETECTION_OVER);
					}
				}
			}
		}

	};

	/**
	 * The handler is created along with the activity on the main thread, so every case runs there
	 * and may touch views.
	 */
	private Handler mHandler = new Handler() {

		// Set in DETECTION_TROUBLE, so the percentage is measured from when the rows load, not
		// from when the thread starts.
		private long startTime = 0;

		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DETECTION_UPDATE:
					long postTime = System.currentTimeMillis() - startTime;
					// Example: with allTime 15000 and 7500 ms elapsed, 100 * 7500 / 15000 = 50.
					// postTime is a long, so the product does not overflow.
					int progress_temp = (int) (100 * postTime / allTime);
					// Views change only when the whole percentage changes, although prompts arrive
					// about every 17 ms.
					if (progress_temp != progress) {
						progress = progress_temp;
						detectionProgressbar.setProgress(progress);
						// Message bands are 0 to 71, 72 to 76, 77 to 83 and 84 to 99; at 100 or
						// more the last text stays.
						if (0 <= progress && progress < 72)
							detectionMessage.setText(R.string.detectionMessage1);
						if (72 <= progress && progress < 77)
							detectionMessage.setText(R.string.detectionMessage2);
						if (77 <= progress && progress < 84)
							detectionMessage.setText(R.string.detectionMessage3);
						if (84 <= progress && progress < 100)
							detectionMessage.setText(R.string.detectionMessage4);

					}
					// The list scrolls in step with time: with 300 rows at 7500 of 15000 ms, row
					// 150 is selected. The min holds the last row once the elapsed time passes
					// allTime.
					int pos = (int) (troubleList.getCount() * postTime / allTime);

					pos = Math.min(pos, troubleList.getCount() - 1);
					troubleList.setSelection(pos);

					break;
				case DETECTION_OVER:
					// endView resets progress and the stars before ratingBar starts the thread
					// that lights them.
					endView();
					ratingBar();
					break;
				case DETECTION_TROUBLE:
					startTime = System.currentTimeMillis();
					roundedDetection.setVisibility(View.VISIBLE);
					img_check_suceess.setVisibility(View.GONE);

					// Each row supplies code "c" and description "d". The code's first letter
					// picks the icon (P, C, B or U), and any other letter keeps the transparent
					// drawable. A row whose JSON read fails is skipped.
					for (int i = 0; i < eachArray.length(); i++) {
						JSONObject eachTrouble;
						try {
							eachTrouble = eachArray.getJSONObject(i);
							String trouble_Code = eachTrouble.getString("c").trim();
							String trouble_Desc = eachTrouble.getString("d").trim();
							int iamgeDrawable = com.ixmerio.jiaxingrenbaoapp.R.drawable.trans;
							String initial = trouble_Code.substring(0, 1);
							if ("P".equals(initial)) {
								iamgeDrawable = com.ixmerio.jiaxingrenbaoapp.R.drawable.cxz_condition_index_icon_power;
							} else if ("C".equals(initial)) {
								iamgeDrawable = com.ixmerio.jiaxingrenbaoapp.R.drawable.cxz_condition_index_icon_car_chasis;
							} else if ("B".equals(initial)) {
								iamgeDrawable = com.ixmerio.jiaxingrenbaoapp.R.drawable.cxz_condition_index_icon_car_body;
							} else if ("U".equals(initial)) {
								iamgeDrawable = com.ixmerio.jiaxingrenbaoapp.R.drawable.cxz_condition_index_icon_signal;
							}
							mAdapter.add(new Trouble(iamgeDrawable, trouble_Code, trouble_Desc));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					break;

			}
		}

	};

	private Runnable ratingBarRunnable = new Runnable() {

		@Override
		public void run() {
			// The thread sleeps 800 ms before each star, so with countStarts 4 the last star
			// lights after about 3.2 seconds.
			while (ratingBarProgress < countStarts) {

				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ratingBarProgress++;
				ratingBarHandler.sendEmptyMessage(RATINGBAR_UPDATE);

			}
		}
	};
	/**
	 * The first three codes go to mHandler, and RATINGBAR_UPDATE goes to ratingBarHandler.
	 */
	private static final int DETECTION_UPDATE = 1;
	private static final int DETECTION_OVER = 2;
	private static final int DETECTION_TROUBLE = 3;
	private static final int RATINGBAR_UPDATE = 4;
	/**
	 * Worker sleep in milliseconds between prompts, which gives about 58 prompts per second.
	 */
	private static final int TIME_OFFSET = 17;

	private Handler ratingBarHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case RATINGBAR_UPDATE:
					// Guards the index so that only ratingBarProgress values from 1 to
					// vStars.length touch a star.
					if (ratingBarProgress >= 1 && (ratingBarProgress - 1) <= vStars.length && ratingBarProgress <= vStars.length) {
						vStars[ratingBarProgress - 1].setBackgroundResource(com.ixmerio.jiaxingrenbaoapp.R.drawable.cxz_condition_index_star_hl);
						vStars[ratingBarProgress - 1].startAnimation(anim_in);
 					}
					break;

			}

		}
	};

	private void getVehicleExamEvent() {
		if (TextUtils.isEmpty(objId)) {
			return;
		}

		// The reply returns through uiSuccess under the name "getVehicleExamEvent".
		String VehicleExamEvent = PackagePostData.getVehicleExamEvent(objId);
		netPost("getVehicleExamEvent", VehicleExamEvent, VehicleExamBean.class);
	}

	private void getLastVehicleExam() {
		CarInfo curCarInfo = MyApplication.getDefaultCar();
		// Reads the default car again instead of using the objId field; this local name shadows
		// the field.
		String objId = curCarInfo == null ? "" : curCarInfo.objId;
		if (TextUtils.isEmpty(objId)) {
			return;
		}

		String getLastVehicleExamV1 = PackagePostData.getLastVehicleExamV1(objId);
		netPost("getLastVehicleExamV1", getLastVehicleExamV1, GetLastVehicleExamV1Bean.class);
	}

	ArrayList<VehicleExamBean.VehicleExam> powerList;
	ArrayList<VehicleExamBean.VehicleExam> chassisList;
	ArrayList<VehicleExamBean.VehicleExam> bodyList;
	ArrayList<VehicleExamBean.VehicleExam> genericNetworkList;
	ArrayList<VehicleExamBean.VehicleExam> otherList;
	ArrayList<VehicleExamBean.VehicleExam> hisTroubleCodeList;

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("getVehicleExamEvent".equals(msg.threadName)) {
			VehicleExamBean vehicleExamBean = (VehicleExamBean) msg.responsebean;
			// Only result 0 updates the category lists and their counts.
			if (vehicleExamBean.result == 0) {
				powerList = vehicleExamBean.detail.power;
				setCount(power_count, powerList);
				chassisList = vehicleExamBean.detail.chassis;
				setCount(chasis_count, chassisList);
				bodyList = vehicleExamBean.detail.body;
				setCount(body_count, bodyList);
				genericNetworkList = vehicleExamBean.detail.genericNetwork;
				setCount(signal_count, genericNetworkList);
				otherList = vehicleExamBean.detail.other;
				setCount(others_count, otherList);
				// paramValue of each item in the other category is blanked before the list can be
				// passed to the detail screen.
				if (otherList != null) {
					for (VehicleExamBean.VehicleExam vehicleExam : otherList) {
						vehicleExam.paramValue = "";
					}
				}
			}
		} else if ("getLastVehicleExamV1".equals(msg.threadName)) {
			GetLastVehicleExamV1Bean bean = (GetLastVehicleExamV1Bean) msg.responsebean;
			// Only examResultType "1" carries a usable score; any other value shows
			// HomePageFragment.NODATA.
			if ("1".equals(bean.detail.examResultType)) {
				mScore = bean.detail.examScore;
			} else {
				mScore = HomePageFragment.NODATA;
			}
			// The star target and the share button follow the new score; the stars themselves
			// light only on the next rating pass.
			setStar(String.valueOf(mScore));
			setScoreText();
		}
	}

	public void setCount(TextView textView, ArrayList list) {
		// getSize treats null as empty, so a missing category hides its count.
		if (getSize(list) > 0) {
			textView.setVisibility(View.VISIBLE);
			textView.setText("" + list.size());
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	public void setScoreText() {
		// Share is enabled only for a score above 0; "--" or other text parses to -1 and disables
		// it.
		int scoreValue = parseScore(mScore);
		if (scoreValue <= 0) {
			shareBtn.setEnabled(false);
		} else {
			shareBtn.setEnabled(true);
		}
	}

	/**
	 * One row of the fault list: an icon resource, a code and a description.
	 */
	private class Trouble {
		int mTrouble_image;
		String mTrouble_code;
		String mTrouble_desc;

		public Trouble(int trouble_image, String trouble_code, String trouble_desc) {
			this.mTrouble_image = trouble_image;
			this.mTrouble_code = trouble_code;
			this.mTrouble_desc = trouble_desc;
		}

	}

	public class DetectionAdapter extends ArrayAdapter<Object> {
		public DetectionAdapter(Context context) {
			// Layout resource 0 is passed because getView inflates detection_row_item itself.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = getItem(position);
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in their tag, so the child lookups run
			// once per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(com.ixmerio.jiaxingrenbaoapp.R.layout.detection_row_item, parent, false);
				holder = new ViewHolder();
				holder.attach(convertView);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every item that mHandler adds is a Trouble, so this cast holds for this list.
			Trouble trouble = (Trouble) item;
			holder.iv_icon.setBackgroundResource(trouble.mTrouble_image);
			holder.tv_code.setText(trouble.mTrouble_code);
			holder.tv_desc.setText(trouble.mTrouble_desc);

			return convertView;
		}

	}

	/**
	 * Caches the three child views of one row.
	 */
	static class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_code;
		public TextView tv_desc;

		public void attach(View v) {

			iv_icon = (ImageView) v.findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.trouble_icon);

			tv_code = (TextView) v.findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.trouble_code);
			tv_desc = (TextView) v.findViewById(com.ixmerio.jiaxingrenbaoapp.R.id.trouble_desc);

		}

	}

	private void scanTroublelist() {

		InputStream is;
		try {
			is = getResources().openRawResource(com.ixmerio.jiaxingrenbaoapp.R.raw.trouble);

			// available() is taken as the full length, and the resource is read in one call, then
			// decoded as UTF-8.
			int length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer);
			String troubles = EncodingUtils.getString(buffer, "UTF-8");
			JSONObject object = new JSONObject(troubles);
			eachArray = object.getJSONArray("ROW");
			// mItemHeight is 46 dp in pixels, and mItemFast is one per hundred rows, so 350 rows
			// give 3.
			mItemHeight = AndroidUtils.dip2px(getBaseContext(), 46);
			mItemFast = eachArray.length() / 100;
		} catch (Exception e) {
			// On any failure the stack trace is printed and eachArray keeps its earlier value.
			e.printStackTrace();
		}

	}

	public int parseScore(String scores) {
		// Returns -1 for text that is not an int, including null and "--", because
		// Integer.parseInt throws NumberFormatException for both.
		int s = -1;
		try {
			s = Integer.parseInt(scores);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return s;
	}

	public void onclickRe(View view) {
		// progress must drop below 100, since finishView leaves it at 100, or the new worker loop
		// would end at once; star progress is cleared for the next rating pass.
		detectionProgressbar.setProgress(0);
		progress = 0;
		ratingBarProgress = 0;
		beginView();
		detection();
	}

	public void cancalProgress() {
		// Stopping only clears mActive; the worker notices after its current 17 ms sleep and sends
		// nothing more.
		detectionProgressbar.setProgress(0);

		if (detectionThread != null) {
			mHandler.removeCallbacks(detectionRunnable);
			mActive = false;
			detectionThread = null;
		}
	}

	/**
	 * Each category handler passes its list, a toast text for the empty case and a title for the
	 * detail screen.
	 */
	public void onClickPower(View view) {
		startIntent(powerList, getString(R.string.clickpower_msg1), getString(R.string.clickpower_msg2));
	}

	public void onClickChasis(View view) {
		startIntent(chassisList, getString(R.string.clickchasis_msg1), getString(R.string.clickchasis_msg2));
	}

	public void onClickBody(View view) {
		startIntent(bodyList, getString(R.string.clickbody_msg1), getString(R.string.clickbody_msg2));
	}

	public void onClickSignal(View view) {
		startIntent(genericNetworkList, getString(R.string.clicksignal_msg1), getString(R.string.clicksignal_msg2));
	}

	public void onClickOthers(View view) {
		startIntent(otherList, getString(R.string.clickothers_msg1), getString(R.string.clickothers_msg2));
	}

	public void startIntent(ArrayList list, String toastTitle, String title) {
		Intent intent = new Intent();

		// An empty or null list only shows the toast. Otherwise the list goes through
		// MyApplication.putToTransfer under "list" instead of an intent extra, and the title goes
		// as "title".
		if (getSize(list) == 0) {
			Toast.makeText(this, toastTitle, Toast.LENGTH_SHORT).show();
		} else {
			intent.putExtra("title", title);
			MyApplication.putToTransfer("list", list);
			intent.setClass(this, VehicleExamDetailActivity.class);
			startActivity(intent);
		}
	}

	public int getSize(ArrayList list) {
		int size = 0;
		if (list == null) {
			size = 0;
		} else {
			size = list.size();
		}
		return size;
	}

	public void onBackPressed() {
		// Back hands the current score to the caller as "examScore" with RESULT_OK and finishes
		// without the default back handling.
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.putExtra("examScore", mScore);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void beginView() {
		// Scanning layout: results, stars and score are hidden, the list and bar are shown,
		// re-detection is disabled and the score reads "--".
		vehicleexam.setVisibility(View.GONE);
		troubleList.setVisibility(View.VISIBLE);

		ll_star.setVisibility(View.GONE);
		detectionProgressbar.setVisibility(View.VISIBLE);
		ll_scroe.setVisibility(View.GONE);
		redetection.setEnabled(false);
		scroe.setText("--");

	}

	public void endView() {
		detectionMessage.setText(R.string.detectionmessage_complete);
		roundedDetection.setVisibility(View.GONE);
		detectionProgressbar.setVisibility(View.GONE);
		troubleList.setVisibility(View.GONE);
		img_check_suceess.setVisibility(View.VISIBLE);

		vehicleexam.setVisibility(View.VISIBLE);
		ll_star.setVisibility(View.VISIBLE);
		ll_scroe.setVisibility(View.VISIBLE);
		redetection.setEnabled(true);
		// Also re-enables the history button on the action bar.
		mActionBar.getRightButton().setEnabled(true);
		scroe.setText(mScore);
		detectionProgressbar.setProgress(0);
		// Both counters go back to zero so the rating thread started next, and any later
		// onclickRe, begin from the start.
		progress = 0;
		ratingBarProgress = 0;
		mHandler.removeCallbacks(detectionRunnable);
		// The rows are dropped, and the next scan parses the table again.
		eachArray = null;
		mAdapter.clear();
		// All five stars return to normal so the rating thread can light them one by one.
		for (int i = 0; i < 5; i++) {
			vStars[i].setBackgroundResource(com.ixmerio.jiaxingrenbaoapp.R.drawable.cxz_condition_index_star_normal);
		}
	}

	public void finishView() {
		// Same result layout as endView, but stars and ratingBarProgress are not reset here.
		detectionMessage.setText(R.string.detectionmessage_complete);
		roundedDetection.setVisibility(View.GONE);
		detectionProgressbar.setVisibility(View.GONE);
		troubleList.setVisibility(View.GONE);
		img_check_suceess.setVisibility(View.VISIBLE);

		vehicleexam.setVisibility(View.VISIBLE);
		ll_star.setVisibility(View.VISIBLE);
		ll_scroe.setVisibility(View.VISIBLE);
		redetection.setEnabled(true);
		mActionBar.getRightButton().setEnabled(true);
		scroe.setText(mScore);
		detectionProgressbar.setProgress(0);
		// Setting 100 ends any worker loop that is still running.
		progress = 100;
		eachArray = null;
		mAdapter.clear();

	}

	private void setStar(String score) {
		// "--" leaves countStarts unchanged.
		if (!"--".equals(score)) {
			int a = Integer.parseInt(score);

			// Bands: 90 to 100 give 5 stars, 75 to 89 give 4, 60 to 74 give 3, and under 60 give
			// 2; a score above 100 keeps the previous count. For example, 82 gives 4.
			if (a >= 90 && a <= 100) {
				countStarts = 5;
			} else if (a >= 75 && a < 90) {
				countStarts = 4;
			} else if (a >= 60 && a < 75) {
				countStarts = 3;
			} else if (Integer.parseInt(score) < 60) {
				countStarts = 2;
			}
		}

	}
}
