/*
 * Runs a bank-card payment form: onCreate fills four spinners from string resources, wires the
 * listeners, and requests an order for the businessId it was started with. The order response
 * stores the customer and order ids and shows the amount, so both ids are null until it arrives.
 * The code button validates the card fields, locks the form, sends an SMS request and starts a
 * 120-second countdown on itself. The pay button repeats the validation and submits with the
 * entered SMS code. A successful payment closes the screen and opens the policy list.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.ChooseTypeBucket;
import com.tordalia.app.bean.StartPiccPaymentOrderBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.CheckUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class KuaiQianActivity extends BaseActivtiy {
	// 银行卡种类
	private ArrayList<ChooseTypeBucket> mTypeCard = new ArrayList<ChooseTypeBucket>();
	// 银行
	private ArrayList<ChooseTypeBucket> mTypeBuckets = new ArrayList<ChooseTypeBucket>();
	// 有效期-月
	private ArrayList<ChooseTypeBucket> mTypeMonth = new ArrayList<ChooseTypeBucket>();
	// 有效期-年
	private ArrayList<ChooseTypeBucket> mTypeYear = new ArrayList<ChooseTypeBucket>();
	/**
	 * Each spinner is backed by one of the four lists above; the checks below treat an empty id on
	 * the selected bucket as nothing chosen.
	 */
	private Spinner sp_cardType, sp_bandName, sp_month, sp_year;

	/**
	 * Shown only when the card type spinner is at position 2; hidden for every other position.
	 */
	private LinearLayout ll_xyk;
	private Button bt_pay;
	/**
	 * Overwritten by every setupSpinner call, so after onCreate it refers to the year spinner's
	 * adapter.
	 */
	private SpinnerAdapter mAdapter;

	private EditText et_realName, et_cardNo, et_cardHolderId, et_cvv2, et_phone, et_validCode;
	private CheckBox readCheckBox;
	private TextView linkText;
	private TextView tv_amount;

	/**
	 * Filled only by the startPiccPaymentOrder success response; both the SMS and the pay request
	 * send whatever value these hold at the time of the tap.
	 */
	private String mCustomerId;
	private String mOrderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kuaiqian);
		setTitles("在线支付");
		// Used only at the end of onCreate to request the order.
		String businessId = getIntent().getStringExtra("businessId");

		bt_pay = (Button) findViewById(R.id.bt_pay);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		ll_xyk = (LinearLayout) findViewById(R.id.ll_xyk);
		// The field is declared further down, beside the countdown that drives its text.
		get_code = (TextView) findViewById(R.id.get_code);
		sp_cardType = (Spinner) findViewById(R.id.sp_cardType);
		sp_bandName = (Spinner) findViewById(R.id.sp_bandName);
		sp_month = (Spinner) findViewById(R.id.sp_month);
		sp_year = (Spinner) findViewById(R.id.sp_year);

		// 持卡人姓名
		et_realName = (EditText) findViewById(R.id.et_realName);
		// 证件号
		et_cardHolderId = (EditText) findViewById(R.id.et_cardHolderId);
		// 卡号
		et_cardNo = (EditText) findViewById(R.id.et_cardNo);
		// CVV2
		et_cvv2 = (EditText) findViewById(R.id.et_cvv2);
		// 手机号
		et_phone = (EditText) findViewById(R.id.et_phone);
		// 短信验证码
		et_validCode = (EditText) findViewById(R.id.et_validCode);

		readCheckBox = (CheckBox) findViewById(R.id.readCheckBox);
		linkText = (TextView) findViewById(R.id.linkText);

		String[] cardType = getResources().getStringArray(R.array.cardType);
		String[] cardName = getResources().getStringArray(R.array.cardName);
		String[] bankId = getResources().getStringArray(R.array.brandId);
		String[] bankName = getResources().getStringArray(R.array.brandName);
		String[] month = getResources().getStringArray(R.array.month);
		String[] year = getResources().getStringArray(R.array.year);

		// The placeholder goes in first, so real entries start at position 1; the card-type
		// listener's position checks depend on this offset.
		mTypeCard.add(ChooseTypeBucket.getChooseProgram(this));
		mTypeBuckets.add(ChooseTypeBucket.getChooseProgram(this));
		mTypeMonth.add(ChooseTypeBucket.getChooseProgram(this));
		mTypeYear.add(ChooseTypeBucket.getChooseProgram(this));

		// cardName is read at the same index, so it must have at least as many entries as cardType
		// or this loop throws.
		for (int i = 0; i < cardType.length; i++) {
			mTypeCard.add(new ChooseTypeBucket(cardType[i], cardName[i]));
		}

		setupSpinner(sp_cardType, mTypeCard);

		for (int i = 0; i < bankId.length; i++) {
			mTypeBuckets.add(new ChooseTypeBucket(bankId[i], bankName[i]));
		}

		setupSpinner(sp_bandName, mTypeBuckets);

		// Months and years use the same string as both id and display name.
		for (int i = 0; i < month.length; i++) {
			mTypeMonth.add(new ChooseTypeBucket(month[i], month[i]));
		}

		setupSpinner(sp_month, mTypeMonth);

		for (int i = 0; i < year.length; i++) {
			mTypeYear.add(new ChooseTypeBucket(year[i], year[i]));
		}

		setupSpinner(sp_year, mTypeYear);

		sp_cardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the placeholder at 0, so position 1 is the first card type in
				// the resource array and position 2 the second.
				if (position == 1) {//借记卡
					ll_xyk.setVisibility(View.GONE);
				} else if (position == 2) {//信用卡
					ll_xyk.setVisibility(View.VISIBLE);
				}else{
					ll_xyk.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});

		readCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Agreement state drives both clickability and the button's background drawable.
				if (isChecked) {
					bt_pay.setClickable(true);
					bt_pay.setBackgroundResource(R.drawable.picc_common_button);
				} else {
					bt_pay.setClickable(false);
					bt_pay.setBackgroundResource(R.drawable.cxz_common_button_disable);
				}
			}
		});

		linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		linkText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KuaiQianActivity.this, HelpServiceActivity.class);
				// Tells the help screen which page to open.
				intent.putExtra("requested_page_key", "1");
				startActivity(intent);
			}
		});

		get_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Phone presence and format are checked first, before any card field, since the
				// SMS goes to this number.
				if (TextUtils.isEmpty(et_phone.getText().toString())) {
					Toast.makeText(KuaiQianActivity.this, com.tordalia.oxygen.R.string.enter_phone_number, Toast.LENGTH_SHORT).show();
					return;
				} else if (!CheckUtil.checkPhone(et_phone.getText().toString())) {
					Toast.makeText(KuaiQianActivity.this, com.tordalia.oxygen.R.string.not_be_null2, Toast.LENGTH_SHORT).show();
					return;
				}

				String cardType = getSelectedBucket(sp_cardType).getId();
				if (TextUtils.isEmpty(cardType)) {
					Toast.makeText(KuaiQianActivity.this, "请选择银行卡类型", Toast.LENGTH_SHORT).show();
					return;
				}
				String tradeBank = getSelectedBucket(sp_bandName).getId();
				if (TextUtils.isEmpty(tradeBank)) {
					Toast.makeText(KuaiQianActivity.this, "请选择银行", Toast.LENGTH_SHORT).show();
					return;
				}
				String cardHolderName = et_realName.getText().toString();
				if (TextUtils.isEmpty(cardHolderName)) {
					Toast.makeText(KuaiQianActivity.this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
					return;
				}
				// Identity type is fixed at "0"; there is no field for choosing it.
				String idType = "0";
				String cvv2 = "";
				String expiredDate = "";
				// Only a card type id of "7" requires CVV2 and expiry; for any other type both
				// stay empty strings.
				if ("7".equals(cardType)) {
					cvv2 = et_cvv2.getText().toString();
					if (TextUtils.isEmpty(cvv2)) {
						Toast.makeText(KuaiQianActivity.this, "请输入卡验证码", Toast.LENGTH_SHORT).show();
						return;
					}

					if (TextUtils.isEmpty(getSelectedBucket(sp_month).getId())) {
						Toast.makeText(KuaiQianActivity.this, "请选择月有效期", Toast.LENGTH_SHORT).show();
						return;
					}

					if (TextUtils.isEmpty(getSelectedBucket(sp_year).getId())) {
						Toast.makeText(KuaiQianActivity.this, "请选择年有效期", Toast.LENGTH_SHORT).show();
						return;
					}
					// The expiry is the month id followed by the year id with no separator, e.g.
					// month "05" and year "26" give "0526".
					expiredDate = getSelectedBucket(sp_month).getId() + getSelectedBucket(sp_year).getId();
				}

				String cardHolderId = et_cardHolderId.getText().toString();
				if (TextUtils.isEmpty(cardHolderId)) {
					Toast.makeText(KuaiQianActivity.this, "请输入证件号码", Toast.LENGTH_SHORT).show();
					return;
				}

				String cardNo = et_cardNo.getText().toString();
				if (TextUtils.isEmpty(cardNo)) {
					Toast.makeText(KuaiQianActivity.this, "请输入卡号", Toast.LENGTH_SHORT).show();
					return;
				}

				String phone = et_phone.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(KuaiQianActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				String storablePan = "";
				String payBatch = "1";
				// Locks the card fields while the SMS request is out; uiError unlocks them if it
				// fails, and on success they stay locked. The SMS code field is not part of the
				// lock.
				setEnabled(false);
				getCode(mCustomerId, mOrderId, idType, cvv2, cardHolderName, cardHolderId, phone, expiredDate, cardNo, tradeBank, storablePan, cardType, payBatch);
				// mc is created later in onCreate, but always before any click can reach this
				// line.
				mc.start();
			}
		});

		// 120000 ms with a 1000 ms tick gives a 120-second countdown that updates about once a
		// second.
		if (mc == null) {
			mc = new MyCount(120000, 1000);
		}

		bt_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same checks as the code button but in a different order, and without the phone
				// format check.
				String cardType = getSelectedBucket(sp_cardType).getId();
				if (TextUtils.isEmpty(cardType)) {
					Toast.makeText(KuaiQianActivity.this, "请选择银行卡类型", Toast.LENGTH_SHORT).show();
					return;
				}
				String tradeBank = getSelectedBucket(sp_bandName).getId();
				if (TextUtils.isEmpty(tradeBank)) {
					Toast.makeText(KuaiQianActivity.this, "请选择银行", Toast.LENGTH_SHORT).show();
					return;
				}
				String cardHolderName = et_realName.getText().toString();
				if (TextUtils.isEmpty(cardHolderName)) {
					Toast.makeText(KuaiQianActivity.this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
					return;
				}

				String cardHolderId = et_cardHolderId.getText().toString();
				if (TextUtils.isEmpty(cardHolderId)) {
					Toast.makeText(KuaiQianActivity.this, "请输入证件号码", Toast.LENGTH_SHORT).show();
					return;
				}

				String cardNo = et_cardNo.getText().toString();
				if (TextUtils.isEmpty(cardNo)) {
					Toast.makeText(KuaiQianActivity.this, "请输入卡号", Toast.LENGTH_SHORT).show();
					return;
				}

				String cvv2 = "";
				String expiredDate = "";
				if ("7".equals(cardType)) {
					cvv2 = et_cvv2.getText().toString();
					if (TextUtils.isEmpty(cvv2)) {
						Toast.makeText(KuaiQianActivity.this, "请输入卡验证码", Toast.LENGTH_SHORT).show();
						return;
					}

					if (TextUtils.isEmpty(getSelectedBucket(sp_month).getId())) {
						Toast.makeText(KuaiQianActivity.this, "请选择月有效期", Toast.LENGTH_SHORT).show();
						return;
					}

					if (TextUtils.isEmpty(getSelectedBucket(sp_year).getId())) {
						Toast.makeText(KuaiQianActivity.this, "请选择年有效期", Toast.LENGTH_SHORT).show();
						return;
					}
					expiredDate = getSelectedBucket(sp_month).getId() + getSelectedBucket(sp_year).getId();
				}

				String idType = "0";
				String phone = et_phone.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(KuaiQianActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
					return;
				}

				String payBatch = "1";
				// The SMS code is sent as entered; an empty value is not rejected here.
				String validCode = et_validCode.getText().toString();

				submitPiccPaymentOrder(mOrderId, idType, cvv2, cardHolderName, cardHolderId, phone, expiredDate, cardNo, tradeBank, cardType, payBatch, validCode);
			}
		});
		// Matches the initial clickability to the checkbox; the background is only changed by the
		// checkbox listener.
		bt_pay.setClickable(readCheckBox.isChecked());

		// Issued last, once every view exists, because its response writes to tv_amount.
		getFastServiceId(businessId);
	}

	@Override
	protected void onDestroy() {
		// cancel stops further ticks, and the direct onFinish call restores the code button's
		// enabled state and text.
		mc.cancel();
		mc.onFinish();
		super.onDestroy();
	}

	// 设置spinner的数据
	private void setupSpinner(View view, ArrayList<ChooseTypeBucket> temp) {
		if (view instanceof Spinner) {
			Spinner spin = (Spinner) view;
			mAdapter = new SpinnerAdapter(this, temp, android.R.layout.simple_spinner_item);
			mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spin.setAdapter(mAdapter);
		}
	}

	// 当前选中的是哪个
	private ChooseTypeBucket getSelectedBucket(Spinner spinner) {
		// Returns null for a null spinner; callers call getId on the result directly, so they rely
		// on a non-null spinner that has a selection.
		ChooseTypeBucket bucket = null;
		if (spinner != null) {
			bucket = (ChooseTypeBucket) spinner.getSelectedItem();
		}
		return bucket;
	}

	// 获取验证码
	private TextView get_code;
	/** 定义 MyCount 的参数，CountDownTimer 是一个抽象类 */
	private MyCount mc;

	/**
	 * Countdown that keeps the get-code button disabled and shows the remaining seconds, then
	 * restores it when finished.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 结束后，按钮可以点击、文字恢复为原来的显示内容
			get_code.setEnabled(true);
			get_code.setClickable(true);
			get_code.setText(getResources().getString(R.string.get_check_code));
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// 改变组件中显示的文字
			get_code.setEnabled(false);
			// Integer division drops the fraction, e.g. 119400 ms left shows as 119 followed by
			// the seconds string.
			get_code.setText(millisUntilFinished / 1000 + getResources().getString(R.string.seconds));// 显示倒计时的秒数

		}
	}

	/*********************************** 获取验证码 ***********************************************************************/
	public void getCode(String customerId, String orderId, String idType, String cvv2, String cardHolderName, String cardHolderId, String phone, String expiredDate,
			String cardNo, String tradeBank, String storablePan, String cardType, String payBatch) {
		// The request body is built by PackagePostData; storablePan arrives as an empty string
		// from the code button.
		String params = PackagePostData.sendPiccPaymentSMS(customerId, orderId, idType, cvv2, cardHolderName, cardHolderId, phone, expiredDate, cardNo, tradeBank,
				storablePan, cardType, payBatch);
		// The "getVerifyCode" name is the threadName that uiSuccess and uiError match on.
		netPost("getVerifyCode", params, OFBaseBean.class);
	}

	/*********************************** 下单-获取订单ID ***********************************************************************/
	public void getFastServiceId(String businessId) {
		String params = PackagePostData.startPiccPaymentOrder(businessId);
		// The HUD tag matches the request name used for the same call.
		showProgressHUD("", "startPiccPaymentOrder");
		netPost("startPiccPaymentOrder", params, StartPiccPaymentOrderBean.class);

	}

	/*********************************** 在线支付-确认在线支付 ***********************************************************************/
	public void submitPiccPaymentOrder(String orderId, String idType, String cvv2, String cardHolderName, String cardHolderId, String phone, String expiredDate,
			String cardNo, String tradeBank, String cardType, String payBatch, String validCode) {
		String params = PackagePostData.submitPiccPaymentOrder(orderId, idType, cvv2, cardHolderName, cardHolderId, phone, expiredDate, cardNo, tradeBank, cardType,
				payBatch, validCode);
		showProgressHUD("", "submitPiccPaymentOrder");
		// The request name "submitPiccPaymentOrder" selects the success branch that closes this
		// screen.
		netPost("submitPiccPaymentOrder", params, OFBaseBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		// Responses are told apart by threadName, which carries the first argument given to
		// netPost.
		if ("startPiccPaymentOrder".equals(netMessage.threadName)) {
			StartPiccPaymentOrderBean bean = (StartPiccPaymentOrderBean) netMessage.responsebean;
			ArrayList<StartPiccPaymentOrderBean.CardsInfo> list = bean.detail.cards;
			// The customer id comes from the first card in the response; an empty card list would
			// throw here.
			mCustomerId = list.get(0).customerId;
			mOrderId = bean.detail.orderId;

			BigDecimal bg = new BigDecimal(bean.detail.amount);
			// Rounds half-up to two places, then turns the result into a double, which drops
			// trailing zeros: 12.5 shows as "12.5" and 100 as "100.0".
			double f1=bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			
			tv_amount.setText("您需要支付的保费金额:" + f1);
		}
		// Nothing happens on SMS success; the countdown started at tap time is the only feedback.
		if ("getVerifyCode".equals(netMessage.threadName)) {
		}
		if("submitPiccPaymentOrder".equals(netMessage.threadName)){
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			// finish comes before startActivity, so the back stack goes to the policy list and not
			// back to this form.
			finish();
			Intent intent = new Intent(this, MyVehiclePolicyActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		super.uiError(netMessage);
		if ("startPiccPaymentOrder".equals(netMessage.threadName)) {
		}
		// Unlocks the fields after a failed SMS request; the countdown is not cancelled here, so
		// the code button stays disabled until it ends.
		if ("getVerifyCode".equals(netMessage.threadName)) {
			setEnabled(true);
		}
	}

	/**
	 * Shows each bucket's name in gray in the spinner's closed view.
	 */
	public class SpinnerAdapter extends ArrayAdapter<ChooseTypeBucket> {
		ArrayList<ChooseTypeBucket> mBucketsList;

		public SpinnerAdapter(Context theContext, List<ChooseTypeBucket> objects) {
			super(theContext, android.R.id.text1, android.R.id.text1, objects);
		}

		public SpinnerAdapter(Context theContext, List<ChooseTypeBucket> objects, int theLayoutResId) {
			super(theContext, theLayoutResId, android.R.id.text1, objects);
			// Only this constructor keeps the list that getView reads names from; setupSpinner
			// always uses it.
			this.mBucketsList = (ArrayList<ChooseTypeBucket>) objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			// The label comes from getName, replacing the default text that super.getView set.
			ChooseTypeBucket feed = mBucketsList.get(position);
			((TextView) v.findViewById(android.R.id.text1)).setText(feed.getName());
			((TextView) v.findViewById(android.R.id.text1)).setTextColor(getResources().getColor(R.color.text_gray));
			return v;
		}

		@Override
		public int getCount() {
			// Just returns the count from the base ArrayAdapter.
			int count = super.getCount();
			return count;
		}

	}

	/**
	 * Toggles the spinners and the card-entry fields together; the SMS code field and both buttons
	 * are left unchanged.
	 */
	public void setEnabled(boolean b) {
		sp_cardType.setEnabled(b);
		sp_bandName.setEnabled(b);
		sp_month.setEnabled(b);
		sp_year.setEnabled(b);

		et_realName.setEnabled(b);
		et_cardHolderId.setEnabled(b);
		et_cardNo.setEnabled(b);
		et_cvv2.setEnabled(b);
		et_phone.setEnabled(b);
	}
}
