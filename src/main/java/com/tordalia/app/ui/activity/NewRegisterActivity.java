/*
 * Registers a new account and signs the user in straight afterwards. On start it loads a city
 * tree, either from the "citylist" preferences cache or over the network, and preselects the city
 * whose name matches the located city. A register tap checks the phone number, password and city,
 * then posts "register". A successful reply triggers "signin" with the same credentials, which
 * saves the login, enables push and posts "syncPushId". Every network reply reaches uiSuccess or
 * uiError, which branch on the request's thread name, so the three requests always run in that
 * order.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.db.LoginUserDBHelper;
import com.tordalia.app.db.LoginUserInfo;
import com.tordalia.app.event.NoticeRefreshDataEvent;
import com.tordalia.app.event.UpdateUserCardEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.oxygen.util.Logs;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on BaseActivtiy for netPost, progress display and routing replies into uiSuccess,
 * uiError, uiFailure and uiFinish.
 */
@Deprecated
public class NewRegisterActivity extends BaseActivtiy implements View.OnClickListener {
	Button btn_Hide, btn_Register;
	EditText et_Account, et_Password;
	EditText et_SlectCity;
	/**
	 * Set only when the register reply arrives, so the later signin branch can reuse the same
	 * credentials.
	 */
	String username;
	SharedPreferences sp;
	String password;
	/**
	 * Filled either by getIdFromName or by the city dialog; register refuses to send while this is
	 * empty.
	 */
	String cityId;
	private TextView serviceText;
	private CheckBox readCheck;
	/**
	 * True while the password is shown as plain text, so the name reads opposite to the visible
	 * state.
	 */
	private boolean isHide = false;
	String provinceId;
	public static String LOGINACTIVITY = "LoginActivity";
	/**
	 * Raw city-tree JSON, taken from the preferences cache or from the network reply;
	 * getIdFromName parses it.
	 */
	String result;
	/**
	 * Created on the first tap of the city field and reused on later taps.
	 */
	CityTreeFirstLetterListDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_register);
		setTitles(com.tordalia.oxygen.R.string.register_title);
		mActionBar.hideCar();
		sp = getSharedPreferences("citylist", MODE_PRIVATE);
		initView();
		// Must run after initView, because getIdFromName writes into et_SlectCity.
		getStorelist();
	}

	/**
	 * Walks detail.letterList[].cityList[] and copies cityId and provinceId from every entry whose
	 * cityName equals name, so the last match wins. If nothing matches, the fields keep their
	 * values. Parse errors are printed and otherwise ignored.
	 */
	public void getIdFromName(String name) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("detail")) {
				JSONObject detail = jsonObject.getJSONObject("detail");
				if (detail.has("letterList")) {
					JSONArray letterList = detail.getJSONArray("letterList");
					for (int i = 0; i < letterList.length(); i++) {
						JSONObject obj = (JSONObject) letterList.get(i);
						if (obj.has("cityList")) {
							JSONArray cityList = obj.getJSONArray("cityList");
							for (int j = 0; j < cityList.length(); j++) {
								JSONObject cityinfo = (JSONObject) cityList.get(j);
								if (cityinfo.has("cityName")) {
									String cityName = cityinfo.getString("cityName");
									if (cityName.equals(name)) {
										cityId = cityinfo.getString("cityId");
										provinceId = cityinfo.getString("provinceId");
										et_SlectCity.setText(name);
									}
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取数据
	 */
	private void getStorelist() {
		result = sp.getString("key", "");
		// An empty cache means the city tree has not been stored yet, so it is fetched; otherwise
		// the cached copy is used directly.
		if (TextUtils.isEmpty(result)) {
			ThreadGroup mThreadGroup = new ThreadGroup(getClass().getName());
			OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, "cityList", new OFNetHandler() {

				@Override
				public void onSuccess(OFNetMessage msg) {
					// The reply is cached before the lookup, so later launches skip the request.
					result = msg.results;

					SharedPreferences.Editor ed = sp.edit();
					ed.putString("key", result);
					ed.commit();
					Logs.d("-------------", "------------" + msg.results);
					getIdFromName(LocManager.getInstance().getCityName());
				}

				@Override
				public void onFailure(OFNetMessage msg) {
					// On failure result stays empty and no city is preselected, so the user must
					// pick one in the dialog.
					Toast.makeText(NewRegisterActivity.this, msg.errors, Toast.LENGTH_SHORT).show();
				}
			});
			String posLongitude = String.valueOf(LocManager.getInstance().getMyLongitude());
			String posLatitude = String.valueOf(LocManager.getInstance().getMyLatitude());
			// The request carries the current longitude and latitude from LocManager.
			String params = PackagePostData.cityTreeByCurrentCity(posLongitude, posLatitude, "");
			net.post(MyApplication.APP_URL, null, params, null);

		} else {
			getIdFromName(LocManager.getInstance().getCityName());
		}

	}

	private void initView() {
		et_Account = (EditText) findViewById(R.id.et_account);
		et_Password = (EditText) findViewById(R.id.et_password);
		et_Password.setTransformationMethod(new PasswordTransformationMethod());
		// 129 is InputType.TYPE_CLASS_TEXT (1) combined with TYPE_TEXT_VARIATION_PASSWORD (128).
		et_Password.setRawInputType(129);
		et_SlectCity = (EditText) findViewById(R.id.et_slect_city);
		// Not focusable, so a tap fires onClick and opens the city dialog instead of the keyboard.
		et_SlectCity.setFocusable(false);
		et_SlectCity.setOnClickListener(this);
		btn_Hide = (Button) findViewById(R.id.btn_hide);
		btn_Register = (Button) findViewById(R.id.btn_register);
		btn_Hide.setOnClickListener(this);
		btn_Register.setOnClickListener(this);
		readCheck = (CheckBox) findViewById(R.id.readCheckBox);
		serviceText = (TextView) findViewById(R.id.linkText);
		serviceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		serviceText.setOnClickListener(this);
		// The register button is clickable and styled as enabled only while the terms checkbox is
		// checked.
		readCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					btn_Register.setClickable(true);
					btn_Register.setBackgroundResource(R.drawable.common_btn);
				} else {
					btn_Register.setClickable(false);
					btn_Register.setBackgroundResource(R.drawable.cxz_common_button_disable);
				}
			}
		});
	}

	private void netLogin(String username, String password) {
		// The "signin" tag on both the progress display and the request is what sends the reply to
		// the signin branch of uiSuccess.
		showProgressHUD(com.tordalia.oxygen.R.string.register_sucess2, "signin");
		String params = PackagePostData.signin(username, password);
		netPost("signin", params, SigninBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("register".equals(msg.threadName)) {
			// The credentials are re-read from the inputs when the register reply arrives and kept
			// in fields for the signin branch.
			username = et_Account.getText().toString().trim();
			password = et_Password.getText().toString().trim();
			netLogin(username, password);
		} else if ("signin".equals(msg.threadName)) {
			SigninBean bean = (SigninBean) msg.responsebean;
			LoginActivity.parseLogin(bean, NewRegisterActivity.this, username, password);

			PushAgent mPushAgent = PushAgent.getInstance(this);
			String device_token = UmengRegistrar.getRegistrationId(this);
			// If a push token already exists it is synced at once; otherwise push is enabled with
			// a callback that syncs the token once registration delivers it.
			if (!TextUtils.isEmpty(device_token)) {
				mPushAgent.enable();// 开启友盟推送
				syncPushId(device_token);
			} else {
				mPushAgent.enable(new IUmengRegisterCallback() {
					@Override
					public void onRegistered(String registrationId) {
						String device_token = UmengRegistrar.getRegistrationId(NewRegisterActivity.this);
						Toast.makeText(NewRegisterActivity.this, device_token, Toast.LENGTH_LONG).show();
						syncPushId(device_token);
					}
				});
			}

			// Credentials are written to the local user table; the helper is opened before the
			// write and closed after it.
			LoginUserInfo userinfo = new LoginUserInfo(username, password);
			LoginUserDBHelper dbHelper = new LoginUserDBHelper();
			dbHelper.open(this);
			dbHelper.insertOrUpdateUser(userinfo);
			dbHelper.close();
			startHomePageActivity();
		} else if ("syncPushId".equals(msg.threadName)) {
			// A completed token sync only broadcasts a refresh event.
			EventBus.getDefault().post(new NoticeRefreshDataEvent());
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Only register and signin errors show a message; errors from syncPushId are silently
		// ignored here.
		if ("register".equals(msg.threadName)) {
			Toast.makeText(this, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		} else if ("signin".equals(msg.threadName)) {
			Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
	}

	public void syncPushId(String device_token) {
		// Uses the userId currently held in the app preferences; the reply comes back under
		// "syncPushId".
		String param = PackagePostData.syncPushId(MyApplication.getPref().userId, device_token, 0);
		netPost("", "syncPushId", MyApplication.APP_URL, param, null, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.linkText:
				startActivity(new Intent(this, HelpServiceActivity.class));
				break;
			case R.id.btn_register:
				hideKeyboard();
				register();
				break;
			case R.id.btn_hide:
				// Toggles between masked and plain text and swaps the eye icon to match.
				if (isHide) {
					et_Password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					// Moves the cursor back to the end of the text after the transformation
					// changes.
					et_Password.setSelection(et_Password.getText().toString().length());
					btn_Hide.setBackgroundResource(R.drawable.eye_on);
					isHide = false;
				} else {
					et_Password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					et_Password.setSelection(et_Password.getText().toString().length());
					btn_Hide.setBackgroundResource(R.drawable.eye_off);
					isHide = true;
				}
				break;
			case R.id.et_slect_city:
				if (mDialog == null) {
					mDialog = new CityTreeFirstLetterListDialog(this, "");
					mDialog.setItemClickListener(new CityTreeFirstLetterListDialog.onItemOnclickListener() {

						@Override
						public void onItemClick(CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo info) {
							// A picked city replaces whatever getIdFromName preselected.
							et_SlectCity.setText(info.cityName);
							cityId = info.cityId;
							provinceId = info.provinceId;
						}
					});
				}
				mDialog.show();

				break;
			default:
				break;
		}
	}

	/**
	 * 注册
	 */
	public void register() {
		String account = et_Account.getText().toString().trim();
		String password = et_Password.getText().toString().trim();
		if (CheckUtil.isStringEmpty(account)) {
			Toast.makeText(this, getString(com.tordalia.oxygen.R.string.enter_phone_number), Toast.LENGTH_SHORT).show();
		} else {
			Pattern pattern = Pattern.compile("^[0-9]{11}$");
			Matcher matcher = pattern.matcher(account);
			if (!matcher.matches()) {
				Toast.makeText(this, getString(com.tordalia.oxygen.R.string.not_be_null2), Toast.LENGTH_SHORT).show();
			} else if (CheckUtil.isStringEmpty(password)) {
				Toast.makeText(this, getString(com.tordalia.oxygen.R.string.enter_password), Toast.LENGTH_SHORT).show();
			} else if (password.length() < 6 || password.length() > 20) {
				Toast.makeText(this, getString(com.tordalia.oxygen.R.string.enter_password2), Toast.LENGTH_SHORT).show();
			} else if (CheckUtil.isStringEmpty(cityId)) {
				Toast.makeText(this, getString(com.tordalia.oxygen.R.string.select_city), Toast.LENGTH_SHORT).show();
			} else {
				showProgressHUD("", "register");
				// The account string is passed twice, once as the account and once in the third
				// position.
				String params = PackagePostData.registerByAccount(account, password, account, cityId, provinceId, "");
				netPost("register", params, RegisterBean.class);
			}
		}
	}

	public void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus; the resulting
			// NullPointerException is swallowed, so nothing happens in that case.
			imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
		} catch (NullPointerException e) {
		}
	}

	public void startHomePageActivity() {
		EventBus.getDefault().post(new UpdateUserCardEvent());
		// Every activity tracked by ActivityStack is finished before the main tab starts, and the
		// fromRegister extra tells it the user arrived from registration.
		ActivityStack.getActivityManager().finishAllActivity();
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("fromRegister", true);
		startActivity(intent);
	}
}
