/*
 * Caches six delivery-address strings from a SharedPreferences store in public fields and keeps
 * them current. The constructor registers the object as a change listener and loads once, and any
 * later key change reloads every field.
 */
package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tordalia.oxygen.util.Logs;

public class AddressPrefenrence implements SharedPreferences.OnSharedPreferenceChangeListener {
	public String TAG = getClass().getSimpleName();
	private final SharedPreferences prefs;
	public String receiveName, receiveMobile, receiveProvince, receiveCity, receiveArea, receiveAddress;

	/**
	 * Android holds preference listeners weakly, so this object must stay referenced elsewhere to
	 * keep refreshing.
	 */
	public AddressPrefenrence(SharedPreferences _prefs) {
		prefs = _prefs;
		prefs.registerOnSharedPreferenceChangeListener(this);
		loadPrefs(prefs);
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Each absent key yields an empty string.
	 */
	public void loadPrefs(SharedPreferences prefs) {
		receiveName = prefs.getString("receiveName", "");
		receiveMobile = prefs.getString("receiveMobile", "");
		receiveProvince = prefs.getString("receiveProvince", "");
		receiveCity = prefs.getString("receiveCity", "");
		receiveArea = prefs.getString("receiveArea", "");
		receiveAddress = prefs.getString("receiveAddress", "");

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Logs.i(TAG, "onSharedPreferenceChanged(): " + key);
		loadPrefs(sharedPreferences);
	}

}
