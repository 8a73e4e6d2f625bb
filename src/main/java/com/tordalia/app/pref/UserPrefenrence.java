/*
 * Loads the logged-in user's profile, company, location, membership and car data from a
 * SharedPreferences store into public fields, and refreshes them all whenever any key in that
 * store changes. The constructor registers the listener before the first load, and finalize
 * removes it. The static clear wipes the whole default store. Car data arrives as a JSON string
 * and is turned into a list of CarInfo through Gson type information.
 */
package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class UserPrefenrence implements SharedPreferences.OnSharedPreferenceChangeListener {
	public String TAG = getClass().getSimpleName();
	private final SharedPreferences prefs;
	public String username;
	public String password;
	public String userId;
	public String mobile;
	public String nickName;
	public String realName;
	public String email;
	public String userType;
	public String corpId;
	public String corpName;
	public String birthday;
	public String deptId;
	public String operatorDeptId;
	public String operatorDeptName;
	public String operatorCorpId;
	public String vspId;
	public String authId;
	public String isBind;
	public String deptName;
	public String provinceId;
	public String provinceName;
	public String cityId;
	public String cityName;
	public String longitude;
	public String latitude;
	public String pushId;
	public String sinaTokenExpireTime, qqTokenExpireTime;
	public String defaultPrivObjId;
	public String privLpno;
	public String privIdName;
	public String serviceProviderName;

	public ArrayList<CarInfo> privateCars;
	public int defalutPriIndex;
	public int firstOpen;
	public String openAccessorySet;
	public String openSendDangerSet;
	public String openResuceSet;
	public String vipId;
	public String IDNumber;
	public String vipActive;
	public String vipPhotoUrl;
	public String userGold;
	public String userScore;
	public String vipRecommend;
	public String vipCardNo;
	public String roleId;

	/**
	 * The listener is attached first, then loadPrefs sets every field before the constructor
	 * returns.
	 */
	public UserPrefenrence(SharedPreferences _prefs) {
		prefs = _prefs;
		prefs.registerOnSharedPreferenceChangeListener(this);
		loadPrefs(prefs);
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Removes every key in the default store, which is also the store the address and navigation
	 * classes' getSharedPreferences return, and commit writes it out before returning.
	 */
	public static void clear(Context context) {
		SharedPreferences _pref = getSharedPreferences(context);
		SharedPreferences.Editor editor = _pref.edit();
		editor.clear();
		editor.commit();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Logs.i(TAG, "onSharedPreferenceChanged(): " + key);
		// Reloads from the held store rather than the callback argument, and rereads every field,
		// including the car JSON, for a change to any single key.
		loadPrefs(prefs);
	}

	@Override
	protected void finalize() {
		// Runs only when the collector reclaims this object. Android keeps listeners weakly, so
		// this just removes the entry from the store's listener set.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	private void loadPrefs(SharedPreferences prefs) {
		// The start and end times bracket the whole load, so the log shows how long each refresh
		// takes.
		long start = System.currentTimeMillis();
		username = prefs.getString("username", "");
		password = prefs.getString("password", "");
		userId = prefs.getString("userId", "");
		mobile = prefs.getString("mobile", "");
		nickName = prefs.getString("nickName", "");
		realName = prefs.getString("realName", "");
		email = prefs.getString("email", "");
		userType = prefs.getString("userType", "");
		corpId = prefs.getString("corpId", "");
		corpName = prefs.getString("corpName", "");
		birthday = prefs.getString("birthday", "");
		deptId = prefs.getString("deptId", "");
		operatorDeptId = prefs.getString("operatorDeptId", "");
		operatorDeptId = prefs.getString("operatorDeptId", "");
		operatorDeptName = prefs.getString("operatorDeptName", "");
		operatorCorpId = prefs.getString("operatorCorpId", "");
		vspId = prefs.getString("vspId", "");
		authId = prefs.getString("authId", "");
		isBind = prefs.getString("isBind", "");
		deptName = prefs.getString("deptName", "");
		provinceId = prefs.getString("provinceId", "");

		provinceName = prefs.getString("provinceName", "");
		cityId = prefs.getString("cityId", "");
		cityName = prefs.getString("cityName", "");
		longitude = prefs.getString("longitude", "");
		latitude = prefs.getString("latitude", "");
		defaultPrivObjId = prefs.getString("defaultPrivObjId", "");
		privLpno = prefs.getString("privLpno", "");
		privIdName = prefs.getString("privIdName", "");
		qqTokenExpireTime=prefs.getString("qqTokenExpireTime", "");
		sinaTokenExpireTime=prefs.getString("sinaTokenExpireTime", "");
		// The car list is stored as one JSON string under "mycars" and parsed into an ArrayList of
		// CarInfo. The anonymous TypeToken subclass keeps the generic element type for Gson.
		String mycar = prefs.getString("mycars", "");
		Type listType = new TypeToken<ArrayList<CarInfo>>() {
		}.getType();
		privateCars = OFJsonUtil.fromJson(mycar, listType);
		// The key is spelled "defaultPrivIndex" though the field is defalutPriIndex, and it reads
		// 0 when absent.
		defalutPriIndex = prefs.getInt("defaultPrivIndex", 0);
		pushId = prefs.getString("pushId", "");

		// first-open flag is kept per app version and user
		firstOpen = prefs.getInt(MyApplication.getVersion() + "_" + username, 1);
		openAccessorySet = prefs.getString("openAccessorySet", "");
		vipId = prefs.getString("vipId", "");
		IDNumber = prefs.getString("IDNumber", "");
		vipActive = prefs.getString("vipActive", "");
		vipPhotoUrl = prefs.getString("vipPhotoUrl", "");
		userGold = prefs.getString("userGold", "");
		userScore = prefs.getString("userScore", "");
		vipRecommend = prefs.getString("vipRecommend", "");
		vipCardNo = prefs.getString("vipCardNo", "");
		openSendDangerSet = prefs.getString("openSendDangerSet", "");
		openResuceSet = prefs.getString("openResuceSet", "");
		roleId = prefs.getString("roleId", "");
		serviceProviderName = prefs.getString("serviceProviderName", "");
		long end = System.currentTimeMillis();
		Logs.i(TAG, "loadPrefs time:" + (end - start));
	}
}
