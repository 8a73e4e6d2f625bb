/*
 * Renewal premium calculator screen: the user picks a start date, a seat count and a car price,
 * the screen posts them to the server, and the response fills per-coverage premiums that the user
 * can toggle and adjust while the totals are recomputed locally. Network results arrive in
 * uiSuccess, matched by the tag passed to netPost, so a calculation result goes to showXubjs and
 * the insurer list becomes a dialog of web quote links. showXubjs stores option lists and rate
 * strings in fields that the selector callbacks, the stop-loss text watcher and amount read later,
 * so those paths only give numbers after a result has arrived. Checkbox toggles, selector picks
 * and stop-loss edits lead to amount, which rebuilds the commercial subtotal from the checked
 * boxes and the texts on screen, then adds the mandatory premium to get the grand total.
 */
package com.tordalia.app.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.InsuranceBean;
import com.tordalia.app.bean.RenewalCalcultaionResultBean;
import com.tordalia.app.bean.RenewalCalcultaionResultBean.AdditionInsurance;
import com.tordalia.app.bean.RenewalCalcultaionResultBean.ArrayMeta;
import com.tordalia.app.bean.RenewalCalcultaionResultBean.BaseInsurance;
import com.tordalia.app.bean.RenewalCalcultaionResultBean.NonCompensationInsurance;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.box.InsureWebActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorDialog.onItemOnclickListener;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.app.utils.Utils;
import com.tordalia.oxygen.view.OFDatePicker;
import com.tordalia.oxygen.view.OFDatePicker.DateCallBack;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the click listener for the seat and coverage selector buttons, and as the shared
 * checked-change listener for the base and non-compensation checkboxes. The five
 * additional-coverage boxes get their own listeners in onCreate.
 */
public class RenewalCalculationActivity extends BaseActivtiy implements OnClickListener, OnCheckedChangeListener {

	EditText et_startdate;
	Button btn_amount;
	LinearLayout ll_startdate;
	private OFDatePicker startDatePicker;
	Button btn_selecttime;
	private SelectorDialog selectorDialog;
	EditText et_seatnum;
	Button btn_seats;
	EditText et_price;
	Button btn_sure;
	private OFActionBar actionbar;
	Button btn_calculate;

	/**
	 * startDate and price are copied from their fields only when btn_calculate is pressed. seatNum
	 * is set only by the seat selector and holds its value string, such as "8", not the label
	 * shown to the user.
	 */
	String startDate;
	String seatNum;
	String price;

	CheckBox check_thirdpartyliability;
	CheckBox check_vehicleLoss;
	CheckBox check_driverseatrisk;
	CheckBox check_passengerseatrisk;
	CheckBox check_againsttheft;
	CheckBox check_riskofbreakage;
	CheckBox check_bodyscratch;
	CheckBox check_combustion;
	CheckBox check_wadingloss;
	CheckBox check_stoploss;
	CheckBox check_thirdpartyliabilitynoncomp;
	CheckBox check_vehiclelossnoncomp;
	CheckBox check_driverseatrisknoncomp;
	CheckBox check_passengerseatrisknoncomp;
	CheckBox check_againstTheftNonComp;
	CheckBox check_additionInsuranceNonComp;

	/**
	 * Each premium text view is both display and data: amount and the getters parse its text back
	 * as an integer whenever the matching box is checked.
	 */
	TextView tv_thirdpartyliability;
	TextView tv_vehicleloss;
	TextView tv_driverseatrisk;
	TextView tv_passengerseatrisk;
	TextView tv_againsttheft;
	TextView tv_riskofbreakage;
	TextView tv_bodyscratch;
	TextView tv_combustion;
	TextView tv_wadingloss;
	TextView tv_stoploss;
	TextView tv_thirdpartyliabilitynoncomp;
	TextView tv_vehiclelossnoncomp;
	TextView tv_driverseatrisknoncomp;
	TextView tv_passengerseatrisknoncomp;
	TextView tv_againstTheftNonComp;
	TextView tv_additionInsuranceNonComp;

	TextView tv_mandatory_insurance;
	TextView sum_commercial_insurance;
	/**
	 * Non-compensation rate strings from the last result, multiplied by the selected coverage
	 * amount whenever a selector pick changes it. They are static, so every instance of this
	 * activity shares them.
	 */
	protected static String thirdPartyLiabilityNonComp;
	protected static String driverSeatRiskNonComp;
	protected static String passengerSeatRiskNonComp;
	/**
	 * Rate applied to the summed additional-coverage premiums in getSum and amount. It is set to
	 * 0.0 when the server value does not parse, which makes that premium zero.
	 */
	protected static double additionInsuranceNonComp;
	TextView tv_all_insurance;

	private int sum_shangybx; // 商业保险合计

	/**
	 * Coverage selector options, rebuilt from each calculation result. Each entry's key is the
	 * label shown and its value is the amount or premium text. showXubjs replaces these lists
	 * rather than refilling them; seatsList alone is built once, locally.
	 */
	private List<SelectorInfo> thirdPartyLiabilityList = new ArrayList<SelectorInfo>();
	private List<SelectorInfo> additionInsuranceList = new ArrayList<SelectorInfo>();
	private List<SelectorInfo> bodyscratchList = new ArrayList<SelectorInfo>();
	private List<SelectorInfo> driverseatriskList = new ArrayList<SelectorInfo>();
	private List<SelectorInfo> passengerseatriskList = new ArrayList<SelectorInfo>();
	private List<SelectorInfo> seatsList = new ArrayList<SelectorInfo>();

	/**
	 * Each _key view shows the selected option's label next to the premium view that shows its
	 * value.
	 */
	TextView tv_thirdpartyliability_key;
	TextView tv_riskofbreakage_key;
	TextView tv_bodyscratch_key;
	Button btn_thirdpartyliability;
	Button btn_riskofbreakage;
	Button btn_bodyscratch;
	Button btn_driverseatrisk;
	Button btn_passengerseatrisk;
	TextView tv_driverseatrisk_key;
	TextView tv_passengerseatrisk_key;

	EditText et_coverage;
	EditText et_stop_days;
	String coverage;
	String stopDays;
	/**
	 * Premium and rate strings from the last result. stopLoss is a per-unit rate that is
	 * multiplied by coverage and stop days, and it stays null until showXubjs runs.
	 */
	String combustion;
	String wadingLoss;
	String stopLoss; // 停限损

	/**
	 * Uses DecimalFormat's default half-even rounding, so 7.5 becomes "8" and 6.5 becomes "6".
	 */
	DecimalFormat decimalFormater = new DecimalFormat("########0"); // 浮点数格式化为整数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every view is looked up and wired here before any network call; the insurer list request
		// is sent last.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.renewal_calculation);
		this.setTitles(R.string.renewal_title);
		// The right action-bar button opens the policy history screen; uiError hides the action
		// bar's right view when the insurer list request fails with result code 11.
		setRightBtn(R.string.history_insurance, new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RenewalCalculationActivity.this, MyVehiclePolicyActivity.class);
				startActivity(intent);
			}
		});
		btn_amount = (Button) this.findViewById(R.id.btn_amount);
		btn_amount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The prompt appears only when all three base inputs are empty. If any one of them
				// is set, amount runs on whatever the fields currently hold.
				if (isStringEmpty(startDate) && isStringEmpty(seatNum) && isStringEmpty(price)) {
					Toast.makeText(RenewalCalculationActivity.this, com.tordalia.oxygen.R.string.renewal_prompt_basic_param, Toast.LENGTH_SHORT).show();
				} else {
					amount();
				}
			}
		});

		// One date picker and one selector dialog serve all their triggers. Each selector button
		// resets the dialog's data and item listener before showing it, so the last opener decides
		// what a pick updates.
		startDatePicker = new OFDatePicker(this, OFDatePicker.SHOW_DATE);
		ll_startdate = (LinearLayout) this.findViewById(R.id.ll_startdate);
		ll_startdate.setOnClickListener(new DateClickListener());
		btn_selecttime = (Button) this.findViewById(R.id.btn_selecttime);
		btn_selecttime.setOnClickListener(new DateClickListener());
		selectorDialog = new SelectorDialog(this);
		selectorDialog.setShowKey(true);
		selectorDialog.setTitle(com.tordalia.oxygen.R.string.renewal_selector_title);

		et_startdate = (EditText) this.findViewById(R.id.et_startdate);
		// The start date cannot be typed. Only DateClickListener fills it, after the picked date
		// passes the check there.
		et_startdate.setEnabled(false);
		et_startdate.setOnClickListener(new DateClickListener());
		et_seatnum = (EditText) this.findViewById(R.id.et_seatnum);
		// Seat options are fixed locally, unlike the coverage options, which come from the server.
		initSeatsList();

		et_price = (EditText) this.findViewById(R.id.et_price);
		btn_sure = (Button) this.findViewById(R.id.btn_sure);

		actionbar = (OFActionBar) this.findViewById(R.id.actionbar);
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RenewalCalculationActivity.this, MyVehicleProposalDetailActivity.class);
				startActivity(intent);
			}
		});

		btn_calculate = (Button) this.findViewById(R.id.btn_calculate);
		btn_calculate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in the order start date, seat count, price, and only the first
				// missing one is reported. startDate and price are refreshed from their fields
				// here; seatNum already comes from the seat selector.
				startDate = et_startdate.getText().toString();
				if (isStringEmpty(startDate)) {
					Toast.makeText(RenewalCalculationActivity.this, com.tordalia.oxygen.R.string.renewal_prompt_start_date, Toast.LENGTH_SHORT).show();
				} else if (isStringEmpty(seatNum)) {
					Toast.makeText(RenewalCalculationActivity.this, com.tordalia.oxygen.R.string.renewal_prompt_seat_num, Toast.LENGTH_SHORT).show();
				} else {
					price = et_price.getText().toString();
					if (isStringEmpty(price)) {
						Toast.makeText(RenewalCalculationActivity.this, com.tordalia.oxygen.R.string.renewal_prompt_price, Toast.LENGTH_SHORT).show();
					} else {
						// Drops the previous result's options and blanks both totals, so no stale
						// sum stays visible while the request runs. showXubjs replaces the lists
						// and amount fills the totals again.
						if (thirdPartyLiabilityList != null) {
							thirdPartyLiabilityList.clear();
						}
						if (additionInsuranceList != null) {
							additionInsuranceList.clear();
						}
						if (bodyscratchList != null) {
							bodyscratchList.clear();
						}
						if (driverseatriskList != null) {
							driverseatriskList.clear();
						}
						if (passengerseatriskList != null) {
							passengerseatriskList.clear();
						}
						sum_commercial_insurance.setText("");
						tv_all_insurance.setText("");
						getXubjs(price, startDate, seatNum);
					}
				}
			}
		});

		check_thirdpartyliability = (CheckBox) this.findViewById(R.id.check_thirdpartyliability);
		check_thirdpartyliability.setOnCheckedChangeListener(this);
		check_vehicleLoss = (CheckBox) this.findViewById(R.id.check_vehicleLoss);
		check_vehicleLoss.setOnCheckedChangeListener(this);
		check_driverseatrisk = (CheckBox) this.findViewById(R.id.check_driverseatrisk);
		check_driverseatrisk.setOnCheckedChangeListener(this);
		check_passengerseatrisk = (CheckBox) this.findViewById(R.id.check_passengerseatrisk);
		check_passengerseatrisk.setOnCheckedChangeListener(this);
		check_againsttheft = (CheckBox) this.findViewById(R.id.check_againsttheft);
		check_againsttheft.setOnCheckedChangeListener(this);

		// The five additional-coverage boxes also refresh the additional non-compensation text
		// through getSum before amount, because that premium depends on which of them are checked.
		check_riskofbreakage = (CheckBox) this.findViewById(R.id.check_riskofbreakage);
		check_riskofbreakage.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isStringEmpty(startDate) && isStringEmpty(seatNum) && isStringEmpty(price)) {
					Toast.makeText(RenewalCalculationActivity.this, com.tordalia.oxygen.R.string.renewal_prompt_basic_param, Toast.LENGTH_SHORT).show();
				} else {
					tv_additionInsuranceNonComp.setText("" + getSum());
					amount();
				}
			}
		});
		check_bodyscratch = (CheckBox) this.findViewById(R.id.check_bodyscratch);
		check_bodyscratch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isStringEmpty(startDate) && isStringEmpty(seatNum) && isStringEmpty(price)) {
					Toast.makeText(RenewalCalculationActivity.this, com.tordalia.oxygen.R.string.renewal_prompt_basic_param, Toast.LENGTH_SHORT).show();
				} else {
					tv_additionInsuranceNonComp.setText("" + getSum());
					amount();
				}
			}
		});
		check_combustion = (CheckBox) this.findViewById(R.id.check_combustion);
		check_combustion.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isStringEmpty(startDate) && isStringEmpty(seatNum) && isStringEmpty(price)) {
					Toast.makeText(RenewalCalculationActivity.this, com.tordalia.oxygen.R.string.renewal_prompt_basic_param, Toast.LENGTH_SHORT).show();
				} else {
					tv_additionInsuranceNonComp.setText("" + getSum());
					amount();
				}
			}
		});
		check_wadingloss = (CheckBox) this.findViewById(R.id.check_wadingloss);
		check_wadingloss.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isStringEmpty(startDate) && isStringEmpty(seatNum) && isStringEmpty(price)) {
					Toast.makeText(RenewalCalculationActivity.this, com.tordalia.oxygen.R.string.renewal_prompt_basic_param, Toast.LENGTH_SHORT).show();
				} else {
					tv_additionInsuranceNonComp.setText("" + getSum());
					amount();
				}
			}
		});
		check_stoploss = (CheckBox) this.findViewById(R.id.check_stoploss);
		check_stoploss.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isStringEmpty(startDate) && isStringEmpty(seatNum) && isStringEmpty(price)) {
					Toast.makeText(RenewalCalculationActivity.this, com.tordalia.oxygen.R.string.renewal_prompt_basic_param, Toast.LENGTH_SHORT).show();
				} else {
					tv_additionInsuranceNonComp.setText("" + getSum());
					amount();
				}
			}
		});

		// The base and non-compensation boxes share onCheckedChanged, which only recomputes the
		// totals.
		check_thirdpartyliabilitynoncomp = (CheckBox) this.findViewById(R.id.check_thirdpartyliabilitynoncomp);
		check_thirdpartyliabilitynoncomp.setOnCheckedChangeListener(this);
		check_vehiclelossnoncomp = (CheckBox) this.findViewById(R.id.check_vehiclelossnoncomp);
		check_vehiclelossnoncomp.setOnCheckedChangeListener(this);
		check_driverseatrisknoncomp = (CheckBox) this.findViewById(R.id.check_driverseatrisknoncomp);
		check_driverseatrisknoncomp.setOnCheckedChangeListener(this);
		check_passengerseatrisknoncomp = (CheckBox) this.findViewById(R.id.check_passengerseatrisknoncomp);
		check_passengerseatrisknoncomp.setOnCheckedChangeListener(this);
		check_againstTheftNonComp = (CheckBox) this.findViewById(R.id.check_againstTheftNonComp);
		check_againstTheftNonComp.setOnCheckedChangeListener(this);
		check_additionInsuranceNonComp = (CheckBox) this.findViewById(R.id.check_additionInsuranceNonComp);
		check_additionInsuranceNonComp.setOnCheckedChangeListener(this);

		tv_thirdpartyliability = (TextView) this.findViewById(R.id.tv_thirdpartyliability);
		tv_vehicleloss = (TextView) this.findViewById(R.id.tv_vehicleLoss);
		tv_driverseatrisk = (TextView) this.findViewById(R.id.tv_driverseatrisk);
		tv_passengerseatrisk = (TextView) this.findViewById(R.id.tv_passengerseatrisk);
		tv_againsttheft = (TextView) this.findViewById(R.id.tv_againsttheft);
		tv_riskofbreakage = (TextView) this.findViewById(R.id.tv_riskofbreakage);
		tv_bodyscratch = (TextView) this.findViewById(R.id.tv_bodyscratch);
		tv_combustion = (TextView) this.findViewById(R.id.tv_combustion);
		tv_wadingloss = (TextView) this.findViewById(R.id.tv_wadingloss);
		tv_stoploss = (TextView) this.findViewById(R.id.tv_stoploss);

		tv_thirdpartyliabilitynoncomp = (TextView) this.findViewById(R.id.tv_thirdpartyliabilitynoncomp);
		tv_vehiclelossnoncomp = (TextView) this.findViewById(R.id.tv_vehiclelossnoncomp);
		tv_driverseatrisknoncomp = (TextView) this.findViewById(R.id.tv_driverseatrisknoncomp);
		tv_passengerseatrisknoncomp = (TextView) this.findViewById(R.id.tv_passengerseatrisknoncomp);
		tv_againstTheftNonComp = (TextView) this.findViewById(R.id.tv_againstTheftNonComp);
		tv_additionInsuranceNonComp = (TextView) this.findViewById(R.id.tv_additionInsuranceNonComp);
		sum_commercial_insurance = (TextView) this.findViewById(R.id.sum_commercial_insurance);
		tv_mandatory_insurance = (TextView) this.findViewById(R.id.tv_mandatory_insurance);
		tv_all_insurance = (TextView) this.findViewById(R.id.tv_all_insurance);
		tv_thirdpartyliability_key = (TextView) this.findViewById(R.id.tv_thirdpartyliability_key);
		tv_riskofbreakage_key = (TextView) this.findViewById(R.id.tv_riskofbreakage_key);
		tv_bodyscratch_key = (TextView) this.findViewById(R.id.tv_bodyscratch_key);

		btn_seats = (Button) this.findViewById(R.id.btn_seats);
		btn_seats.setOnClickListener(this);
		btn_thirdpartyliability = (Button) this.findViewById(R.id.btn_thirdpartyliability);
		btn_thirdpartyliability.setOnClickListener(this);
		btn_riskofbreakage = (Button) this.findViewById(R.id.btn_riskofbreakage);
		btn_riskofbreakage.setOnClickListener(this);
		btn_bodyscratch = (Button) this.findViewById(R.id.btn_bodyscratch);
		btn_bodyscratch.setOnClickListener(this);
		btn_driverseatrisk = (Button) this.findViewById(R.id.btn_driverseatrisk);
		btn_driverseatrisk.setOnClickListener(this);
		btn_passengerseatrisk = (Button) this.findViewById(R.id.btn_passengerseatrisk);
		btn_passengerseatrisk.setOnClickListener(this);
		tv_driverseatrisk_key = (TextView) this.findViewById(R.id.tv_driverseatrisk_key);
		tv_passengerseatrisk_key = (TextView) this.findViewById(R.id.tv_passengerseatrisk_key);

		et_coverage = (EditText) this.findViewById(R.id.et_coverage);
		et_stop_days = (EditText) this.findViewById(R.id.et_stop_days);
		// The coverage and stop-day inputs stay disabled until showXubjs has stored the stopLoss
		// rate that the watcher parses.
		et_coverage.setEnabled(false);
		et_stop_days.setEnabled(false);
		// One watcher serves both stop-loss inputs and reads both fields on every change. Example:
		// rate "2.5", coverage 3 and 1 day give 7.5, shown here as "8"; when stop loss is checked,
		// amount then truncates the same product to 7 and overwrites the text.
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				coverage = et_coverage.getText().toString();
				stopDays = et_stop_days.getText().toString();
				// Both fields must be filled. Clearing either one shows 0 but reruns neither
				// getSum nor amount, so the totals keep their old values until the next recompute.
				if (!isStringEmpty(coverage) && !isStringEmpty(stopDays)) {
					String stoploss = decimalFormater.format(Double.parseDouble(stopLoss) * Integer.parseInt(coverage)
							* Integer.parseInt(stopDays));
					tv_stoploss.setText(stoploss);
					tv_additionInsuranceNonComp.setText("" + getSum());
					if (check_stoploss.isChecked()) {
						amount();
					}
				} else {
					tv_stoploss.setText("0");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		et_coverage.addTextChangedListener(watcher);
		et_stop_days.addTextChangedListener(watcher);

		// The insurer list is requested every time the activity is created; uiSuccess builds its
		// dialog from the response.
		getAppInsuranceCompanyList();
	}

	/**
	 * Needs the renewal_seats_list array to hold at least three labels, paired in order with the
	 * values 5, 8 and 11.
	 */
	protected void initSeatsList() {
		String[] seatsKeys = getResources().getStringArray(com.tordalia.oxygen.R.array.renewal_seats_list);
		SelectorInfo info = new SelectorInfo(seatsKeys[0], "5");
		seatsList.add(info);
		info = new SelectorInfo(seatsKeys[1], "8");
		seatsList.add(info);
		info = new SelectorInfo(seatsKeys[2], "11");
		seatsList.add(info);
	}

	/**
	 * The tag passed to showProgressHUD and netPost comes back as the threadName that uiSuccess
	 * and uiError match, and the bean class is the type the response is parsed into.
	 */
	protected void getXubjs(String price, String startDate, String seatNum) {
		showProgressHUD("", "renewalCalculation");
		String params = PackagePostData.renewalCalculation(price, startDate, seatNum);
		netPost("renewalCalculation", params, RenewalCalcultaionResultBean.class);
	}
	
	/**
	 * Uses the tag "appInsuranceCompanyList", which uiSuccess and uiError match to route the
	 * response.
	 */
	private void getAppInsuranceCompanyList() {
		showProgressHUD("", "appInsuranceCompanyList");
		String params = PackagePostData.appInsuranceCompanyList();
		netPost("appInsuranceCompanyList", params, InsuranceBean.class);
	}

	/**
	 * Insurer list state kept for the dialog's item click, which looks up the URL and title by the
	 * clicked index in the same list.
	 */
	InsuranceBean insuranceBean;
	String[] insuranceName;
	Dialog dialog;

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("renewalCalculation".equals(msg.threadName)) {
			RenewalCalcultaionResultBean renewalCalcultaionResultBean = (RenewalCalcultaionResultBean) msg.responsebean;
			showXubjs(renewalCalcultaionResultBean);
		} else if ("appInsuranceCompanyList".equals(msg.threadName)) {
			insuranceBean = (InsuranceBean) msg.responsebean;
			// Names are copied only for a non-empty list. Otherwise insuranceName keeps its
			// earlier value, null before any successful load, and the dialog is still built from
			// it.
			if (insuranceBean != null && insuranceBean.detail != null && insuranceBean.detail.dataList.size() != 0) {
				insuranceName = new String[insuranceBean.detail.dataList.size()];
				for (int i = 0; i < insuranceBean.detail.dataList.size(); i++) {
					insuranceName[i] = insuranceBean.detail.dataList.get(i).insuranceName;
				}
			}
			// The dialog is only created and stored in the dialog field here; nothing in this
			// method shows it.
			dialog = new AlertDialog.Builder(this).setTitle(getString(com.tordalia.oxygen.R.string.insurance_quote)).setItems(insuranceName, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dia, int which) {
					String url = insuranceBean.detail.dataList.get(which).insuranceUrl;
					Intent intent = new Intent(RenewalCalculationActivity.this, InsureWebActivity.class);
					// With SINGLE_TOP, a repeated launch reuses an InsureWebActivity that is
					// already on top instead of stacking a second one.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("title", insuranceBean.detail.dataList.get(which).insuranceName);
					intent.putExtra("url", url);
					startActivity(intent);
				}

			}).setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Only the insurer list request with result code 11 hides the action bar's right view;
		// every error then goes on to the base handler.
		if ("appInsuranceCompanyList".equals(msg.threadName) && msg.responsebean.result == 11) {
			mActionBar.getRigthView().setVisibility(View.GONE);
		}
		super.uiError(msg);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}

	/**
	 * Fills every premium field from a calculation result, then totals it. Default choices are
	 * fixed indexes: entry 3 for third-party liability, 2 for driver seat, 4 for passenger seat,
	 * and 0 for breakage and scratch. The server lists must therefore hold at least 4, 3, 5, 1 and
	 * 1 entries, or get throws IndexOutOfBoundsException.
	 */
	public void showXubjs(RenewalCalcultaionResultBean bean) {
		BaseInsurance base = bean.detail.baseInsurance;
		AdditionInsurance addition = bean.detail.additionInsurance;
		NonCompensationInsurance non = bean.detail.nonCompensationInsurance;

		thirdPartyLiabilityList = getSelectInfoListFromArrayMeta(base.thirdPartyLiability);
		tv_thirdpartyliability_key.setText(thirdPartyLiabilityList.get(3).key);
		tv_thirdpartyliability.setText(thirdPartyLiabilityList.get(3).value);

		driverseatriskList = getSelectInfoListFromArrayMeta(base.driverSeatRisk);
		tv_driverseatrisk_key.setText(driverseatriskList.get(2).key);
		tv_driverseatrisk.setText(driverseatriskList.get(2).value);

		passengerseatriskList = getSelectInfoListFromArrayMeta(base.passengerSeatRisk);
		tv_passengerseatrisk_key.setText(passengerseatriskList.get(4).key);
		tv_passengerseatrisk.setText(passengerseatriskList.get(4).value);

		tv_vehicleloss.setText(base.vehicleLoss);

		tv_againsttheft.setText(base.againstTheft);

		additionInsuranceList = getSelectInfoListFromArrayMeta(addition.riskOfBreakage);
		tv_riskofbreakage_key.setText(additionInsuranceList.get(0).key);
		tv_riskofbreakage.setText(additionInsuranceList.get(0).value);

		bodyscratchList = getSelectInfoListFromArrayMeta(addition.bodyScratch);
		tv_bodyscratch_key.setText(bodyscratchList.get(0).key);
		tv_bodyscratch.setText(bodyscratchList.get(0).value);
		combustion = addition.combustion;
		wadingLoss = addition.wadingLoss;
		stopLoss = addition.stopLoss;
		// Enabling the stop-loss inputs only after stopLoss is stored keeps the watcher from
		// parsing a null rate.
		et_coverage.setEnabled(true);
		et_stop_days.setEnabled(true);
		tv_combustion.setText(combustion);
		tv_wadingloss.setText(wadingLoss);
		thirdPartyLiabilityNonComp = non.thirdPartyLiabilityNonComp;
		// A non-compensation premium is the rate times the selected amount, rounded by
		// decimalFormater; for example, rate "0.2" and value "500" give "100".
		String value = decimalFormater.format(Double.parseDouble(thirdPartyLiabilityNonComp) * Integer.parseInt(thirdPartyLiabilityList.get(3).value));
		tv_thirdpartyliabilitynoncomp.setText(value);
		driverSeatRiskNonComp = non.driverSeatRiskNonComp;
		passengerSeatRiskNonComp = non.passengerSeatRiskNonComp;
		tv_vehiclelossnoncomp.setText(non.vehicleLossNonComp);
		value = decimalFormater.format(Double.parseDouble(driverSeatRiskNonComp) * Integer.parseInt(driverseatriskList.get(2).value));
		tv_driverseatrisknoncomp.setText(value);
		value = decimalFormater.format(Double.parseDouble(passengerSeatRiskNonComp) * Integer.parseInt(passengerseatriskList.get(4).value));
		tv_passengerseatrisknoncomp.setText(value);
		tv_mandatory_insurance.setText(bean.detail.compulInsurance);
		tv_againstTheftNonComp.setText(non.againstTheftNonComp);
		// Here the breakage and scratch defaults are multiplied whether or not their boxes are
		// checked. getSum and amount instead add only the checked additional items, including
		// combustion, wading and stop loss. Example: 300 + 400 at rate 0.15 gives "105".
		additionInsuranceNonComp = Utils.parseStrToDouble(non.additionInsuranceNonComp, 0.0);
		value = decimalFormater.format((Integer.parseInt(additionInsuranceList.get(0).value) + Integer.parseInt(bodyscratchList.get(0).value))
				* additionInsuranceNonComp);
		tv_additionInsuranceNonComp.setText(value);

		amount();
	}

	/**
	 * Each row of arrayMeta.value needs at least two strings: index 0 becomes the label key and
	 * index 1 the value. An empty array gives an empty list.
	 */
	protected List<SelectorInfo> getSelectInfoListFromArrayMeta(ArrayMeta arrayMeta) {
		List<SelectorInfo> list = new ArrayList<SelectorInfo>();
		for (int i = 0; i < arrayMeta.value.length; i++) {
			SelectorInfo info = new SelectorInfo();
			info.key = arrayMeta.value[i][0];
			info.value = arrayMeta.value[i][1];
			list.add(info);
		}
		return list;
	}

	/**
	 * Rebuilds both totals from scratch on every call, using the checkbox states and the texts
	 * currently shown, so no earlier call affects the result. Example: third-party 1000 and
	 * vehicle loss 2000 checked, with 950 shown as mandatory, give a commercial total of 3000 and
	 * a grand total of 3950.
	 */
	public void amount() {
		sum_shangybx = 0;
		int stoploss = 0;

		coverage = et_coverage.getText().toString();
		stopDays = et_stop_days.getText().toString();
		// Stop loss counts only when its box is checked and both inputs are filled. The int cast
		// truncates, so 7.5 becomes 7, and that value replaces the watcher's rounded text.
		if (check_stoploss.isChecked() && !isStringEmpty(coverage) && !isStringEmpty(stopDays)) {
			stoploss = (int) (Double.parseDouble(stopLoss) * Integer.parseInt(coverage) * Integer.parseInt(stopDays));
			tv_stoploss.setText("" + stoploss);
			sum_shangybx = sum_shangybx + stoploss;
		}

		sum_shangybx = sum_shangybx + getCheckedTextValue(check_thirdpartyliability, tv_thirdpartyliability);

		sum_shangybx = sum_shangybx + getCheckedTextValue(check_vehicleLoss, tv_vehicleloss);
		sum_shangybx = sum_shangybx + getCheckedTextValue(check_driverseatrisk, tv_driverseatrisk);
		sum_shangybx = sum_shangybx + getCheckedTextValue(check_passengerseatrisk, tv_passengerseatrisk);
		sum_shangybx = sum_shangybx + getCheckedTextValue(check_againsttheft, tv_againsttheft);

		int riskofbreakage = getCheckedTextValue(check_riskofbreakage, tv_riskofbreakage);
		sum_shangybx = sum_shangybx + riskofbreakage;
		int bodyscratch = getCheckedTextValue(check_bodyscratch, tv_bodyscratch);
		sum_shangybx = sum_shangybx + bodyscratch;
		int combustion = getCheckedTextValue(check_combustion, tv_combustion);
		sum_shangybx = sum_shangybx + combustion;
		int wadingloss = getCheckedTextValue(check_wadingloss, tv_wadingloss);
		sum_shangybx = sum_shangybx + wadingloss;
		sum_shangybx = sum_shangybx + getCheckedTextValue(check_thirdpartyliabilitynoncomp, tv_thirdpartyliabilitynoncomp);
		sum_shangybx = sum_shangybx + getCheckedTextValue(check_vehiclelossnoncomp, tv_vehiclelossnoncomp);
		sum_shangybx = sum_shangybx + getCheckedTextValue(check_driverseatrisknoncomp, tv_driverseatrisknoncomp);
		sum_shangybx = sum_shangybx + getCheckedTextValue(check_passengerseatrisknoncomp, tv_passengerseatrisknoncomp);
		sum_shangybx = sum_shangybx + getCheckedTextValue(check_againstTheftNonComp, tv_againstTheftNonComp);
		// The additional non-compensation premium is recomputed from the checked additional items
		// rather than read from its text view, and it is truncated. Example: breakage 300 and
		// combustion 200 checked at rate 0.1 give 50.
		if (check_additionInsuranceNonComp.isChecked()) {
			int value = (int) ((riskofbreakage + bodyscratch + combustion + wadingloss + stoploss) * additionInsuranceNonComp);
			sum_shangybx = sum_shangybx + value;
		}

		// sum_shangybx holds the commercial subtotal only up to this point. After the next line it
		// also includes the mandatory premium, which is parsed with a fallback of 0.
		sum_commercial_insurance.setText("" + sum_shangybx);
		sum_shangybx += Utils.parseStrToInteger(tv_mandatory_insurance.getText().toString(), 0);
		tv_all_insurance.setText("" + sum_shangybx);
	}

	/**
	 * Returns 0 for an unchecked box and also for text that is not a whole number, such as "12.5",
	 * so a bad field simply drops out of the sum.
	 */
	private int getCheckedTextValue(CheckBox checkbox, TextView textView) {
		try {
			int value = 0;
			if (checkbox.isChecked()) {
				value = Integer.parseInt(textView.getText().toString());
			}
			return value;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Dispatches on which of the six selector buttons was clicked. Each coverage branch refuses to
	 * open its list until a calculation has filled the matching premium text.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(btn_seats)) {
			selectorDialog.setData(seatsList);
			selectorDialog.setItemClickListener(new onItemOnclickListener() {

				@Override
				public void onItemClick(SelectorInfo info) {
					et_seatnum.setText(info.key);
					// The label is shown, but the numeric value goes to seatNum, which is what the
					// calculation request sends.
					seatNum = info.value;
				}
			});
			selectorDialog.show();
		} else if (v.equals(btn_thirdpartyliability)) {
			if (isStringEmpty(tv_thirdpartyliability.getText().toString())) {
				Toast.makeText(this, com.tordalia.oxygen.R.string.renewal_prompt_calculate_incomplete, Toast.LENGTH_SHORT).show();
			} else {
				selectorDialog.setData(thirdPartyLiabilityList);
				selectorDialog.setItemClickListener(new onItemOnclickListener() {

					@Override
					public void onItemClick(SelectorInfo info) {
						tv_thirdpartyliability_key.setText(info.key);
						tv_thirdpartyliability.setText(info.value);

						// The third-party non-compensation premium is recomputed from the stored
						// rate and the newly picked amount before totaling.
						String value = decimalFormater.format(Double.parseDouble(thirdPartyLiabilityNonComp) * Integer.parseInt(info.value.toString()));
						tv_thirdpartyliabilitynoncomp.setText(value);

						amount();
					}
				});
				selectorDialog.show();
			}
		} else if (v.equals(btn_riskofbreakage)) {
			if (isStringEmpty(tv_riskofbreakage.getText().toString())) {
				Toast.makeText(this, com.tordalia.oxygen.R.string.renewal_prompt_calculate_incomplete, Toast.LENGTH_SHORT).show();
			} else {
				selectorDialog.setData(additionInsuranceList);
				selectorDialog.setItemClickListener(new onItemOnclickListener() {

					@Override
					public void onItemClick(SelectorInfo info) {
						tv_riskofbreakage_key.setText(info.key);
						tv_riskofbreakage.setText(info.value);

						// Breakage feeds the additional non-compensation premium, so that text is
						// refreshed before amount runs.
						tv_additionInsuranceNonComp.setText("" + getSum());

						amount();
					}
				});
				selectorDialog.show();
			}
		} else if (v.equals(btn_bodyscratch)) {
			if (isStringEmpty(tv_bodyscratch.getText().toString())) {
				Toast.makeText(this, com.tordalia.oxygen.R.string.renewal_prompt_calculate_incomplete, Toast.LENGTH_SHORT).show();
			} else {
				selectorDialog.setData(bodyscratchList);
				selectorDialog.setItemClickListener(new onItemOnclickListener() {

					@Override
					public void onItemClick(SelectorInfo info) {
						tv_bodyscratch_key.setText(info.key);
						tv_bodyscratch.setText(info.value);

						// Body scratch also feeds the additional non-compensation premium, so that
						// text is refreshed here as well.
						tv_additionInsuranceNonComp.setText("" + getSum());

						amount();
					}
				});
				selectorDialog.show();
			}
		} else if (v.equals(btn_driverseatrisk)) {
			if (isStringEmpty(tv_driverseatrisk.getText().toString())) {
				Toast.makeText(this, com.tordalia.oxygen.R.string.renewal_prompt_calculate_incomplete, Toast.LENGTH_SHORT).show();
			} else {
				selectorDialog.setData(driverseatriskList);
				selectorDialog.setItemClickListener(new onItemOnclickListener() {

					@Override
					public void onItemClick(SelectorInfo info) {
						tv_driverseatrisk_key.setText(info.key);
						tv_driverseatrisk.setText(info.value);

						// Same rate-times-amount step as for third-party liability, using the
						// driver-seat rate from the last result.
						String value = decimalFormater.format(Double.parseDouble(driverSeatRiskNonComp) * Integer.parseInt(info.value.toString()));
						tv_driverseatrisknoncomp.setText(value);

						amount();
					}
				});
				selectorDialog.show();
			}
		} else if (v.equals(btn_passengerseatrisk)) {
			if (isStringEmpty(tv_passengerseatrisk.getText().toString())) {
				Toast.makeText(this, com.tordalia.oxygen.R.string.renewal_prompt_calculate_incomplete, Toast.LENGTH_SHORT).show();
			} else {
				selectorDialog.setData(passengerseatriskList);
				selectorDialog.setItemClickListener(new onItemOnclickListener() {

					@Override
					public void onItemClick(SelectorInfo info) {
						tv_passengerseatrisk_key.setText(info.key);
						tv_passengerseatrisk.setText(info.value);

						// Same step again, using the passenger-seat rate.
						String value = decimalFormater.format(Double.parseDouble(passengerSeatRiskNonComp) * Integer.parseInt(info.value.toString()));
						tv_passengerseatrisknoncomp.setText(value);

						amount();
					}
				});
				selectorDialog.show();
			}
		}
	}

	/**
	 * These getters work like getCheckedTextValue but map empty text to 0 and do not catch other
	 * non-integer text, so a value such as "12.5" throws NumberFormatException.
	 */
	public int getRiskofbreakage() {
		return check_riskofbreakage.isChecked() ? Integer.parseInt(AndroidUtils.isStringEmpty(tv_riskofbreakage.getText().toString()) ? "0"
				: tv_riskofbreakage.getText().toString()) : 0;
	}

	public int getBodyscratch() {
		return check_bodyscratch.isChecked() ? Integer.parseInt(AndroidUtils.isStringEmpty(tv_bodyscratch.getText().toString()) ? "0"
				: tv_bodyscratch.getText().toString()) : 0;
	}

	public int getCombustion() {
		return check_combustion.isChecked() ? Integer.parseInt(AndroidUtils.isStringEmpty(tv_combustion.getText().toString()) ? "0"
				: tv_combustion.getText().toString()) : 0;
	}

	public int getWadingloss() {
		return check_wadingloss.isChecked() ? Integer.parseInt(AndroidUtils.isStringEmpty(tv_wadingloss.getText().toString()) ? "0"
				: tv_wadingloss.getText().toString()) : 0;
	}

	/**
	 * Stop loss counts only when its box is checked and its text is non-empty.
	 */
	public int getStoploss() {
		return !(isStringEmpty(tv_stoploss.getText().toString())) && check_stoploss.isChecked() ? Integer.parseInt(AndroidUtils.isStringEmpty(tv_stoploss
				.getText().toString()) ? "0" : tv_stoploss.getText().toString()) : 0;
	}

	/**
	 * Sum of the checked additional items times the rate, rounded. Example: breakage 300 and
	 * scratch 400 checked at rate 0.15 give "105".
	 */
	public String getSum() {
		return decimalFormater.format((getRiskofbreakage() + getBodyscratch() + getCombustion() + getWadingloss() + getStoploss()) * additionInsuranceNonComp);
	}

	/**
	 * Handles the base and non-compensation boxes with the same all-empty guard that btn_amount
	 * uses.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isStringEmpty(startDate) && isStringEmpty(seatNum) && isStringEmpty(price)) {
			Toast.makeText(this, com.tordalia.oxygen.R.string.renewal_prompt_basic_param, Toast.LENGTH_SHORT).show();
		} else {
			amount();
		}
	}

	/* 时间选择相关 */
	private class DateClickListener implements OnClickListener {

		/**
		 * Shared by the start-date row, its button and the field. Each click opens the picker, and
		 * the callback checks the chosen date against today's date.
		 */
		@Override
		public void onClick(View v) {
			startDatePicker.showDate(new DateCallBack() {

				@Override
				public void onDateSet(String date) {
					Calendar rightNow = Calendar.getInstance();
					// Builds today's date string with TimeUtil so that it can be compared with the
					// picked date.
					String currentTime = TimeUtil.formatDate(rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH), rightNow.get(Calendar.DAY_OF_MONTH));
					// A date for which compareTime(date, today, 0) returns true is refused with a
					// toast, and et_startdate keeps its old value.
					if (TimeUtil.compareTime(date, currentTime, 0)) {
						Toast.makeText(RenewalCalculationActivity.this, com.tordalia.oxygen.R.string.renewal_prompt_time_illegal, Toast.LENGTH_LONG).show();
					} else {
						et_startdate.setText(date);
					}
				}
			});
		}
	}

	/**
	 * Null and whitespace-only strings both count as empty.
	 */
	public static boolean isStringEmpty(String s) {
		if (s == null || s.trim().equals("")) {
			return true;
		} else {
			return false;
		}
	}
}
