/*
 * Shared tables and helpers for vehicle properties. Key arrays list codes that getvalue maps to
 * display values in a parallel array. The setValue overloads fill a drop-down, text view or edit
 * text from a key, showing the no_setvalue hint when the key is blank.
 */
package com.tordalia.app.info;

import android.widget.TextView;

import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.widget.DropDownBox;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.oxygen.R;

public class VehicleProperty {
	public static String UTIL_L = "L";
	public static String[] fuelTypekeys = new String[] { "0", "90", "93", "97" };
	public static String[] emissionStdkeys = new String[] { "-1", "1", "2", "3", "4", "5", "11", "12", "13", "14", "15" };
	public static String[] vehicleTypekeys = new String[] { "1", "2", "3", "4", "21", "22", "31", "32", "41" };
	public static String[] serviceTypekeys = new String[] { "200", "201", "202", "203", "204", "205", "206", "207", "300", "303" };
	public static String[] payByLoankeys = new String[] { "-1", "1", "2" };
	public static String[] isCurrentkeys = new String[] { "-1", "1", "2" };
	public static String[] licenseStatuskeys = new String[] { "-1", "1", "2" };
	/**
	 * These two stay null until assigned elsewhere; getvalue then returns "".
	 */
	public static String[] insurancekeys;
	public static String[] insurancevalues;
	public static String[] commTypekeys = new String[] { "-1", "21", "22", "23", "24", "25" };
	public static String[] transmissionTypekeys = new String[] { "-1", "0", "1", "2", "3", "4" };
	public static String[] driveModekeys = new String[] { "", "1", "2", "3" };

	/**
	 * Finds the first index of key in keys and returns values at that same index, e.g. "93" sits
	 * at index 2 of fuelTypekeys, so values[2] is returned. Any null argument or no match gives
	 * "". values must have an entry at the matched index.
	 */
	public static String getvalue(String key, String[] keys, String[] values) {
		if (key == null || keys == null || values == null) {
			return "";
		}
		for (int i = 0; i < keys.length; i++) {
			if (key.equals(keys[i])) {
				return values[i];
			}
		}
		return "";

	}

	/**
	 * key must be non-null because it is trimmed. A blank key, or one the drop-down cannot select,
	 * clears the text and shows the hint.
	 */
	public static void setValue(DropDownBox view, String key) {
		if ("".equals(key.trim())) {
			view.setText("");
			view.setHint(MyApplication.APP_CONTEXT.getResources().getString(R.string.no_setvalue));
		} else {
			boolean hasSet = view.select(key);
			if (!hasSet) {
				view.setText("");
				view.setHint(MyApplication.APP_CONTEXT.getResources().getString(R.string.no_setvalue));
			}

		}
	}

	/**
	 * A non-blank key is shown trimmed; a blank one clears the text and shows the hint.
	 */
	public static void setValue(TextView view, String key) {
		if ("".equals(key.trim())) {
			view.setText("");
			view.setHint(MyApplication.APP_CONTEXT.getResources().getString(R.string.no_setvalue));
		} else {
			view.setText(key.trim());
		}
	}

	public static void setValue(MyEditText view, String key) {
		if ("".equals(key.trim())) {
			view.setText("");
			view.setHint(MyApplication.APP_CONTEXT.getResources().getString(R.string.no_setvalue));
		} else {
			view.setText(key.trim());
		}
	}

}
