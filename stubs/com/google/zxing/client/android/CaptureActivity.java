// Stand-in for zxing's CaptureActivity (camera scanner): returns as SCAN_RESULT the text of system property zxing.scan.text, or RESULT_CANCELED when it is not set.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = System.getProperty("zxing.scan.text");
		if (text == null || text.length() == 0) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
		}
		finish();
	}
}
