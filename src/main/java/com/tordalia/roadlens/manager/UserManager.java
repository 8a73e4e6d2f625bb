/*
 * Keeps the signed-in CareyesUser in a private SharedPreferences file as a hex string of its Java
 * serialization, and caches it in a static field. getUser loads and caches it on first use,
 * setUser writes both the preference and the cache, and deleteUser clears both.
 */
package com.tordalia.roadlens.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordalia.roadlens.entity.CareyesUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import evvirel.commons.util.StringUtilities;

public class UserManager {

	private static final String SP_NAME = "UserManager";
	/**
	 * Shared by all callers; once set, getUser returns it without reading preferences again.
	 */
	private static CareyesUser user = null;
	
	public static CareyesUser getUser(Context context) {
		if (user == null) {
			SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			String str = sp.getString("user", null);
			// With no stored value the cache stays null, so each later call reads preferences
			// again.
			if (str != null) {
				byte[] bytes = StringUtilities.hexStringToBytes(str);
				try {
					ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
					// A stored value that fails to deserialize, for example after CareyesUser
					// changes incompatibly, is removed and null is returned.
					user = (CareyesUser) ois.readObject();
				} catch (IOException e) {
					sp.edit().remove("user").commit();
				} catch (ClassNotFoundException e) {
					sp.edit().remove("user").commit();
				}
			}
		}
		return user;
	}

	public static void setUser(Context context, CareyesUser user) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(user);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// Hex encoding lets the serialized bytes be stored as a string preference.
		String userStr = StringUtilities.bytesToHexString(baos.toByteArray());
		// commit writes synchronously, before the cache is updated.
		editor.putString("user", userStr).commit();
		UserManager.user = user;
	}
	
	public static void deleteUser(Context context) {
		// Clearing the cache makes the next getUser go back to preferences, where the removed key
		// yields null.
		user = null;
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("user");
		editor.commit();
	}

	
}
