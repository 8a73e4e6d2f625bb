/*
 * Sends a fixed sequence of start and home page commands to the backend replacement, each built by
 * PackagePostData and posted by OFHttpWork. post checks three things for each answer: the
 * transport status is "0", the body parses into the expected bean, and the bean's result is 0,
 * with resultNote as the failure message.
 */
package com.tordalia.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.FirstPageDataBean;
import com.tordalia.app.bean.GetVehicleRestBean;
import com.tordalia.app.bean.GetWeatherAndWashIndexBean;
import com.tordalia.app.bean.ProviceCityRegionListBean;
import com.tordalia.app.bean.SigninCountBean;
import com.tordalia.app.bean.VipScoreRemainBean;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.oxygen.util.OFJsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/** The start and home commands, built by PackagePostData and sent by OFHttpWork, come back with result 0 in their beans' shape. */
@RunWith(RobolectricTestRunner.class)
public class BackendCommandsTest {

	/**
	 * answer[0] holds the status and answer[1] the body; the body also serves as the message if
	 * parsing yields null.
	 */
	private static <T extends OFBaseBean> T post(String body, Class<T> bean) {
		String[] answer = OFHttpWork.postResponse(MyApplication.APP_URL, body);
		assertEquals("0", answer[0]);
		T parsed = OFJsonUtil.getObjectFromJson(answer[1], bean);
		assertNotNull(answer[1], parsed);
		assertEquals(parsed.resultNote, 0, parsed.result);
		return parsed;
	}

	@Test
	public void startAndHomeCommandsAnswer() {
		Backend.start();
		// A login is stored before the commands are sent, as it would be after an earlier sign-in.
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
		        .putString("username", "13900000001").putString("password", "123456").commit();
		post(PackagePostData.proviceCityRegionList(), ProviceCityRegionListBean.class);
		post(PackagePostData.signinCount("13900000001"), SigninCountBean.class);
		// Commands whose answers carry no extra data parse into the base bean, which still holds
		// result and resultNote.
		post(PackagePostData.syncPushId("U1001", "token", 0), OFBaseBean.class);
		post(PackagePostData.setDefaultServiceObj("OBJ1001"), OFBaseBean.class);
		post(PackagePostData.vipScoreRemain(), VipScoreRemainBean.class);
		post(PackagePostData.firstPageData("330400", "嘉兴市", "U1001", "OBJ1001"), FirstPageDataBean.class);
		post(PackagePostData.getWeatherAndWashIndex("330400", "嘉兴市"), GetWeatherAndWashIndexBean.class);
		post(PackagePostData.getVehicleRest("330400", "嘉兴市"), GetVehicleRestBean.class);
	}
}
