/*
 * Records one expense entry for the default car and posts it to the server. The entry holds a
 * category from a single-choice grid, an amount, a date no later than today, a note and,
 * optionally, a location. On creation a location client starts, and its first usable fix fills the
 * address and coordinates and then stops it. The user can instead pick a point on a map, which is
 * handled in onActivityResult, or tap delete to leave the location out. The commit button
 * validates the input and calls addVehicleBusinessHis, which reads the shared fields mDate,
 * mSelected, mLat, mLng and isGetAddress; uiSuccess then returns the date to the caller and closes
 * the screen.
 */
package com.tordalia.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.GridViewAdapter;
import com.tordalia.app.countdown.MapUtils;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.service.CountdownService;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.CheckableView;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class AddAccountsActivity extends BaseActivtiy implements AdapterView.OnItemClickListener, AMapLocationListener {

	private GridView mGridview;
	/**
	 * Parallel resource arrays: grid position i maps to drawable i, name i and id i, and
	 * onItemClick relies on this alignment to turn a position into a category id.
	 */
	public TypedArray mAccountDrawable;
	public String[] mAccountName;
	public String[] mAccountId;
	public GridViewAdapter mAdapter;
	// 已选账户类型Id
	private String mSelected = "";
	// 选择时间
	private OFDatePicker mDatePicker;
	/**
	 * Always in yyyy-MM-dd form, because that form is sent with the entry and returned to the
	 * caller; it defaults to today.
	 */
	private String mDate = "";
	private TextView tvSelectTime;
	private TextView tvAddress;
	private ImageButton ib_delete;
	private EditText etPrice;

	private EditText etBz;
	// 是否提交位置信息
	private boolean isGetAddress = true;
	/**
	 * Filled by either the location fix or the map pick, whichever comes last, and sent only while
	 * isGetAddress is true.
	 */
	private double mLat;
	private double mLng;
	/**
	 * Must match the case in onActivityResult so the map pick's result is recognised.
	 */
	private static final int requestCode_MAP = 101;
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_accounts);
		setTitles(com.tordalia.oxygen.R.string.add_account);
		setRightBtn(com.tordalia.oxygen.R.string.commit, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: a category, then a non-empty amount, then at most 9
				// characters, so "1234567890" (10 characters) is rejected.
				String price = etPrice.getText().toString();
				if (TextUtils.isEmpty(mSelected)) {
					Toast.makeText(AddAccountsActivity.this, com.tordalia.oxygen.R.string.selectedtype, Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(price)) {
					Toast.makeText(AddAccountsActivity.this, com.tordalia.oxygen.R.string.inputaccount, Toast.LENGTH_SHORT).show();
				} else if (price.length() > 9) {
					Toast.makeText(AddAccountsActivity.this, com.tordalia.oxygen.R.string.inputaccount_ws, Toast.LENGTH_SHORT).show();
				} else {
					addVehicleBusinessHis();
				}
			}
		});
		// Starting mDate at today means a submit without opening the picker records today.
		String today = TimeUtil.getNowTime("yyyy-MM-dd");
		mDate = today;
		tvAddress = (TextView) findViewById(com.tordalia.roadlens.R.id.tv_address);
		tvSelectTime = (TextView) findViewById(R.id.tv_selectTime);
		tvSelectTime.setText(TimeUtil.formatTime(new Date(), "MM月dd日"));

		tvAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The map picker is started for a result that comes back in onActivityResult under
				// requestCode_MAP.
				MapUtils.chooseOnMapPos(AddAccountsActivity.this, requestCode_MAP, CountdownService.getAddressLatLng(getBaseContext()));
			}

		});

		ib_delete = (ImageButton) findViewById(R.id.ib_delete);
		ib_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvAddress.setFocusable(false);
				// With this flag cleared, addVehicleBusinessHis sends empty longitude, latitude
				// and address, and the grey text marks the address as excluded; a later map pick
				// sets the flag back to true.
				isGetAddress = false;
				ib_delete.setVisibility(View.GONE);
				tvAddress.setTextColor(Color.parseColor("#c8c8c8"));
			}
		});

		tvSelectTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDatePicker = new OFDatePicker(AddAccountsActivity.this, OFDatePicker.SHOW_DATE);
				mDatePicker.showDate(new OFDatePicker.DateCallBack() {

					@Override
					public void onDateSet(String date) {
						// Both dates are parsed with the same pattern, so the comparison is per
						// day: tomorrow has the larger millisecond value and is rejected, while
						// today passes. If parsing throws, the exception is only printed and the
						// date is still accepted.
						SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
						String today = TimeUtil.getNowTime("yyyy-MM-dd");
						try {
							Date dateNew = formater.parse(date);
							Date dayNew = formater.parse(today);
							if (dateNew.getTime() > dayNew.getTime()) {
								Toast.makeText(AddAccountsActivity.this, getResources().getString(com.tordalia.oxygen.R.string.not_account_data), Toast.LENGTH_SHORT).show();
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						mDate = date;
						tvSelectTime.setText(TimeUtil.formatDate(mDate, "MM月dd日"));
					}
				});
			}
		});

		etPrice = (EditText) findViewById(R.id.et_price);
		etBz = (EditText) findViewById(R.id.et_bz);
		mAccountDrawable = getResources().obtainTypedArray(R.array.account_drawable);
		mAccountName = getResources().getStringArray(R.array.accountName);
		mAccountId = getResources().getStringArray(R.array.accountId);
		mGridview = (GridView) findViewById(R.id.gv_type);
		mAdapter = new GridViewAdapter(this, mAccountDrawable, mAccountName, mAccountId);
		mGridview.setAdapter(mAdapter);
		// 设置其他默认选中,值为11即为其他
		mGridview.setItemChecked(11, true);
		// Category id used if the user never taps the grid; onItemClick overwrites it.
		mSelected = "16";
		if (Build.VERSION.SDK_INT > 11) {
			// Single choice makes checking one cell uncheck the previous one, which onItemClick
			// depends on.
			mGridview.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		}
		mGridview.setOnItemClickListener(this);

		// Location starts at once so the address can be filled before the user submits.
		startLocation();
	}

	/**
	 * 停止定位
	 * 
	 */
	public void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
		}
	}

	/**
	 * 启动定位
	 */
	public void startLocation() {
		// 初始化client
		mLocationClient = new AMapLocationClient(getApplicationContext());
		// 设置定位监听
		mLocationClient.setLocationListener(this);
		// 初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位间隔
		mLocationOption.setInterval(30000);
		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mLocationClient.startLocation();
	}

	@Override
	protected void onDestroy() {
		// 销毁定位客户端
		if (mLocationClient != null) {
			// Releases the location client with the activity, so it stops delivering callbacks.
			mLocationClient.onDestroy();
		}

		super.onDestroy();
	}

	private void addVehicleBusinessHis() {
		// Stays empty when there is no default car, and the request is still sent.
		String carId = "";
		if (MyApplication.getDefaultCar() != null) {
			carId = MyApplication.getDefaultCar().objId;
		}
		// 选择位置之后，此处传正确的经纬度和地址，反之为空
		String params = PackagePostData.addVehicleBusinessHis(isGetAddress ? String.valueOf(mLng) : "", isGetAddress ? String.valueOf(mLat) : "", etBz.getText().toString(), "", mDate,
				carId, mSelected, etPrice.getText().toString(), "", "", isGetAddress ? tvAddress.getText().toString() : "");
		// The HUD and the request share the tag that uiSuccess matches.
		showProgressHUD("", "addVehicleBusinessHis");
		netPost("addVehicleBusinessHis", params, null);

	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);

		String threadName = msg.threadName;

		if ("addVehicleBusinessHis".equals(threadName)) {
			Toast.makeText(this, com.tordalia.oxygen.R.string.savesucess, Toast.LENGTH_SHORT).show();
		}
		// Every successful response closes the screen and returns mDate under "date" with
		// RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("date", mDate);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// 单选
		if (((CheckableView) v).isChecked()) {
			// Updates only when the tapped cell ends up checked, using the position as an index
			// into mAccountId.
			mSelected = mAccountId[position];
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Only a fix with error code 0 is used; failed fixes leave the address untouched and the
		// client keeps running at its 30-second interval.
		if (null != location && location.getErrorCode() == 0) {

			Bundle locBundle = location.getExtras();
			if (null != locBundle) {
				// The address text comes from the "desc" extra; coordinates are stored only when
				// the extras exist, and stopLocation then keeps later fixes from overwriting the
				// text.
				String desc = locBundle.getString("desc");
				tvAddress.setText(desc);
				mLat = location.getLatitude();
				mLng = location.getLongitude();
				stopLocation();
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case requestCode_MAP:
			if (resultCode == RESULT_OK) {
				// Missing coordinates default to 0. Setting isGetAddress back to true makes a
				// location that was deleted earlier be sent again.
				String address = data.getStringExtra("CHOISE_ADR");
				mLat = data.getDoubleExtra("CHOISE_LAT", 0);
				mLng = data.getDoubleExtra("CHOISE_LON", 0);
				isGetAddress = true;
				tvAddress.setText(address);
			}
			break;
		default:
			break;
		}

		// The superclass gets every result, including map picks.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
