/*
 * Fills and submits a traffic-violation query form with a plate, an engine number, a VIN and a
 * city chosen from a PeccCityListDialog. Once the dialog's city list is ready, the default car
 * fills the form through setQueryContent. That method picks the city from the plate prefix, shows
 * only the fields the city needs, fills the engine and VIN tails of the right length, and asks the
 * server for the last saved query. If that record has a plate, the screen opens
 * PeccResultsActivity with the record's values and posts them back as the saved record. Otherwise
 * the query button validates with check and opens the same results screen with the form values.
 * Choosing another car in the action bar clears and refills the form.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.PeccOperRecordBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.box.InsureWebActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.PeccCityListDialog;
import com.tordalia.app.ui.view.model.PeccCityListInfo;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.widget.OFAlertDialog;

/**
 * 违章查询界面
 */
public class PeccQueryActivity extends BaseActivtiy implements IActionBarCarItem {
	private MyEditText mBrandId;
	private MyEditText mEngineNo;
	private MyEditText mVinNo;
	private TextView mCity;
	private Button mQuery;
	private TextView mBrandIdText;
	private TextView mEnginNoText;
	/**
	 * Stays null until a city is chosen or matched; check refuses to submit while it is null.
	 */
	private PeccCityListInfo selectedCity;
	private PeccCityListDialog mDialog;
	/**
	 * Set by setHint from the chosen city and read by check, so a hidden field is never required.
	 */
	boolean enginVisible = false;
	boolean vinVisible = false;
	private View enginNoView;
	private View vinNoView;
	public static final String FLAG = "flag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peccquery);
		setTitles(getString(R.string.peccquery));

		mActionBar.showCar(this);
		mDialog = new PeccCityListDialog(this);
		mDialog.setOnGetPeccCityFinish(new PeccCityListDialog.OnGetPeccCityFinish() {

			@Override
			public void onFinish() {
				CarInfo carInfo = MyApplication.getDefaultCar();
				if (carInfo != null) {
					setQueryContent(MyApplication.getDefaultCar());
				}else{
					showToast(PeccQueryActivity.this.getString(com.tordalia.oxygen.R.string.has_not_add_car));
				}
			}
		});
		mDialog.setItemClickListener(new PeccCityListDialog.onItemOnclickListener() {

			@Override
			public void onItemClick(PeccCityListInfo info) {
				// A city whose provider is "1" is never selected; the user gets the dialog
				// instead, and the previous selection stays.
				if ("1".equals(info.provider)) {
					PeccQueryActivity.this.showDialog();
				} else {
					selectedCity = info;
					mCity.setText(info.provinceName + "  " + info.cityName);
					// The city code fills the plate label and text the same way a plate does, and
					// the engine and VIN are cleared because each city needs different tail
					// lengths.
					setBrandText(info.cityCode);
					mEngineNo.setText("");
					mVinNo.setText("");
					setHint(info);
				}
			}
		});
		mBrandIdText = (TextView) findViewById(R.id.brandidText);
		mEnginNoText = (TextView) findViewById(R.id.enginNoText);

		enginNoView = findViewById(R.id.enginNoView);
		vinNoView = findViewById(R.id.vinNoView);
		mBrandId = (MyEditText) findViewById(R.id.brandid);
		mBrandId.getLabel().setTextSize(18f);
		mEngineNo = (MyEditText) findViewById(R.id.enginNo);
		mVinNo = (MyEditText) findViewById(R.id.vinNo);
		mCity = (TextView) findViewById(R.id.city);
		mCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.show();
			}
		});
		// The engine number is entered as masked password text.
		mEngineNo.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mQuery = (Button) findViewById(R.id.searchPecc);
		mQuery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (check()) {
					doResults();
				} else {
					Toast.makeText(PeccQueryActivity.this, com.tordalia.oxygen.R.string.toast_input_err, Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	// 查询用户上一次违章查询记录
	private void queryPeccOperRecord(CarInfo defaultCar) {
		// Without a car or a car id, no record request is sent and the form keeps what
		// setQueryContent filled.
		if (defaultCar != null && defaultCar.objId != null) {
			showProgressHUD(getString(R.string.hud_getmycar), "queryPeccOperRecord");
			String queryPeccOperRecord = PackagePostData.queryPeccOperRecord(defaultCar.objId);
			netPost("queryPeccOperRecord", queryPeccOperRecord, PeccOperRecordBean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if (msg.threadName.equals("queryPeccOperRecord")) {
			PeccOperRecordBean peccOperRecordBean = (PeccOperRecordBean) msg.responsebean;
			// An empty plate in the record means there is no previous query, so the user stays on
			// the form.
			if (TextUtils.isEmpty(peccOperRecordBean.detail.lpno)) {
				return;
			}
			Intent intent = new Intent(this, PeccResultsActivity.class);
			String lpno = peccOperRecordBean.detail.lpno;
			String engineNumber = peccOperRecordBean.detail.engineNumber;
			String vin = peccOperRecordBean.detail.vin;
			String cityId = peccOperRecordBean.detail.cityId;
			intent.putExtra("brandId", lpno);
			intent.putExtra("engineNo", engineNumber);
			intent.putExtra("vinNo", vin);
			intent.putExtra("city", cityId);
			startActivity(intent);

			// The record is posted back with no response class after the results screen starts,
			// reusing the same four values.
			savePeccOperRecord(lpno, vin, engineNumber, cityId);
		}

	}

	private void savePeccOperRecord(String lpno, String vin, String engineNumber, String cityId) {
		String userId = MyApplication.getPref().userId;
		// With no default car the vehicle id is sent as an empty string.
		String vehicleId = MyApplication.getDefaultCar() == null ? "" : MyApplication.getDefaultCar().objId;
		String savePeccOperRecord = PackagePostData.savePeccOperRecord(userId, vehicleId, lpno, vin, engineNumber, cityId);
		netPost("savePeccOperRecord", savePeccOperRecord, null);
	}

	private void setQueryContent(CarInfo defaultCar) {
		String lpno = defaultCar.lpno;
		// The three plate characters in string resources are matched anywhere in the plate and
		// used as their own keys. Any other plate uses its first two characters: for "AB1234" the
		// key is "AB". A plate shorter than two characters gives no city.
		if (lpno.contains(getString(R.string.jing))) {
			selectedCity = mDialog.getPeccCityInfo(getString(R.string.jing));
		} else if (lpno.contains(getString(R.string.hu))) {
			selectedCity = mDialog.getPeccCityInfo(getString(R.string.hu));
		} else if (lpno.contains(getString(R.string.yu))) {
			selectedCity = mDialog.getPeccCityInfo(getString(R.string.yu));
		} else if (lpno.length() >= 2) {
			String lpnoCity = lpno.substring(0, 2);
			selectedCity = mDialog.getPeccCityInfo(lpnoCity);
		} else {
			selectedCity = null;
		}
		if (selectedCity == null) {
			Toast.makeText(this, com.tordalia.oxygen.R.string.nosupportcity, Toast.LENGTH_SHORT).show();
		} else {
			mCity.setText(selectedCity.provinceName + "  " + selectedCity.cityName);
		}

		if (selectedCity != null) {
			setBrandText(lpno);
			setHint(selectedCity);
			// The city's ein and vin counts work the same way: -1 fills the full value, 0 means
			// the field is not needed, and n fills the last n characters. For example, engine
			// "12345678" with ein 6 gives "345678". A value no longer than n is left unfilled.
			int lastEinNum = selectedCity.ein;
			String engineNumber = defaultCar.engineNumber;
			if (lastEinNum == -1) {
				mEngineNo.setText(engineNumber);
			} else if (lastEinNum != 0) {
				int engineLen = engineNumber.length();
				if (engineLen > lastEinNum) {
					mEngineNo.setText(engineNumber.substring(engineLen - lastEinNum));
				}
			}
			int lastVinNum = selectedCity.vin;
			String vin = defaultCar.vin;
			if (lastVinNum == -1) {
				mVinNo.setText(vin);
			} else if (lastVinNum != 0) {
				int vinLen = vin.length();
				if (vinLen > lastVinNum) {
					mVinNo.setText(vin.substring(vinLen - lastVinNum));
				}
			}
		}

		// The last-record request is sent even when no city matched the plate.
		queryPeccOperRecord(defaultCar);

	}

	/**
	 * Splits the key into a one-character label and the remaining text. For example, "X123" gives
	 * the label "X" and the text "123". An empty key gives both empty, and a single character
	 * gives a label with empty text.
	 */
	private void setBrandText(final String key) {
		String s1 = key;
		if (key.length() > 0) {
			s1 = key.substring(0, 1);
		}
		mBrandId.setLable(s1);
		String s = "";
		if (key.length() > 1) {
			s = key.substring(1);
		}
		mBrandId.setText(s);

	}

	/**
	 * Maps 3 to 8 to their string resources; any other count, including -1 and 0, gives an empty
	 * string.
	 */
	private String getStringNum(int num) {
		String numString = "";
		if (3 == num) {
			numString = getString(R.string.three);
		} else if (4 == num) {
			numString = getString(R.string.four);
		} else if (5 == num) {
			numString = getString(R.string.five);
		} else if (6 == num) {
			numString = getString(R.string.six);
		} else if (7 == num) {
			numString = getString(R.string.seven);
		} else if (8 == num) {
			numString = getString(R.string.eight);
		}
		return numString;
	}

	/**
	 * Shows or hides the engine and VIN rows from the city's ein and vin, then picks top or bottom
	 * cell backgrounds so the visible rows join as one table.
	 */
	private void setHint(PeccCityListInfo info) {
		if (info.ein != 0) {
			enginVisible = true;
			enginNoView.setVisibility(View.VISIBLE);
		} else {
			enginNoView.setVisibility(View.GONE);
			enginVisible = false;
		}
		if (info.vin != 0) {
			vinVisible = true;
			if (enginVisible) {
				mEnginNoText.setBackgroundResource(R.drawable.table_cell_wtl);
				mEngineNo.setBackgroundResource(R.drawable.table_cell_wt);
			}
			vinNoView.setVisibility(View.VISIBLE);
		} else {
			mEnginNoText.setBackgroundResource(R.drawable.table_cell_wbl);
			mEngineNo.setBackgroundResource(R.drawable.table_cell_wb);
			vinNoView.setVisibility(View.GONE);
			vinVisible = false;
		}
		if (!enginVisible && !vinVisible) {
			mBrandIdText.setBackgroundResource(R.drawable.table_cell_wbl);
			mBrandId.setBackgroundResource(R.drawable.table_cell_wb);
		} else {
			mBrandIdText.setBackgroundResource(R.drawable.table_cell_wtl);
			mBrandId.setBackgroundResource(R.drawable.table_cell_wt);
		}

		// The padding is set again after the backgrounds change, because a background drawable can
		// bring its own padding.
		mEnginNoText.setPadding(AndroidUtils.dip2px(this, 4), 0, 0, 0);
		mBrandIdText.setPadding(AndroidUtils.dip2px(this, 4), 0, 0, 0);
		mEngineNo.setPadding(AndroidUtils.dip2px(this, 2), 0, 0, 0);
		mBrandId.setPadding(AndroidUtils.dip2px(this, 2), 0, 0, 0);
		// Hint -1 asks for the whole value; any other count is written into the format string as a
		// word from getStringNum.
		if (-1 == info.ein) {
			mEngineNo.setHint(com.tordalia.oxygen.R.string.enstrall);
		} else {
			mEngineNo.setHint(String.format(getString(com.tordalia.oxygen.R.string.enstr), getStringNum(info.ein)));
		}
		if (-1 == info.vin) {
			mVinNo.setHint(com.tordalia.oxygen.R.string.vinstrall);
		} else {
			mVinNo.setHint(String.format(getString(com.tordalia.oxygen.R.string.vinstr), getStringNum(info.vin)));
		}
	}

	/**
	 * Needs a chosen city and a plate. The engine number is required only while its row is
	 * visible, and the VIN likewise.
	 */
	private boolean check() {
		return selectedCity != null && !AndroidUtils.isStringEmpty(mBrandId.getText().toString()) && (!enginVisible || !AndroidUtils.isStringEmpty(mEngineNo.getText().toString()))
				&& (!vinVisible || !AndroidUtils.isStringEmpty(mVinNo.getText().toString()));
	}

	private void doResults() {
		Intent intent = new Intent(this, PeccResultsActivity.class);
		// The plate is sent uppercased. The city goes as cityId, not the cityCode used for the
		// plate label.
		intent.putExtra("brandId", mBrandId.getAllText().toUpperCase());
		intent.putExtra("engineNo", mEngineNo.getText().trim());
		intent.putExtra("vinNo", mVinNo.getText().trim());
		intent.putExtra("city", selectedCity.cityId);
		startActivity(intent);
	}

	@Override
	public void actionCarItem(CarInfo car) {
		// Both fields are cleared first, because setQueryContent leaves a field untouched when the
		// car's value is too short for the city's tail length.
		mEngineNo.setText("");
		mVinNo.setText("");
		setQueryContent(car);
	}

	/**
	 * Offers a web page in place of the in-app query. Confirming dismisses the dialog and opens
	 * InsureWebActivity with a title and a fixed URL; cancelling only dismisses it.
	 */
	private void showDialog() {

		final OFAlertDialog dialog = new OFAlertDialog(this);

		dialog.setTitles(getString(com.tordalia.oxygen.R.string.notice));
		dialog.setMessage(getString(com.tordalia.oxygen.R.string.remind_peccquery));

		dialog.setPositiveButtonListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(
								PeccQueryActivity.this,
								InsureWebActivity.class);
						intent.putExtra("title", PeccQueryActivity.this.getString(com.tordalia.oxygen.R.string.recommendApp));
						intent.putExtra(
								"url",
								"http://www.pingan.com/ebusiness/auto/mobile/upingan/peccancyIndex.html");
						startActivity(intent);
					}
				});

		dialog.setNegativeButton(R.string.cancle, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
