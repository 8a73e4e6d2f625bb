/*
 * Registers a new user and then signs them in on the same screen. register validates the ID
 * number, phone, name and code, derives the password from the last six ID characters and posts a
 * register request. A success, or an error with result 400, leads to netLogin with the stored
 * mobile and password. On signin success the login is parsed, the push id is synced, the
 * credentials are saved locally, and the user is sent to the merchant or normal home screen by
 * role. Responses are routed in uiSuccess and uiError by comparing msg.threadName with the names
 * passed to netPost.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetVerifyCodeBean;
import com.tordalia.app.bean.MemberCheckBean;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.db.LoginUserDBHelper;
import com.tordalia.app.db.LoginUserInfo;
import com.tordalia.app.event.NoticeRefreshDataEvent;
import com.tordalia.app.event.UpdateUserCardEvent;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.CheckUtil;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import de.greenrobot.event.EventBus;

public class PICCRegisterActivity extends BaseActivtiy {
	EditText id_card, phonenumber, input_code, name, hobbies;
	TextView get_code, linkText;
	CheckBox readCheckBox;
	Button btn_register;
	/**
	 * code holds the verification code returned after getVerifyCode; vehicleId is filled from a
	 * memberCheck response.
	 */
	String code = "";
	String vehicleId = "";
	private MyCount mc;
	/**
	 * mobile and password are saved by register so that later signin calls, including the one
	 * after a 400 register error, reuse exactly what was registered.
	 */
	private String mobile, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_picc_register);
		setTitles(com.tordalia.oxygen.R.string.register_title);
		initView();
		setListenter();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks; calling onFinish directly then restores get_code's
		// enabled state and label.
		mc.cancel();
		mc.onFinish();
		super.onDestroy();
	}

	private void initView() {
		id_card = (EditText) findViewById(R.id.id_card);
		phonenumber = (EditText) findViewById(R.id.phonenumber);
		name = (EditText) findViewById(R.id.name);
		input_code = (EditText) findViewById(R.id.input_code);
		hobbies = (EditText) findViewById(R.id.hobbies);
		get_code = (TextView) findViewById(R.id.get_code);
		btn_register = (Button) findViewById(R.id.btn_register);
		readCheckBox = (CheckBox) findViewById(R.id.readCheckBox);
		linkText = (TextView) findViewById(R.id.linkText);
		if (mc == null) {
			// A 60-second countdown ticking every second. onTick shows the remaining whole
			// seconds, e.g. 59999 ms left shows 59.
			mc = new MyCount(60 * 1000, 1000);
		}
	}

	/**
	 * The phone is sent as typed, untrimmed; the get_code listener has already checked that it is
	 * non-empty and passes CheckUtil.checkPhone.
	 */
	public void getCode() {
		String phone = phonenumber.getText().toString();
		String params = PackagePostData.getVerifyCode(phone);
		netPost("getVerifyCode", params, GetVerifyCodeBean.class);
	}

	public void memberCheck(String userId) {
		String params = PackagePostData.memberCheck(userId, id_card.getText().toString(), phonenumber.getText().toString());
		showProgressHUD("正在会员校验...", "memberCheck");
		netPost("memberCheck", params, MemberCheckBean.class);
	}

	/**
	 * The first failing check shows a toast and stops, in this order: empty ID, invalid ID, empty
	 * phone, invalid phone, empty name, name over 10 characters, empty code. Only the ID and phone
	 * go through CheckUtil; the hobby field is optional and sent as typed.
	 */
	public void register() {
		String IDNumber = id_card.getText().toString().trim();
		mobile = phonenumber.getText().toString().trim();
		String realName = name.getText().toString().trim();
		String verifyCode = input_code.getText().toString();
		String hobby = hobbies.getText().toString();

		if (TextUtils.isEmpty(IDNumber)) {
			Toast.makeText(this, R.string.enter_id_card_number, Toast.LENGTH_SHORT).show();
		} else if (!CheckUtil.checkIDNumber(IDNumber.toString())) {
			Toast.makeText(this, com.tordalia.oxygen.R.string.enter_id_card_right_number, Toast.LENGTH_SHORT).show();
		} else {
			// The password is set before the phone is checked, so it is updated even when a later
			// check fails.
			password = cutString(IDNumber);
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(this, com.tordalia.oxygen.R.string.enter_phone_number, Toast.LENGTH_SHORT).show();
			} else if (!CheckUtil.checkPhone(mobile.toString())) {
				Toast.makeText(this, com.tordalia.oxygen.R.string.not_be_null2, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(realName)) {
				Toast.makeText(this, R.string.enter_real_name, Toast.LENGTH_SHORT).show();
			} else if (realName.length() > 10) {
				Toast.makeText(this, "请输入正确的姓名！", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(verifyCode)) {
				Toast.makeText(this, R.string.enter_verifyCode, Toast.LENGTH_SHORT).show();
			} else {
				String params = PackagePostData.register(IDNumber, password, mobile, realName, verifyCode, hobby);
				showProgressHUD("register");
				netPost("register", params, RegisterBean.class);
			}
		}
	}

	private void netLogin(String username, String password) {
		String params = PackagePostData.signin(username, password);
		netPost("signin", params, SigninBean.class);
	}

	public void syncPushId(String device_token) {
		String param = PackagePostData.syncPushId(MyApplication.getPref().userId, device_token, 0);
		// Sent with a null response bean; uiSuccess only reacts to its name, by posting
		// NoticeRefreshDataEvent.
		netPost("", "syncPushId", MyApplication.APP_URL, param, null, null);
	}

	private void setListenter() {
		get_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				if (TextUtils.isEmpty(phonenumber.getText().toString())) {
					Toast.makeText(PICCRegisterActivity.this, com.tordalia.oxygen.R.string.enter_phone_number, Toast.LENGTH_SHORT).show();
				} else if (!CheckUtil.checkPhone(phonenumber.getText().toString())) {
					Toast.makeText(PICCRegisterActivity.this, com.tordalia.oxygen.R.string.not_be_null2, Toast.LENGTH_SHORT).show();
				} else {
					getCode();
				}

			}
		});
		// The register button's clickability follows the agreement checkbox, and its background
		// switches between the active and disabled drawables to match.
		readCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					btn_register.setClickable(true);
					btn_register.setBackgroundResource(R.drawable.picc_common_button);
				} else {
					btn_register.setClickable(false);
					btn_register.setBackgroundResource(R.drawable.cxz_common_button_disable);

				}
			}
		});
		linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
		
		linkText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PICCRegisterActivity.this,HelpServiceActivity.class));
			}
		});

		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				register();
			}
		});
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("getVerifyCode".equals(msg.threadName)) {
			GetVerifyCodeBean bean = (GetVerifyCodeBean) msg.responsebean;
			showToast(bean.resultNote);
			code = bean.detail.verifyCode;
			// The countdown starts only after the server answers, so get_code stays usable if the
			// request fails.
			mc.start();
		}
		if ("register".equals(msg.threadName)) {
			RegisterBean bean = (RegisterBean) msg.responsebean;
			String userId = bean.detail.userId;
			// signin uses the mobile and derived password stored by register.
			netLogin(mobile, password);
		}
		if ("memberCheck".equals(msg.threadName)) {
			MemberCheckBean bean = (MemberCheckBean) msg.responsebean;
			vehicleId = bean.detail.vehicleId;
			netLogin(mobile, password);
		}
		if ("signin".equals(msg.threadName)) {
			SigninBean bean = (SigninBean) msg.responsebean;
			LoginActivity.parseLogin(bean, this, mobile, password);

			// If the push SDK already has a registration id it is synced at once; otherwise
			// syncing waits for the onRegistered callback.
			PushAgent mPushAgent = PushAgent.getInstance(this);
			String device_token = UmengRegistrar.getRegistrationId(this);
			if (!TextUtils.isEmpty(device_token)) {
				mPushAgent.enable();
				syncPushId(device_token);
			} else {
				mPushAgent.enable(new IUmengRegisterCallback() {

					@Override
					public void onRegistered(String registrationId) {
						String device_token = UmengRegistrar.getRegistrationId(PICCRegisterActivity.this);
						Toast.makeText(PICCRegisterActivity.this, device_token, Toast.LENGTH_LONG).show();
						syncPushId(device_token);
					}
				});
			}
			// The mobile and derived password are saved through insertOrUpdateUser; the helper is
			// opened before the write and closed after it.
			LoginUserInfo userinfo = new LoginUserInfo(mobile, password);
			LoginUserDBHelper dbHelper = new LoginUserDBHelper();
			dbHelper.open(this);
			dbHelper.insertOrUpdateUser(userinfo);
			dbHelper.close();
			// roleId "SpAdminPro" routes to the merchant home; any other value, including null,
			// goes to the normal home.
			if ("SpAdminPro".equals(bean.detail.roleId)) {// 判断roleId
				startMerchantHomePageActivity();
			} else {
				startHomePageActivity();
			}
		} else if ("syncPushId".equals(msg.threadName)) {
			EventBus.getDefault().post(new NoticeRefreshDataEvent());
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
		if ("register".equals(msg.threadName)) {
			RegisterBean bean = (RegisterBean) msg.responsebean;
			// For a register error with result 400, the server's note is shown and sign-in is
			// tried with the same credentials. Other register errors get only the base handling.
			if (bean.result == 400) {
				Toast.makeText(PICCRegisterActivity.this, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
				netLogin(mobile, password);
			}
		} else if ("signin".equals(msg.threadName)) {
			Toast.makeText(PICCRegisterActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
		}
	}

	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			get_code.setEnabled(true);
			get_code.setClickable(true);
			get_code.setText(getResources().getString(R.string.get_check_code));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			get_code.setEnabled(false);
			get_code.setText(millisUntilFinished / 1000 + getResources().getString(R.string.seconds));
		}
	}

	/**
	 * getCurrentFocus returns null when no view has focus; the resulting NullPointerException is
	 * caught, so the call then does nothing.
	 */
	public void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
		} catch (NullPointerException e) {

		}
	}

	/**
	 * Both home launchers post UpdateUserCardEvent and clear the activity stack before starting
	 * the new root with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	public void startHomePageActivity() {
		EventBus.getDefault().post(new UpdateUserCardEvent());
		ActivityStack.getActivityManager().finishAllActivity();
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void startMerchantHomePageActivity() {
		EventBus.getDefault().post(new UpdateUserCardEvent());
		ActivityStack.getActivityManager().finishAllActivity();
		Intent intent = new Intent(this, MainMerchantActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Returns the last six characters: for an input of length 18, substring(12, 18) gives the
	 * final six. Input shorter than six makes substring throw. register only calls this after
	 * CheckUtil.checkIDNumber passes.
	 */
	public String cutString(String number) {
		int length = number.length();
		String newNumber = number.substring(length - 6, length);
		return newNumber;
	}
}
