package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Server settings that the "init" answer stores (SplashActivity writes them); call loadPres()
 * after they are written to refresh the fields.
 */
public class InitPrefenrence {
	private final SharedPreferences prefs;
	/**
	 * Base URL for vehicle, brand and icon pictures.
	 */
	public String vehicle_picUrl;
	public String moreExamDetail;
	/**
	 * Seconds a health check runs, as text.
	 */
	public String examTime;
	public String PKHtmlUrl;
	public String vehiclePriceAssessHtmlUrl;

	/**
	 * The fields are a snapshot and do not follow later writes until loadPres() runs again.
	 */
	public InitPrefenrence(Context context) {
		prefs = getSharedPreferences(context);
		loadPres();
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		// These are the default shared preferences, so the writer must use the same file.
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void loadPres() {
		// Absent keys give empty strings.
		vehicle_picUrl = prefs.getString("vehicle_picUrl", "");
		moreExamDetail = prefs.getString("moreExamDetail", "");
		examTime = prefs.getString("examTime", "");
		PKHtmlUrl = prefs.getString("PKHtmlUrl", "");
		vehiclePriceAssessHtmlUrl = prefs.getString("vehiclePriceAssessHtmlUrl", "");
	}
}
