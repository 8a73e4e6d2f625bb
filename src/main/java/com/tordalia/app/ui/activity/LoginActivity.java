/*
 * Signs a user in and hands off to the matching home screen. Credentials come from the two text
 * fields or the visitor button and go to netLogin; each reply arrives in uiSuccess, keyed by the
 * thread name that was passed to netPost. An active VIP account other than the visitor number must
 * first pass a sign-in count check. When that count is zero, it must also pass a verification code
 * dialog before parseLogin saves the profile and the home screen opens. Each successful signin
 * also tries to send the push device token to the server.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetVerifyCodeBean;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.bean.SigninCountBean;
import com.tordalia.app.db.LoginUserDBHelper;
import com.tordalia.app.db.LoginUserInfo;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.CodeDialog;
import com.tordalia.app.utils.AndroidUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class LoginActivity extends BaseActivtiy {
	EditText mET_Name;
	EditText mET_password;
	/**
	 * Holds the last credentials sent to signin. The later signinCount, getVerifyCode,
	 * checkoutVerifyCode and save steps all reuse them, so they must stay unchanged while a login
	 * is in progress.
	 */
	String username;
	String password;
	/**
	 * Set from the signin reply and read by syncPushId, so it has to be assigned before the token
	 * is sent.
	 */
	String mUserId;
	/**
	 * Read from the isBack extra. When true, the back key closes this screen normally instead of
	 * needing a double press to exit the app.
	 */
	private boolean isBack;
	CodeDialog codeDialog;
	/**
	 * Count taken from the signinCount reply and passed on to the home screen; it stays 0 when
	 * that request was never made.
	 */
	private int signinCount;
	/**
	 * Kept from the signin reply so it can still be saved once the count check or the code check
	 * finishes.
	 */
	private SigninBean signinBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		isBack = getIntent().getBooleanExtra("isBack", false);
		mActionBar.getLeftView().setVisibility(View.GONE);
		mActionBar.setTitles(com.tordalia.oxygen.R.string.login);
		mActionBar.setRightBtn(com.tordalia.oxygen.R.string.register_title,new View.OnClickListener(){


			@Override
			public void onClick(View v) {
				// 注册
				Intent intent = new Intent(LoginActivity.this,PICCRegisterActivity.class);
				startActivity(intent);
			}
		});
		mET_Name = (EditText) findViewById(R.id.et_userName);
		mET_password = (EditText) findViewById(R.id.et_password);
		TextView tx_forgetpwd = (TextView) findViewById(R.id.tx_findPsw);
		tx_forgetpwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, FindPassActivity.class);
				startActivity(intent);
			}
		});
		TextView tx_visitor_login=(TextView) findViewById(R.id.tx_visitor_login);
		tx_visitor_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 游客账号登录
				username="10000000001";
				// Visitor login reuses netLogin, and uiSuccess skips the VIP count check for this
				// number.
				password="VISITOR_PASSWORD";
				netLogin(username, password);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// helprequestCode is 300; a matching OK result goes straight to the home screen.
		if (requestCode == helprequestCode && resultCode == RESULT_OK) {
			startHomePageActivity();
		}
	}

	/**
	 * Both fields are trimmed, so whitespace-only input counts as empty and shows the matching
	 * toast instead of sending a request.
	 */
	public void onClickLogin(View v) {
		username = mET_Name.getText().toString().trim();
		password = mET_password.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, com.tordalia.oxygen.R.string.input_username, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, com.tordalia.oxygen.R.string.input_password, Toast.LENGTH_SHORT).show();
		} else {
			netLogin(username, password);
		}
	}

	private void netLogin(String username, String password) {
		// The tag given to showProgressHUD and the first argument of netPost match the threadName
		// that uiSuccess switches on.
		showProgressHUD("", "signin");
		String params = PackagePostData.signin(username, password);
		netPost("signin", params, SigninBean.class);
	}
	
	
	/**
	 * Asks for the sign-in count of an active VIP account; in uiSuccess the reply decides whether
	 * the code dialog is shown.
	 */
	private void signinCount(String userName) {
		showProgressHUD("", "signinCount");
		String params = PackagePostData.signinCount(userName);
		netPost("signinCount", params, SigninCountBean.class);
	}
	/**
	 * Requests a verification code for the number; a success reply starts the dialog countdown.
	 */
	private void getVerifyCode(String mobile) {
		showProgressHUD("", "getVerifyCode");
		String params = PackagePostData.getVerifyCode(mobile);
		netPost("getVerifyCode", params, GetVerifyCodeBean.class);
	}
	/**
	 * Checks the code typed in the dialog; only a success reply reaches uiSuccess, which then
	 * finishes the login.
	 */
	private void checkoutVerifyCode(String mobile, String verifyCode) 
	{
		showProgressHUD("", "checkoutVerifyCode");
		String params = PackagePostData.checkoutVerifyCode(mobile,verifyCode);
		netPost("checkoutVerifyCode", params, OFBaseBean.class);
	}

	/**
	 * Copies the signin reply, plus the typed username and password, into the user preferences in
	 * one commit. cityName is written only when non-empty, so an empty city keeps whatever value
	 * was already stored, because LogoutActivity.clear does not reset that key.
	 */
	public static void parseLogin(SigninBean bean, Context context, String username, String password) {
		SharedPreferences sharef = UserPrefenrence.getSharedPreferences(context);
		SharedPreferences.Editor editor = sharef.edit();

		editor.putString("username", username);
		editor.putString("password", password);
		editor.putString("userId", bean.detail.userId);
		editor.putString("mobile", bean.detail.mobile);
		editor.putString("birthday", bean.detail.birthday);
		editor.putString("nickName", bean.detail.nickName);
		editor.putString("realName", bean.detail.realName);
		editor.putString("email", bean.detail.email);
		editor.putString("userType", bean.detail.userType);
		editor.putString("corpId", bean.detail.corpId);
		editor.putString("corpName", bean.detail.corpName);
		editor.putString("deptId", bean.detail.deptId);
		editor.putString("deptName", bean.detail.deptName);
		editor.putString("provinceId", bean.detail.provinceId);
		editor.putString("provinceName", bean.detail.provinceName);
		editor.putString("cityId", bean.detail.cityId);
		if (!TextUtils.isEmpty(bean.detail.cityName)) {
			editor.putString("cityName", bean.detail.cityName);
		}
		editor.putString("longitude", bean.detail.longitude);
		editor.putString("latitude", bean.detail.latitude);
		editor.putString("defaultPrivObjId", bean.detail.defaultPrivObjId);
		editor.putString("privLpno", bean.detail.privLpno);
		editor.putString("privIdName", bean.detail.privIdName);
		// pushId comes from AndroidUtils.getIMEI, not from the push registration token that
		// syncPushId sends.
		editor.putString("pushId", AndroidUtils.getIMEI(context));
		editor.putString("operatorDeptId", bean.detail.operatorDeptId);
		editor.putString("operatorDeptName", bean.detail.operatorDeptName);
		editor.putString("operatorCorpId", bean.detail.operatorCorpId);
		editor.putString("vspId", bean.detail.vspId);
		editor.putString("authId", bean.detail.authId);
		editor.putString("isBind", bean.detail.isBind);
		editor.putString("openAccessorySet", bean.detail.openAccessorySet);
		editor.putString("openResuceSet", bean.detail.openResuceSet);
		editor.putString("openSendDangerSet", bean.detail.openSendDangerSet);
		// isFirstLogin treats only the value 1 as a first login, and this writes 2.
		editor.putInt("firstOpen", 2);
		editor.putString("vipId", bean.detail.vipId);
		editor.putString("IDNumber", bean.detail.IDNumber);
		editor.putString("vipActive", bean.detail.vipActive);
		editor.putString("vipPhotoUrl", bean.detail.vipPhotoUrl);
		editor.putString("userGold", bean.detail.userGold);
		editor.putString("userScore", bean.detail.userScore);
		editor.putString("vipRecommend", bean.detail.vipRecommend);
		editor.putString("vipCardNo", bean.detail.vipCardNo);
		editor.putString("roleId", bean.detail.roleId);
		editor.putString("serviceProviderName", bean.detail.serviceProviderName);
		// commit writes synchronously, so the values are in place before the next screen starts.
		editor.commit();
	}

	/**
	 * Sent with no response bean, and its branch in uiSuccess does nothing.
	 */
	public void syncPushId(String device_token) {
		String param = PackagePostData.syncPushId(mUserId, device_token, 0);
		netPost("", "syncPushId", MyApplication.APP_URL, param, null, null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {

		super.uiSuccess(msg);
		if ("signin".equals(msg.threadName)) {
			signinBean = (SigninBean) msg.responsebean;
			PushAgent mPushAgent = PushAgent.getInstance(this);
			String device_token = UmengRegistrar.getRegistrationId(this);
			// Active VIP accounts other than the visitor number take the count check first, and
			// nothing is saved or started yet. Example: vipActive "1" sends a normal user to
			// signinCount, while 10000000001 with the same flag logs in at once.
			if ("1".equals(signinBean.detail.vipActive)&&!"10000000001".equals(username)	) {
				signinCount(username);
			}else {
				// Wipes the previous account's cached keys before the new profile is written. The
				// role then picks the merchant home screen or the normal one.
				LogoutActivity.clear(this);
				parseLogin(signinBean, this, username, password);
				if ("SpAdminPro".equals(signinBean.detail.roleId)) {
					startMerchantHomePageActivity();
				}else {
					startHomePageActivity();
				}
			}
			// The push token is synced in both branches, even while the count check or the code
			// dialog is still pending.
			mUserId = signinBean.detail.userId;
			if (!TextUtils.isEmpty(device_token)) {
				mPushAgent.enable();
				syncPushId(device_token);
			} else {
				// With no token yet, the registration callback sends it later, and only if it is
				// non-empty.
				mPushAgent.enable(new IUmengRegisterCallback() {

					@Override
					public void onRegistered(String registrationId) {
						String device_token = UmengRegistrar.getRegistrationId(LoginActivity.this);
						if (!TextUtils.isEmpty(device_token)) {
							syncPushId(device_token);
						}
					}
				});
			}
		} else if ("syncPushId".equals(msg.threadName)) {

		}else if("signinCount".equals(msg.threadName)){
			SigninCountBean bean=(SigninCountBean) msg.responsebean;		
			signinCount=bean.detail.signinCount;
			// A count of 0 requires the code dialog. Any other count saves the profile and opens
			// the normal home screen, whatever the role.
			if (signinCount==0) {
				codeDialog = new CodeDialog(this,new CodeDialog.CodeDialogOnclickListener() {
					
					@Override
					public void makeSureOnclick() {
						// An empty code only shows a toast; the dialog stays open, since outside
						// touches cannot cancel it, and no request is sent.
						if (codeDialog.getInput().equals("")) {
							Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
						}else {
							checkoutVerifyCode(username, codeDialog.getInput());
						}
					}
					
					@Override
					public void getCodeOnclick() {
						getVerifyCode(username);
					}
				});
				codeDialog.setCanceledOnTouchOutside(false);
				codeDialog.show();
			}else {
				LogoutActivity.clear(this);
				parseLogin(signinBean, this, username, password);
				startHomePageActivity();
			}
		}else if("getVerifyCode".equals(msg.threadName)){
				GetVerifyCodeBean bean=(GetVerifyCodeBean) msg.responsebean;
				showToast(bean.resultNote);
				// The countdown starts only after the code request has succeeded.
				codeDialog.startMyCount();
		}else if("checkoutVerifyCode".equals(msg.threadName)){
				// Reaching here means the server accepted the code; the saved profile is
				// signinBean from the first reply.
				codeDialog.dismiss();
				LogoutActivity.clear(this);
				parseLogin(signinBean, this, username, password);
				startHomePageActivity();
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}

	private boolean doubleBackToExit = false;

	@Override
	public void onBackPressed() {
		// When isBack is false, the first press arms doubleBackToExit and shows a toast. A second
		// press within 2000 ms exits the whole app through ActivityStack; otherwise the handler
		// disarms the flag after 2000 ms.
		if (isBack) {
			super.onBackPressed();
		} else {
			if (doubleBackToExit) {
				ActivityStack.getActivityManager().AppExit();
			} else {
				doubleBackToExit = true;
				Toast.makeText(this, getString(com.tordalia.oxygen.R.string.double_back_exit), Toast.LENGTH_SHORT).show();

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						doubleBackToExit = false;
					}
				}, 2000);
			}
		}

	}

	private static int helprequestCode = 300;

	/**
	 * True only when the stored firstOpen value is 1.
	 */
	private boolean isFirstLogin() {
		int flag = MyApplication.getPref().firstOpen;
		boolean isFirst = flag == 1;
		return isFirst;
	}

	/**
	 * Opens the guide screen with the sign-in count, and the isBack flag when it is set, then
	 * closes this screen.
	 */
	private void startHelpPager() {
		Intent intent = new Intent(this, GuideActivity.class);
		intent.putExtra("enter", "guider");
		intent.putExtra("signinCount", signinCount);
		if (isBack) {
			intent.putExtra("isBack", isBack);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * Upserts the credentials into the local account list that LogoutActivity shows, opening and
	 * closing the database around the single write. It then finishes every activity in the stack
	 * and opens the main tab screen with signinCount.
	 */
	public void startHomePageActivity() {
		LoginUserInfo userinfo = new LoginUserInfo(username, password);
		LoginUserDBHelper dbHelper = new LoginUserDBHelper();
		dbHelper.open(this);
		dbHelper.insertOrUpdateUser(userinfo);
		dbHelper.close();

		ActivityStack.getActivityManager().finishAllActivity();
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.putExtra("signinCount", signinCount);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	
	
	/**
	 * Same as startHomePageActivity, but it opens the merchant screen and passes no sign-in count.
	 */
	public void startMerchantHomePageActivity(){
		LoginUserInfo userinfo = new LoginUserInfo(username, password);
		LoginUserDBHelper dbHelper = new LoginUserDBHelper();
		dbHelper.open(this);
		dbHelper.insertOrUpdateUser(userinfo);
		dbHelper.close();
		
		ActivityStack.getActivityManager().finishAllActivity();
		Intent intent = new Intent(this , MainMerchantActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
