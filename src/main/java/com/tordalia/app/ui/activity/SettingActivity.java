/*
 * Settings menu that routes each entry to its screen. onCreate looks up every SettingItem, makes
 * this activity their click listener and labels the about entry with "V" plus the app version.
 * onClick matches the clicked view's id against each item and acts on it. Two entries are blocked
 * for a fixed demo username, and the recommend entry opens an SMS composer when the device has a
 * phone radio. Logout stops photo transfers, blanks the stored user keys, opens LoginActivity and
 * finishes every activity in ActivityStack.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.view.model.CToast;
import com.tordalia.app.ui.widget.SettingItem;
import com.tordalia.roadlens.service.PhotoDownloadService;

/**
 *设置主界面
 */
public class SettingActivity extends BaseActivtiy implements View.OnClickListener {

	private SettingItem carManagerSelect;
	private SettingItem userInfoSelect;
	private SettingItem accountManageSelect;
	private SettingItem helpSelect;
	private SettingItem serviceSelect;
	private SettingItem aboutSelect;
	private SettingItem recommendApp;
	private SettingItem my_recommendation, complaints_suggestions_relative;
	private SettingItem logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_main);
		setTitles(com.tordalia.oxygen.R.string.setting);
		carManagerSelect = (SettingItem) findViewById(R.id.carManager);
		carManagerSelect.setOnClickListener(this);
		userInfoSelect = (SettingItem) findViewById(R.id.userinfo);
		userInfoSelect.setOnClickListener(this);
		accountManageSelect = (SettingItem) findViewById(R.id.accountmanage);
		accountManageSelect.setOnClickListener(this);
		helpSelect = (SettingItem) findViewById(R.id.help);
		helpSelect.setOnClickListener(this);
		aboutSelect = (SettingItem) findViewById(R.id.about);
		// If getVersion returned 2.1, the label would read V2.1.
		StringBuffer sb = new StringBuffer();
		sb.append("V").append(MyApplication.getVersion());
		aboutSelect.setVersion(sb.toString());
		aboutSelect.setOnClickListener(this);

		serviceSelect = (SettingItem) findViewById(R.id.service);
		serviceSelect.setOnClickListener(this);
		complaints_suggestions_relative = (SettingItem) findViewById(R.id.complaints_suggestions_relative);
		complaints_suggestions_relative.setOnClickListener(this);
		my_recommendation = (SettingItem) findViewById(R.id.my_recommendation);
		my_recommendation.setOnClickListener(this);
		recommendApp = (SettingItem) findViewById(R.id.recommendApp);
		recommendApp.setOnClickListener(this);

		logout = (SettingItem) findViewById(R.id.logout);
		logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View sender) {
		// Ids are compared in order and the first match wins, so each item needs a distinct id.
		if (sender.getId() == carManagerSelect.getId()) {
			Intent intent = new Intent(this, CarBindActivity.class);
			startActivity(intent);
		} else if (sender.getId() == userInfoSelect.getId()) {
			Intent intent = new Intent(this, UserInfoSetActivity.class);
			startActivity(intent);
		} else if (sender.getId() == helpSelect.getId()) {
			Intent intent = new Intent(this, GuideActivity.class);
			intent.putExtra("enter", "help");
			startActivity(intent);
		} else if (sender.getId() == aboutSelect.getId()) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		} else if (sender.getId() == serviceSelect.getId()) {
			Intent intent = new Intent(this, HelpServiceActivity.class);
			intent.putExtra("requested_page_key", "0");
			startActivity(intent);

		} else if (sender.getId() == complaints_suggestions_relative.getId()) {
			// 投诉建议
			if ("13900000000".equalsIgnoreCase(MyApplication.getPref().username)) {
				// The fixed demo username only gets a toast. A null username simply counts as
				// unequal, since the literal is the receiver.
				Toast.makeText(this, com.tordalia.oxygen.R.string.constants_demoname, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, PICCComplaintsSuggestionsActivity.class);
				startActivity(intent);
			}
		} else if (sender.getId() == my_recommendation.getId()) {
			// Same demo-account block as the complaints entry.
			if ("13900000000".equalsIgnoreCase(MyApplication.getPref().username)) {
				Toast.makeText(this, com.tordalia.oxygen.R.string.constants_demoname, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, MyRecommendationActivity.class);
				startActivity(intent);
			}
		} else if (sender.getId() == recommendApp.getId()) {
			// 推荐应用: the SMS text that init hands out
			if (isPhoneDevice()) {
				// The SMS body is the text stored under smsMsg in the init preferences.
				SendPhoneMessage(InitPrefenrence.getSharedPreferences(this).getString("smsMsg", ""));
			} else {
				CToast.getInstance().show(this, getString(com.tordalia.oxygen.R.string.smsNotSupport));
			}
		} else if (sender.getId() == accountManageSelect.getId()) {
			Intent intent = new Intent(this, LogoutActivity.class);
			startActivity(intent);

		} else if (sender.getId() == logout.getId()) {
			// Transfers are stopped first, before any user data is blanked.
			PhotoDownloadService.stopAllDownloadAndUpload();
			SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(SettingActivity.this);
			SharedPreferences.Editor editor = sharepre.edit();
			// Keys are overwritten with empty strings rather than removed. commit writes
			// synchronously, so the values are saved before the login screen starts.
			editor.putString("mycars", "");
			editor.putString("username", "");
			editor.putString("receiveName", "");
			editor.putString("defaultPrivObjId", "");
			editor.commit();
			// Clears the in-memory default car along with the stored keys.
			MyApplication.setDefaultCar(null);

			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("isBack", false);
			startActivity(intent);
			// Login is started first, so a screen remains queued after every activity tracked by
			// ActivityStack is finished.
			ActivityStack activityManager = ActivityStack.getActivityManager();
			activityManager.finishAllActivity();

		}
	}

	/**
	 * 判断手机类型
	 * 
	 * @return false 表示是平板
	 */
	public boolean isPhoneDevice() {
		// PHONE_TYPE_NONE means no voice radio, as on many tablets; every other type counts as a
		// phone.
		TelephonyManager teleManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		int type = teleManager.getPhoneType();
		if (type == TelephonyManager.PHONE_TYPE_NONE) {
			return false;
		} else {
			return true;
		}

	}

	public void SendPhoneMessage(String msg) {
		try {
			// smsto: with no number leaves the recipient for the user to choose, and sms_body
			// prefills the text.
			Uri smsToUri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, smsToUri);
			it.putExtra("sms_body", msg);

			startActivity(it);
		} catch (Exception e) {
			// Reached when startActivity throws, for instance with ActivityNotFoundException when
			// no app handles SENDTO.
			CToast.getInstance().show(SettingActivity.this, getString(com.tordalia.oxygen.R.string.smsNotSupport));
			e.printStackTrace();

		}
	}
}
