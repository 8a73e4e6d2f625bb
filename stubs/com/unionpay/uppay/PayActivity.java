// Stand-in for UnionPay's PayActivity (billing): shows nothing and returns pay_result "cancel" at once; only a test's own call may set paid ("success").
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	private static volatile boolean sPaid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", sPaid ? "success" : "cancel"));
		finish();
	}

	/** For tests only: nothing in the app calls this. */
	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}
}
