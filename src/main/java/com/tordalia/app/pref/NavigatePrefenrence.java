/*
 * Mirrors a navigation task's stored strings into public fields: ids, start time, start and end
 * coordinates, status, icon type, vehicle phones and receiving user id. Construction registers the
 * object as a listener and then loads. Every preference change reloads all thirteen fields at
 * once, so readers see a full snapshot.
 */
package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tordalia.oxygen.util.Logs;

public class NavigatePrefenrence implements SharedPreferences.OnSharedPreferenceChangeListener {

	public String TAG = getClass().getSimpleName();
	private final SharedPreferences prefs;
	public String taskId;
	public String startTime;
	public String spLatitude;
	public String spLongitude;
	public String epLatitude;
	public String epLongitude;
	public String currentStateWord;
	public String currentStatus;
	public String iconType;
	public String vehicleId;
	public String vehiclePhone;
	public String vehiclePhoneD;
	public String recvUserId;

	public NavigatePrefenrence(SharedPreferences _prefs) {
		prefs = _prefs;
		prefs.registerOnSharedPreferenceChangeListener(this);
		loadPrefs(prefs);
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Several stored keys are lower-case and differ from the field names ("splatitude",
	 * "icontype", "receuserid"), so renaming a field does not change its key.
	 */
	private void loadPrefs(SharedPreferences prefs) {
		taskId = prefs.getString("taskId", "");
		startTime = prefs.getString("startTime", "");
		spLatitude = prefs.getString("splatitude", "");
		spLongitude = prefs.getString("splongitude", "");
		epLatitude = prefs.getString("eplatitude", "");
		epLongitude = prefs.getString("eplongitude", "");
		currentStateWord = prefs.getString("currentStateWord", "");
		// Only this field falls back to "0" rather than an empty string when the key is absent.
		currentStatus = prefs.getString("currentStatus", "0");
		iconType = prefs.getString("icontype", "");
		vehicleId = prefs.getString("vehicleId", "");
		vehiclePhone = prefs.getString("vehiclephone", "");
		vehiclePhoneD = prefs.getString("vehiclephoned", "");
		recvUserId = prefs.getString("receuserid", "");

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Logs.i(TAG, "onSharedPreferenceChanged(): " + key);
		loadPrefs(sharedPreferences);
	}
}
