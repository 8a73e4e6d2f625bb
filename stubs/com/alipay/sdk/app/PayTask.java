// Stand-in for Alipay's PayTask (billing): answers "user cancelled" (resultStatus 6001); only a test's own call may set paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean sPaid;

	/**
	 * No payment page opens, unlike Alipay's PayTask.
	 */
	public PayTask(Activity activity) {
	}

	/** Answers in Alipay's form: resultStatus={..};memo={..};result={..} */
	public String pay(String payInfo) {
		if (sPaid) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}

	/** For tests only: nothing in the app calls this. */
	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}
}
