/*
 * Checks NetWorkHelp's outcome callbacks by making the test class itself the callback target.
 * netPost sends a request built by PackagePostData, and the helper calls back uiSuccess, uiError
 * or uiFailure. Those callbacks store the outcome label and the message in two fields that each
 * test polls. JUnit makes a new instance for each test, so outcome starts out null every time.
 */
package com.tordalia.app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.tordalia.app.Await;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** A request goes from netPost to uiSuccess (result 0), uiError (another result, with its note) or uiFailure (no answer). */
@RunWith(RobolectricTestRunner.class)
public class NetWorkHelpTest implements NetWorkHelpInterf {

	/**
	 * Stays null until a callback runs; Await.until(() -> outcome) waits on it and returns the
	 * label.
	 */
	private String outcome;
	private OFNetMessage message;

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	private NetWorkHelp help() {
		// A bare activity is enough to serve as the helper's context.
		return new NetWorkHelp(Robolectric.buildActivity(Activity.class).setup().get(), this);
	}

	@Test
	public void signinWithItsPasswordSucceeds() throws Exception {
		help().netPost("signin", PackagePostData.signin("13900000001", "123456"), SigninBean.class);
		assertEquals("success", Await.until(() -> outcome));
		assertEquals("13900000001", ((SigninBean) message.responsebean).detail.mobile);
	}

	@Test
	public void signinWithAWrongPasswordIsRefusedWithItsNote() throws Exception {
		help().netPost("signin", PackagePostData.signin("13900000001", "654321"), SigninBean.class);
		assertEquals("error", Await.until(() -> outcome));
		assertNotNull(message.responsebean.resultNote);
	}

	@Test
	public void answerWithoutBeanIsReadAsResultJson() throws Exception {
		help().netPost("init", PackagePostData.init(), null);
		assertEquals("success", Await.until(() -> outcome));
		assertNotNull(message.rjson.detail.getJSONObject("sysConfig"));
	}

	@Test
	public void unreachableHostIsAFailure() throws Exception {
		// Sends the same request to an address with part of its host replaced, so no answer comes
		// back and uiFailure is expected rather than uiError.
		help().netPost("init", MyApplication.APP_URL.replace("saasapis", "nowhere"), PackagePostData.init(), null);
		assertEquals("failure", Await.until(() -> outcome));
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		message = msg;
		outcome = "success";
	}

	@Override
	public void uiError(OFNetMessage msg) {
		message = msg;
		outcome = "error";
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		message = msg;
		outcome = "failure";
	}

	/**
	 * Finish and interrupt notices do not change the outcome, so these callbacks stay empty.
	 */
	@Override
	public void uiFinish(OFNetMessage msg) {
	}

	@Override
	public void InterruptNet(String netName) {
	}
}
