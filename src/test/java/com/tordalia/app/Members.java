package com.tordalia.app;

import static org.junit.Assert.assertEquals;

import com.tordalia.app.net.OFHttpWork;
import com.tordalia.app.net.PackagePostData;

import java.util.Random;

import org.json.JSONObject;

/** Members registered afresh through the app's own requests, for tests that change an account. */
public final class Members {
	private static final Random RANDOM = new Random();

	/** The backend's answer to a request the app builds. */
	public static JSONObject post(String body) throws Exception {
		return new JSONObject(OFHttpWork.postResponse(MyApplication.APP_URL, body)[1]);
	}

	/** The code the SMS brings to the mobile: the verify code the backend hands out. */
	public static String smsCode(String mobile) throws Exception {
		// A code is requested for the mobile and read straight from the backend's answer.
		return post(PackagePostData.getVerifyCode(mobile)).getJSONObject("detail").getString("verifyCode");
	}

	/** A new member: { mobile, ID number, password (the ID number's last six) }. */
	public static String[] fresh(String name) throws Exception {
		// The mobile is 137 plus eight random digits, giving 11 digits. For example, 137 with
		// 00012345 gives 13700012345.
		String mobile = "137" + String.format("%08d", RANDOM.nextInt(100000000));
		// The ID number is ten fixed and eight random characters, so 18 in all. substring(12) is
		// its last six.
		String id = "3304021990" + String.format("%08d", RANDOM.nextInt(100000000));
		JSONObject r = post(PackagePostData.register(id, id.substring(12), mobile, name, smsCode(mobile), ""));
		// The failure message is the whole answer, so a refused registration shows why.
		assertEquals(r.toString(), 0, r.getInt("result"));
		return new String[] { mobile, id, id.substring(12) };
	}

	public static int signin(String user, String password) throws Exception {
		return post(PackagePostData.signin(user, password)).getInt("result");
	}
}
