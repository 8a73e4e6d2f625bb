/*
 * Runs the app's launch sequence: it requests the server init data, then the province/city/region
 * list, then logs in automatically or sends the user to the login screen. Each request is posted
 * by name through the base activity's netPost, and uiSuccess, uiError and uiFailure branch on that
 * thread name to start the next step. The init response's config is stored in init preferences and
 * the region list in user preferences before login. A 511 init result shows an optional or forced
 * update dialog, and other errors show a dialog that exits the app.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ProviceCityRegionListBean;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.net.ResultJson;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.download.OFDownloadListener;
import com.tordalia.oxygen.download.OFDownloadTask;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.MapIcon;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivtiy  {
	
	/**
	 * Application-wide init preferences, reloaded after parseInit commits new values.
	 */
	InitPrefenrence mPref;
	
	/**
	 * Saved credentials read in autoLogin and kept so the signin success handler can pass them on
	 * to LoginActivity.parseLogin.
	 */
	String username;
	String password;
	
	/**
	 * Role from the signin response; it decides which main activity opens.
	 */
	String roleId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		mPref = MyApplication.getInitPref();
		// Starts the chain; the region list and login are requested only after the "init" reply is
		// handled.
		netInit();
	}

	private void getAddressArea() {
		String params = PackagePostData.proviceCityRegionList();
		// Handled under the "provinceCityRegionList" thread name; success and error both go on to
		// autoLogin.
		netPost("provinceCityRegionList", params, ProviceCityRegionListBean.class);
	}

	private void netInit() {
		String params = PackagePostData.init();
		netPost("init", params, null);
	}

	private void autoLogin() {
		username = MyApplication.getPref().username;
		password = MyApplication.getPref().password;
		// this account is never logged in automatically
		if (AndroidUtils.isStringEmpty(username) || AndroidUtils.isStringEmpty(password) || username.equalsIgnoreCase("13800000000")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			netLogin(username, password);
		}
		// Runs on both branches, so the map icon request starts whether or not a login is posted.
		getMapIcon();
	}

	private void netLogin(String username, String password) {
		showProgressHUD("", "signin");
		String params = PackagePostData.signin(username, password);
		netPost("signin", params, SigninBean.class);
	}

	public void syncPushId(String device_token){
		String param = PackagePostData.syncPushId(MyApplication.getPref().userId,device_token,0);
		// Uses the longer netPost overload with an explicit URL; its reply is matched under
		// "syncPushId" and ignored.
		netPost("", "syncPushId", MyApplication.APP_URL, param, null, null);
	}
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("init".equals(msg.threadName)) {
			ResultJson jr = msg.rjson;
			parseInit(jr);
		} else if ("signin".equals(msg.threadName)) {
			SigninBean bean = (SigninBean) msg.responsebean;
			LoginActivity.parseLogin(bean, this, username, password);
			// Read after parseLogin, so a signin reply without detail fails here before any
			// navigation.
			roleId = bean.detail.roleId;
            PushAgent mPushAgent = PushAgent.getInstance(this);
            String device_token = UmengRegistrar.getRegistrationId(this);
            // If the push service already has a registration id it is synced at once; otherwise it
            // is synced from the registration callback, which can run after this activity has
            // finished.
            if (!TextUtils.isEmpty(device_token)){
                mPushAgent.enable();
                syncPushId(device_token);
            }else {
                mPushAgent.enable(new IUmengRegisterCallback() {
                    @Override
                    public void onRegistered(String registrationId) {
                        String device_token = UmengRegistrar.getRegistrationId(SplashActivity.this);
                        Toast.makeText(SplashActivity.this, device_token, Toast.LENGTH_LONG).show();
                        syncPushId(device_token);
                    }
                });
            }
			Intent intent = new Intent();
		     // Only the exact role "SpAdminPro" opens the merchant main screen; any other role,
		     // including null, opens the tab screen.
		     if ("SpAdminPro".equals(roleId)) {
		    	  intent.setClass(this, MainMerchantActivity.class);
		     }
		     else {
		    	  intent.setClass(this, MainTabActivity.class);
			}
	        startActivity(intent);
	        finish();
		}else if ("syncPushId".equals(msg.threadName)){
			
		} else if ("provinceCityRegionList".equals(msg.threadName)) {
			ProviceCityRegionListBean bean = (ProviceCityRegionListBean) msg.responsebean;
			SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(this);
			SharedPreferences.Editor editor = sharepre.edit();
			// The whole bean is stored as one JSON string under a single key.
			editor.putString("proviceCityRegionList", OFJsonUtil.getJsonFromObject(bean));
			editor.commit();

			// Login waits until the region list is saved.
			autoLogin();
		}
	}

	private void parseInit(ResultJson jr) {
		JSONObject config;
		try {
			config = jr.detail.getJSONObject("sysConfig");
			SharedPreferences sharef = InitPrefenrence.getSharedPreferences(this);
			SharedPreferences.Editor editor = sharef.edit();
			// The domain is read in its own try block, so a missing "VecIconDomain" leaves this
			// empty and the paths below are stored unprefixed. For example, domain "D" and path
			// "/v" store "D/v", and a missing domain stores "/v".
			String vecIconDomain = "";
			try{
				vecIconDomain = config.getString("VecIconDomain");
			}catch(Exception e){
				e.printStackTrace();
			}
			// getString throws JSONException for a missing key, which skips the commit and the
			// region request, so the launch chain stops there.
			String picurl = vecIconDomain + config.getString("VecIconPath");
			editor.putString("vehicle_picUrl", picurl);
			editor.putString("insuranceLogoPath", vecIconDomain + config.getString("InsuranceLogoPath"));
			editor.putString("emailMsg", jr.detail.getString("emailMsg"));
			editor.putString("smsMsg", jr.detail.getString("smsMsg"));
			editor.putString("moreExamDetail", config.getString("moreExamDetail"));
			// optString stores an empty string for these optional keys instead of failing.
			editor.putString("pinganNavi", config.optString("pinganNavi"));
			editor.putString("examTime", config.optString("examTime"));
			editor.putString("picShowInterval", config.optString("picShowInterval"));
			editor.putString("PKPicUrl", config.optString("PKPicUrl"));
			editor.putString("PKHtmlUrl", config.optString("PKHtmlUrl"));
			editor.putString("vehiclePriceAssessHtmlUrl", config.optString("vehiclePriceAssessHtmlUrl"));
			
			editor.commit();
			// The pref object is reloaded only after commit, so it sees the new values.
			mPref.loadPres();
			getAddressArea();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
		if ("init".equals(msg.threadName)) {
			ResultJson jr = msg.rjson;
			// 511 means the server offers an update; "isForce" 0 lets the user skip it, and any
			// other value forces the download.
			if (jr.result == 511) {
				try {
					int isForce = jr.detail.getJSONObject("update").getInt("isForce");
					if (isForce == 0) {
						showDownDialog(jr);
					} else {
						showForceDialog(jr);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showErrorDialog(jr.resultNote);
			}
		} else if ("signin".equals(msg.threadName)) {
			// Unlike autoLogin, the splash is not finished here, so it stays on the back stack.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else if ("provinceCityRegionList".equals(msg.threadName)) {
			autoLogin();
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
		// Any transport failure ends in a dialog that exits the app.
		showErrorDialog(msg.errors);
	}

	private void showDownDialog(final ResultJson jr) {
		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(getString(com.tordalia.oxygen.R.string.update_tip));
		dialog.setMessage(getString(com.tordalia.oxygen.R.string.update_new_version));
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showDownlaodNofi(jr);
				// Both buttons go on to parseInit with the 511 response, so launch continues from
				// its "sysConfig" while the download runs.
				parseInit(jr);
			}
		});

		dialog.setNegativeButton(com.tordalia.oxygen.R.string.skip, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				parseInit(jr);
			}
		});
		dialog.show();
	}

	private void showDownlaodNofi(ResultJson r) {
		try {
			String filePath = r.detail.getJSONObject("update").getString("filePath");
			Log.e(TAG, "update filepath=" + filePath);

			OFDownloadTask task = new OFDownloadTask(this);
			// Downloads to a file named "updata.apk"; on success the installer is started with
			// that path.
			task.execute(filePath, "updata.apk");
			task.setDownloadListener(new OFDownloadListener() {
				@Override
				public void onDownSucess(String filepath) {

					AndroidUtils.update(getApplicationContext(), filepath);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showForceDialog(final ResultJson r) {
		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(getString(com.tordalia.oxygen.R.string.update_tip));
		dialog.setMessage(getString(com.tordalia.oxygen.R.string.update_force_version));
		dialog.setNegativeButton("");
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK is disabled after one tap so the download is started once; the dialog stays
				// open, blocking use of the app.
				dialog.getOkButton().setEnabled(false);
				showDownlaodNofi(r);
			}
		});
		dialog.show();
	}

	public void showErrorDialog(String title) {
		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(getString(com.tordalia.oxygen.R.string.remind));
		dialog.setMessage(title);
		dialog.setNegativeButton("");
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Tapping OK exits the whole app, not just this screen.
				ActivityStack.getActivityManager().AppExit();
			}
		});
		dialog.show();
	}
	@Override
	public void onBackPressed() {
		// Back exits the app rather than returning to an earlier screen.
		ActivityStack.getActivityManager().AppExit();
	}
	
	/**
	 * Static, so the icon outlives this activity and stays readable through getIcon.
	 */
	private static MapIcon mapIcon;
	
	public void getMapIcon(){
		RoadLensManager.getInstance(getApplicationContext()).getMapIcon(new RoadlensCmdCallBack() {

			@Override
			public void sendSuccess(Object object) {
				// Set asynchronously; a failure leaves the previous value in place.
				mapIcon = (MapIcon) object;
			}

			@Override
			public void sendFailture(String msg) {
			}
		}, this);
	}

	public static MapIcon getIcon() {
		// Returns null until a getMapIcon request has succeeded.
		return mapIcon;
	}

}
