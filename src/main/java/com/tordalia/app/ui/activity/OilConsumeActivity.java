/*
 * Loads fuel statistics for the default car one month at a time and shows them as text, two
 * width-scaled comparison bars and driving-event counts. The month string lives both in the static
 * currentMonth and in the date label. The previous, next and picker controls change both and call
 * getFuelStatisticsDetail, which posts a request tagged "fuelStatistics". uiSuccess handles the
 * reply with that tag and fills the views. getShareContent later reads the displayed texts back,
 * so the share text depends on what uiSuccess last wrote.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.FuelConsumptionBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.DateMonthPickerDialog;
import com.tordalia.app.ui.widget.TextProgressBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Shows one car's fuel statistics for a single "yyyy-MM" month. It only works when a default car
 * exists: initView binds its views only then, and setListener runs only then.
 */
public class OilConsumeActivity extends BaseActivtiy {
	/**
	 * Month format used to parse the date label and to write the stepped month. The label text
	 * must match it, or the step buttons fail to parse and change nothing.
	 */
	private SimpleDateFormat formater;
	private LinearLayout nextMonth, preMonth, curMonth;
	private OFDatePicker timePicker;
	private TextView date;
	/**
	 * Static, so it is shared by every instance of this activity. It is the month sent with each
	 * request, and initView resets it to the current month.
	 */
	static String currentMonth;
	private DateMonthPickerDialog dateMonthPickerDialog;
	/**
	 * Read from the launching intent and only passed on to the chart screen.
	 */
	private String existsContract;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuel_consumption);
		mActionBar.hideCar();
		existsContract = getIntent().getStringExtra("existsContract");
		formater = new SimpleDateFormat("yyyy-MM");
		initView();
		// setListener dereferences vShareLayout, preMonth and nextMonth, which stay null when date
		// is null.
		if (date != null) {
			setListener();
		}
	}

	private TextProgressBar gfyh_Progressbar;
	private TextProgressBar tlcpjyh_Progressbar;
	private TextProgressBar gfyhProgressbarBase;
	private TextProgressBar tlcpjyhProgressbarBase;
	private TextView tv_gfyh;
	private TextView tv_tlcpjyh;
	private TextView tv_oil_rank_text;
	private TextView tv_bcpjyh;
	private TextView tv_defeatSameStyleRate;
	private TextView tv_defeatSameDisplRate;
	private TextView tv_nonsupport;
	private TextView tv_avgSpeed;
	private TextView tv_odometer;
	private TextView tv_monthFuel;
	private TextView tv_monthFuelFee;
	private TextView tv_fuelPrice;

	private LinearLayout vShareLayout;
	private ImageView vShareSdkImage;
	/**
	 * Placeholder for missing values; getShareContent compares against it to detect that no
	 * monthly consumption was shown.
	 */
	private static String NODATA = "--";

	/**
	 * Stays null without a default car, which makes getFuelStatisticsDetail do nothing.
	 */
	private String carId;

	private void initView() {
		setTitles(com.tordalia.oxygen.R.string.fuel_consumption_title);
		if (MyApplication.getDefaultCar() != null) {
			carId = MyApplication.getDefaultCar().objId;
			// Full bar width in pixels: screen width minus 24dp converted by AndroidUtils.dip2px.
			// For example, if that conversion gives 72 px on a 1080 px screen, the result is 1008.
			dip2px = MyApplication.screenWidth - AndroidUtils.dip2px(this, 24);
			tv_gfyh = (TextView) findViewById(R.id.gfyh);
			tv_tlcpjyh = (TextView) findViewById(R.id.tlcpjyh);
			tv_oil_rank_text = (TextView) findViewById(R.id.oil_same_rank_text);
			tv_bcpjyh = (TextView) findViewById(R.id.bcpjyh);
			tv_defeatSameStyleRate = (TextView) findViewById(R.id.tv_defeatSameStyleRate);
			tv_defeatSameDisplRate = (TextView) findViewById(R.id.tv_defeatSameDisplRate);
			tv_avgSpeed = (TextView) findViewById(R.id.avgSpeed);
			tv_odometer = (TextView) findViewById(R.id.month_mileage);
			tv_monthFuel = (TextView) findViewById(R.id.monthFuel);
			tv_monthFuelFee = (TextView) findViewById(R.id.monthFuelFee);
			tv_fuelPrice = (TextView) findViewById(R.id.fuelPrice);
			tv_nonsupport = (TextView) findViewById(R.id.nonsupport);

			vShareLayout = (LinearLayout) findViewById(R.id.oil_share_info_layout); // 分享信息布局
			vShareSdkImage = (ImageView) findViewById(R.id.share_sdk_image); // 分享按钮
			gfyh_Progressbar = (TextProgressBar) findViewById(R.id.gfyhprogressbar);
			gfyhProgressbarBase = (TextProgressBar) findViewById(R.id.gfyhprogressbar_base);
			tlcpjyh_Progressbar = (TextProgressBar) findViewById(R.id.tlcpjyhprogressbar);
			tlcpjyhProgressbarBase = (TextProgressBar) findViewById(R.id.tlcpjyhprogressbar_base);
			// Clears the bar labels before any data arrives.
			gfyh_Progressbar.setProgress("");
			gfyhProgressbarBase.setProgress("");
			tlcpjyh_Progressbar.setProgress("");
			tlcpjyhProgressbarBase.setProgress("");
			// Starts at the current month; the next button and the picker refuse to go past it.
			currentMonth = TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay());
			timePicker = new OFDatePicker(this, OFDatePicker.SHOW_MONTH);
			preMonth = (LinearLayout) findViewById(R.id.preMonth);
			date = (TextView) findViewById(R.id.date);
			nextMonth = (LinearLayout) findViewById(R.id.nextMonth);

			date.setText(currentMonth);
			// Loads the current month right away, before the listeners are attached.
			getFuelStatisticsDetail();
			// 这里需要重新判断一下，当前控件的宽度
			ViewGroup.LayoutParams lp = gfyhProgressbarBase.getLayoutParams();
			// The same LayoutParams object is given to both base bars, so both track lengths are
			// set to dip2px together.
			lp.width = dip2px;
			gfyhProgressbarBase.setLayoutParams(lp);
			tlcpjyhProgressbarBase.setLayoutParams(lp);

			accelerationText = (TextView) findViewById(R.id.accelerationText);
			decelerationText = (TextView) findViewById(R.id.decelerationText);
			brakesText = (TextView) findViewById(R.id.brakesText);
			turningText = (TextView) findViewById(R.id.turningText);
		}
	}

	TextView accelerationText, decelerationText, brakesText, turningText;

	/**
	 * Odometer from the last reply, used only by the no-data share text; it is "0" until a reply
	 * arrives.
	 */
	private String mCurrentMile = "0";

	private void setListener() {
		// One Calendar is shared by both step buttons; each click resets it from the label text
		// first, so nothing carries over between clicks.
		final Calendar calendar = Calendar.getInstance();

		// 分享
		vShareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String title = getString(com.tordalia.oxygen.R.string.oilconsumeactivity_click_title); // 标题
				// The captured image from AndroidUtils.DrawCacheView is shared together with a
				// text built from the values currently on screen.
				File oilImage = AndroidUtils.DrawCacheView(OilConsumeActivity.this); // 图片
				String content = getShareContent(); // 文字
				AndroidUtils.ShareSDK(OilConsumeActivity.this, title, oilImage, content);
			}
		});

		// 初始化图表按钮
		this.setRightBtn(com.tordalia.oxygen.R.string.chart, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OilConsumeActivity.this, StatisticsChartActivity.class);
				intent.putExtra("existsContract", existsContract);
				startActivity(intent);
			}
		});

		// 日期减少按钮
		preMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Reads the month from the label, not from currentMonth, so the two must
					// agree. A parse failure is only logged and nothing changes.
					calendar.setTime(formater.parse(date.getText().toString()));
					// Calendar.add rolls the year, so January steps back to December of the year
					// before.
					calendar.add(Calendar.MONTH, -1);
					String preMonth = formater.format(calendar.getTime());
					currentMonth = preMonth;
					date.setText(preMonth);
					getFuelStatisticsDetail();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		// 中间日期
		date.setOnClickListener(new DateClickListener());

		// 日期增加按钮
		nextMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					calendar.setTime(formater.parse(date.getText().toString()));
					calendar.add(Calendar.MONTH, 1);
					String nextMonth = formater.format(calendar.getTime());
					// Both sides are parsed to the first day of their month and compared as times,
					// so a later month is refused with a toast and stepping stops at the current
					// month.
					if (formater.parse(nextMonth).getTime() > formater.parse(TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(),
							TimeUtil.getNowDay())).getTime()) {
						Toast.makeText(OilConsumeActivity.this, com.tordalia.oxygen.R.string.oilconsumeactivity_click_msg, Toast.LENGTH_SHORT).show();
					} else {
						currentMonth = nextMonth;
						date.setText(nextMonth);
						getFuelStatisticsDetail();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private class DateClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The picker reports the chosen month as a string. When TimeUtil.compareTime with mode
			// 1 returns true against the current month, the same refusal toast as the next button
			// shows and nothing loads.
			timePicker.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String dateTime) {
					String currentTime = TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay());
					if (TimeUtil.compareTime(dateTime, currentTime, 1)) {
						Toast.makeText(OilConsumeActivity.this, com.tordalia.oxygen.R.string.oilconsumeactivity_click_msg, Toast.LENGTH_SHORT).show();
					} else {
						// The label is set first and currentMonth is copied from it, keeping the
						// two equal.
						date.setText(dateTime);
						currentMonth = date.getText().toString();
						getFuelStatisticsDetail();
					}
				}
			});
		}
	}

	public void getFuelStatisticsDetail() {
		// Without a car id nothing is sent and no progress HUD shows.
		if (!TextUtils.isEmpty(carId)) {
			showProgressHUD("", "fuelStatistics");
			String params = PackagePostData.getVehicleFuelAna(carId, currentMonth);
			// uiSuccess matches the tag "fuelStatistics" to pick out this reply.
			netPost("fuelStatistics", params, FuelConsumptionBean.class);
		}
	}

	/**
	 * Width in pixels that stands for a rate of 1.0 on the comparison bars; set in initView.
	 */
	private int dip2px;

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Replies with other tags go only to the base class.
		if ("fuelStatistics".equals(msg.threadName)) {
			FuelConsumptionBean fuelConsumptionBean = (FuelConsumptionBean) msg.responsebean;
			FuelConsumptionBean.Detail detail = fuelConsumptionBean.detail;
			String comprehensiveFuelConsumption = detail.comprehensiveFuelConsumption;
			String sameVehicleFuelConsumption = detail.sameVehicleFuelConsumption; // 同类车型
			String monthFuelConsumption = detail.monthFuelConsumption; // 本车月均油耗
			String defeatSameStyleRate = detail.defeatSameStyleRate; // 本车超同型号百分比
			String defeatSameDisplRate = detail.defeatSameDisplRate;
			mCurrentMile = detail.currentMiles;
			String monthMile = detail.monthMile;
			String monthSpeed = detail.monthSpeed;
			String monthFuelCost = detail.monthFuelCost;
			String monthFuel = detail.monthFuel;
			String monthDuration = detail.monthDuration;
			String fuelPrice = detail.fuelPrice;

			/**
			 * 油耗,按小数位进行处理百分比
			 */
			float gfyh_float = 0;
			float tlcpjyh_float = 0;// 同类车
			int flaglun = 0;// 解析失败标记
			int flagtlcp = 0;// 解析失败标记
			// 这里用try-catch处理异常
			try {
				// The defeat rates are fractions. Any parse failure, including a null value, is
				// caught; it flags the rate as unusable while the float stays 0.
				gfyh_float = Float.parseFloat(defeatSameStyleRate);
			} catch (Exception e) {
				flaglun = -1;
			}
			try {
				tlcpjyh_float = Float.parseFloat(defeatSameDisplRate);
			} catch (Exception e) {
				flagtlcp = -1;
			}
			float count = 0; // 进度条满值
			ViewGroup.LayoutParams layoutParam;
			// count is fixed at 100, so rate * 100 / count equals the rate itself.
			count = 100;
			if (flaglun >= 0 && gfyh_float >= 0) {
				layoutParam = gfyh_Progressbar.getLayoutParams();
				if (gfyh_float == 0) {
					layoutParam.width = 0;
				} else {
					// Bar width is the rate times the full width. For example, rate 0.75 with
					// dip2px 1008 gives (int)(1008 * 0.75) = 756 px.
					layoutParam.width = (int) (dip2px * (gfyh_float * 100 / count));

				}
				gfyh_Progressbar.setLayoutParams(layoutParam);
			} else {
				// An unparseable or negative rate draws an empty bar.
				layoutParam = gfyh_Progressbar.getLayoutParams();
				layoutParam.width = 0;
				gfyh_Progressbar.setLayoutParams(layoutParam);
			}

			if (flagtlcp >= 0 && tlcpjyh_float >= 0) {
				layoutParam = tlcpjyh_Progressbar.getLayoutParams();
				if (tlcpjyh_float == 0) {
					layoutParam.width = 0;
				} else {
					layoutParam.width = (int) (dip2px * (tlcpjyh_float * 100 / count));

				}
				tlcpjyh_Progressbar.setLayoutParams(layoutParam);
			} else {
				layoutParam = tlcpjyh_Progressbar.getLayoutParams();
				layoutParam.width = 0;
				tlcpjyh_Progressbar.setLayoutParams(layoutParam);
			}
			if (count == 0) {
				ViewGroup.LayoutParams gfyhParams = gfyh_Progressbar.getLayoutParams();
				gfyhParams.width = dip2px;
				ViewGroup.LayoutParams tlcpjyhParams = tlcpjyh_Progressbar.getLayoutParams();
				tlcpjyhParams.width = dip2px;
				gfyh_Progressbar.setProgress("");
				tlcpjyh_Progressbar.setProgress("");
			}
			tlcpjyh_Progressbar.invalidate();
			gfyh_Progressbar.invalidate();

			// Only an empty string maps to the placeholder; other values are shown as sent.
			tv_gfyh.setText("".equals(comprehensiveFuelConsumption) ? NODATA : comprehensiveFuelConsumption + "");
			tv_tlcpjyh.setText("".equals(sameVehicleFuelConsumption) ? NODATA : sameVehicleFuelConsumption + "");

			String bcpjyh;
			if (CheckUtil.isStringEmpty(monthFuelConsumption)) {
				bcpjyh = NODATA;
			} else {
				// Rewrites the value as a float string, e.g. "7" shows as "7.0". A non-numeric
				// value shows as no data.
				try {
					bcpjyh = Float.parseFloat(monthFuelConsumption) + "";
				} catch (NumberFormatException e) {
					bcpjyh = NODATA;
				}
			}
			tv_bcpjyh.setText(bcpjyh);
			// These reuse the guarded parses above. A null or non-numeric rate, or a negative
			// rate, means comparison is unsupported.
			if (flaglun >= 0 && flagtlcp >= 0 && gfyh_float >= 0 && tlcpjyh_float >= 0) {
				tv_nonsupport.setVisibility(View.GONE);
			} else {
				tv_nonsupport.setVisibility(View.VISIBLE);
			}
			String txtstr;
			if (gfyh_float < 0) {
				txtstr = String.format(getString(com.tordalia.oxygen.R.string.text_defeatsamestylerate), "0%");
			} else {
				// The percent is truncated, so 0.756 shows as 75%. An unparseable rate, left at 0,
				// shows 0%.
				txtstr = String.format(getString(com.tordalia.oxygen.R.string.text_defeatsamestylerate), (int) (gfyh_float * 100) + "%"); // 所击败同型车百分比（显示整数）
			}
			// The formatted resource text is rendered as HTML.
			Spanned spt = Html.fromHtml(txtstr);
			tv_defeatSameStyleRate.setText(spt);
			String txtstred;
			if (tlcpjyh_float < 0) {
				txtstred = String.format(getString(com.tordalia.oxygen.R.string.text_defeatsamedisplrate), "0%");
			} else {
				txtstred = String.format(getString(com.tordalia.oxygen.R.string.text_defeatsamedisplrate), (int) (tlcpjyh_float * 100) + "%"); // 所击败同排量车百分比（显示整数）
			}
			Spanned spted = Html.fromHtml(txtstred);
			tv_defeatSameDisplRate.setText(spted);
			tv_avgSpeed.setText("".equals(monthSpeed) ? NODATA : monthSpeed);
			tv_odometer.setText("".equals(monthMile) ? NODATA : monthMile);
			tv_monthFuel.setText("".equals(monthFuel) ? NODATA : monthFuel);
			tv_monthFuelFee.setText("".equals(monthFuelCost) ? NODATA : monthFuelCost);
			// The price and the four driving-event counts are set without the placeholder
			// fallback.
			tv_fuelPrice.setText(fuelPrice);
			accelerationText.setText(detail.rapidAccNum);
			decelerationText.setText(detail.rapidDecNum);
			brakesText.setText(detail.brakeNum);
			turningText.setText(detail.turnNum);
		}
	}

	private String getShareContent() {
		// Rebuilds the share text from what the views show, so it reflects the last reply and any
		// placeholder substitutions.
		String static_oil = tv_gfyh.getText().toString();
		String my_oil = tv_bcpjyh.getText().toString();
		String mouth_oilfee = tv_monthFuelFee.getText().toString();
		double soil;
		try {
			// Non-numeric text such as the "--" placeholder counts as 0.
			soil = Double.parseDouble(static_oil);
		} catch (NumberFormatException e) {
			soil = 0;
			e.printStackTrace();
		}
		double moil;
		try {
			moil = Double.parseDouble(my_oil);
		} catch (NumberFormatException e) {
			moil = 0;
			e.printStackTrace();
		}

		String content;
		// For example, a reference of 8.0 and an own value of 7.0 give the low text. If the
		// reference shows "--", it counts as 0, so any own value of 0 or more takes the high text,
		// which adds the monthly fuel fee.
		if (NODATA.equals(my_oil)) {
			// When no own consumption is shown, the text uses the month mileage label and
			// mCurrentMile instead.
			content = getString(com.tordalia.oxygen.R.string.share_oil_content_no_oil, tv_odometer.getText().toString(), mCurrentMile);
		} else if (moil < soil) {
			content = getString(com.tordalia.oxygen.R.string.share_oil_content_low, my_oil);
		} else {
			content = getString(com.tordalia.oxygen.R.string.share_oil_content_high, my_oil, mouth_oilfee);
		}
		return content;
	}
}
