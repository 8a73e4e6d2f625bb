/*
 * Reads the language code of the device's current default locale and returns it to the caller.
 */
package com.taltavik.rvs.viewer.util;

import java.util.Locale;

public class AppUtil {

	/**
	 * 系统语言，如 "zh"、"en"
	 */
	public static String getDefaultRvsLanguage() {
		return Locale.getDefault().getLanguage();
	}
}
