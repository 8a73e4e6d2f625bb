// Stand-in for Umeng push's UmengRegistrar: keeps the device token that registration hands out.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

	private static final String PREF_NAME = "umeng_push";
	private static final String KEY_TOKEN = "device_token";

	/** The device token, or "" before the first registration. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_TOKEN, "");
	}

	/** Registers the device once: the token stays the same afterwards. */
	static String register(Context context) {
		String token = getRegistrationId(context);
		if (token.length() == 0) {
			// Made on the device, not issued by Umeng's servers.
			token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(System.currentTimeMillis());
			prefs(context).edit().putString(KEY_TOKEN, token).commit();
		}
		return token;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
