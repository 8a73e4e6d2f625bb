/*
 * Checks that a scanned code comes back into the binding form's device field. The barcode button
 * starts the scanner for a result. The test builds the scanner from that intent, hands its result
 * code and intent back to the form and reads the field.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.zxing.client.android.CaptureActivity;
import com.ixmerio.jiaxingrenbaoapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device number scanned from its code lands in the binding form. */
@RunWith(RobolectricTestRunner.class)
public class CarSetNoActivityTest {

	@Test
	public void scannedCodeFillsTheDeviceNumber() {
		// The scan text is set as a system property before the scanner is built; clearing it in
		// finally keeps it from reaching other tests, even when the assertion fails.
		System.setProperty("zxing.scan.text", "DEV123");
		try {
			Activity form = Robolectric.buildActivity(CarSetNoActivity.class).setup().get();
			form.findViewById(R.id.btn_barcode).performClick();
			Intent scan = shadowOf(form).getNextStartedActivityForResult().intent;
			Activity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
			shadowOf(form).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
			assertEquals("DEV123", ((EditText) form.findViewById(R.id.et_verificationcode)).getText().toString());
		} finally {
			System.clearProperty("zxing.scan.text");
		}
	}
}
