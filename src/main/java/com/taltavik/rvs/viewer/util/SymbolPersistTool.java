/*
 * Keeps one string in app-private SharedPreferences. init must run first: until preferences is
 * set, reads return an empty string and saves are dropped without notice.
 */
package com.taltavik.rvs.viewer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存服务端下发的 avs 标识，下次登录时带上
 */
public class SymbolPersistTool {
	private static final String PREF_NAME = "rvs_avs_symbol";
	private static final String KEY_SYMBOL = "avs_symbol";
	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getAvsSymbol() {
		return preferences == null ? "" : preferences.getString(KEY_SYMBOL, "");
	}

	public static void saveAvsSymbol(String symbol) {
		if (preferences != null) {
			// commit writes to storage synchronously on the calling thread before returning.
			preferences.edit().putString(KEY_SYMBOL, symbol).commit();
		}
	}
}
