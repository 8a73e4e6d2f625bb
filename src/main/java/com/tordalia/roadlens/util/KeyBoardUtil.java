/*
 * Raises the soft keyboard for a given EditText by focusing it, then asking the input method.
 */
package com.tordalia.roadlens.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtil {

	private KeyBoardUtil() {
	}

	/**
	 * 打开软键盘
	 */
	public static void openKeybord(EditText editText, Context context) {
		// Focus comes first, since showSoftInput acts on the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}
