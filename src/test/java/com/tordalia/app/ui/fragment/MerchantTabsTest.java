/*
 * Plays the merchant account against members created fresh for each test. Logins are switched by
 * writing credentials into the user preferences, and every later request, whether from a helper or
 * a screen, goes out as that login. So a helper that reads a member's points leaves the member
 * signed in, and the test must switch back to the merchant before scanning again. Each scan goes
 * through the home tab's scan entry, a capture screen and a result handed back by hand. A scan
 * ends either in a started screen or in a toast.
 */
package com.tordalia.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Members;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.MainMerchantActivity;
import com.tordalia.app.ui.activity.ReadQrCodeActivity;
import com.tordalia.app.ui.activity.SplashActivity;
import com.tordalia.app.ui.activity.WashCarActivity;

import java.util.Random;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The merchant (13900000002, of M01) scans and verifies members' codes, and reads its messages. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTabsTest {
	private static final Random RANDOM = new Random();

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** Requests go with this login from now on. */
	private static void as(String user, String password, String vipId) {
		// commit writes the values at once, so the very next request already goes out with the new
		// login.
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", user)
		        .putString("password", password).putString("vipId", vipId).commit();
	}

	/** A new member with that many vehicles: { mobile, password, vipId, userId, objId... }. */
	private static String[] member(int vehicles) throws Exception {
		String[] m = Members.fresh("钱进");
		JSONObject login = Members.post(PackagePostData.signin(m[0], m[2])).getJSONObject("detail");
		// Only two slots are left for vehicle ids, so member takes at most two vehicles; a third
		// would index past the end of the array.
		String[] r = { m[0], m[2], login.getString("vipId"), login.getString("userId"), null, null };
		// The new member's login is made active before the vehicles are added, so addVehicle is
		// sent as that member.
		as(r[0], r[1], r[2]);
		for (int i = 0; i < vehicles; i++)
			r[4 + i] = Members.post(PackagePostData.addVehicle(plate(), "B02", "", "", "S0201", "93", "", "", "", r[3], "T020101", "1.2T", "0", ""))
			        .getJSONObject("detail").getString("objId");
		return r;
	}

	private static String plate() {
		// Always yields exactly five base-36 characters after the prefix. The smallest value, 36^4
		// = 1679616, prints as 10000, and the largest, 36^4 + 35·36^4 − 1 = 36^5 − 1, prints as
		// ZZZZZ. Plates therefore run from 浙F10000 to 浙FZZZZZ.
		return "浙F" + Integer.toString(36 * 36 * 36 * 36 + RANDOM.nextInt(35 * 36 * 36 * 36 * 36), 36).toUpperCase();
	}

	private static int points(String[] m) throws Exception {
		// Leaves the member signed in, so a caller that goes on as the merchant must call as with
		// the merchant's login again.
		as(m[0], m[1], m[2]);
		return Integer.parseInt(Members.post(PackagePostData.vipScoreRemain()).getJSONObject("detail").getString("score"));
	}

	/** The merchant signed in from the launcher, on its main screen. */
	private static MainMerchantActivity merchant() throws Exception {
		// Lets requests from earlier steps answer before the login is switched underneath them.
		Await.quiet();
		as("13900000002", "123456", "");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent main = Await.until(() -> shadowOf(splash).getNextStartedActivity());
		// The splash screen must route this login to the merchant's main screen and not to the
		// member's tabs.
		assertEquals(MainMerchantActivity.class.getName(), main.getComponent().getClassName());
		return Robolectric.buildActivity(MainMerchantActivity.class, main).setup().get();
	}

	private static <T extends Fragment> T tab(MainMerchantActivity main, Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		return null;
	}

	/** Scans the text with the home tab's scan entry; the screen that opens for it, or null (a toast). */
	private static <T extends Activity> T scan(MainMerchantActivity main, String text, Class<T> screen) throws Exception {
		Await.quiet(); // what earlier screens still ask answers first, so its toast isn't taken for the scan's
		ShadowToast.reset();
		tab(main, MerchantHomepageFragment.class).getView().findViewById(R.id.tv_scan).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
		// Clears the capture intent from the queue, so the check below sees only a screen started
		// by the scan result.
		shadowOf(main).clearNextStartedActivities();
		// The scan text is passed as a system property. It is set only while the scanner is built
		// and its result delivered, and cleared in finally even if that fails, so a later scan or
		// test cannot pick up an old text.
		System.setProperty("zxing.scan.text", text);
		try {
			Activity scanner = Robolectric.buildActivity(CaptureActivity.class, capture.intent).setup().get();
			shadowOf(main).receiveResult(capture.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		} finally {
			System.clearProperty("zxing.scan.text");
		}
		// Either a started screen or a toast ends the wait; a toast with no screen makes the
		// method return null.
		Await.until(() -> shadowOf(main).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		Intent next = shadowOf(main).getNextStartedActivity();
		return next == null ? null : Robolectric.buildActivity(screen, next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A member's i微修 code: turned down it stays open, verified it earns its points once, then it is refused as used. */
	@Test
	public void repairCodeVerifiedOnce() throws Exception {
		String[] m = member(1);
		String code = Members.post(PackagePostData.getIRepairQRParams(m[3], m[4], "M01")).getJSONObject("detail").getString("encrypParams");
		String lpno = Members.post(PackagePostData.availableObjList()).getJSONObject("detail").getJSONArray("private").getJSONObject(0).getString("lpno");
		MainMerchantActivity main = merchant();

		// The code was issued for the member's first vehicle at M01, so the order screen shows
		// that vehicle's plate.
		ReadQrCodeActivity order = scan(main, code, ReadQrCodeActivity.class);
		assertEquals("车牌号：" + lpno, text(order, R.id.plate_number));
		assertEquals("服务类型：i微修", text(order, R.id.service_type));
		assertFalse(order.findViewById(R.id.back).isShown());
		// Turning the order down must leave the code unused; the next scan opens the same order
		// again.
		order.findViewById(R.id.cancel).performClick();
		Await.until(() -> order.isFinishing());

		ReadQrCodeActivity again = scan(main, code, ReadQrCodeActivity.class);
		again.findViewById(R.id.sure).performClick();
		Await.until(() -> again.isFinishing() && "处理成功！".equals(ShadowToast.getTextOfLatestToast()));
		// 30 is the number of points one verified repair code earns; the points are read only
		// after the confirmation.
		assertEquals(30, points(m));

		// points() left the member signed in, so the merchant login is restored before the next
		// scan.
		as("13900000002", "123456", "");
		// A third scan of the same code opens no screen and ends in the used toast.
		assertEquals(null, scan(main, code, ReadQrCodeActivity.class));
		assertEquals("该二维码已使用", ShadowToast.getTextOfLatestToast());
		assertEquals(null, scan(main, "@@@@@@0123456789abcdef", ReadQrCodeActivity.class));
		assertEquals("无法识别该二维码", ShadowToast.getTextOfLatestToast());
	}

	/** A wash QR names the member's vehicle: refused until the member's app has issued its code, then verified once. */
	@Test
	public void washVerifiedForTheVehicleInTheQr() throws Exception {
		String[] m = member(2);
		// Makes the second vehicle the default, matching the vehicleId written into the QR; lpno
		// is read from the same second entry.
		Members.post(PackagePostData.setDefaultServiceObj(m[5]));
		String lpno = Members.post(PackagePostData.availableObjList()).getJSONObject("detail").getJSONArray("private").getJSONObject(1).getString("lpno");
		// After its prefix, the QR is JSON naming the member, the vehicle and 20 points, with an
		// empty plate; the wait below checks that the screen still shows the vehicle's plate.
		String qr = "######{\"serviceType\":\"1\",\"userId\":\"" + m[3] + "\",\"vehicleId\":\"" + m[5] + "\",\"servicePoint\":\"20\",\"lpno\":\"\"}";
		MainMerchantActivity main = merchant();

		WashCarActivity wash = scan(main, qr, WashCarActivity.class);
		Await.until(() -> ("车牌号：" + lpno).equals(text(wash, R.id.tv_lpno)));
		wash.findViewById(R.id.btn_sure).performClick();
		// Until the member's app has asked for its fast service id, confirming is refused with the
		// not-recognised toast.
		Await.until(() -> "无法识别该二维码".equals(ShadowToast.getTextOfLatestToast()));

		as(m[0], m[1], m[2]);
		// This request goes out as the member, because the login used is whichever one is stored
		// in the preferences.
		Members.post(PackagePostData.getFastServiceId(m[3]));
		as("13900000002", "123456", "");
		// Scans the same QR twice: the first confirmation succeeds and the second is refused as
		// already used.
		for (String toast : new String[] { "处理成功", "该二维码已使用" }) {
			WashCarActivity again = scan(main, qr, WashCarActivity.class);
			again.findViewById(R.id.btn_sure).performClick();
			Await.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		}
		// 20 matches servicePoint in the QR, and only one wash was verified.
		assertEquals(20, points(m));
	}

	/** The messages come 20 a page: a pull up brings the next page; a message deleted stays gone. */
	@Test
	public void messagesPagedAndDeleted() throws Exception {
		MainMerchantActivity main = merchant();
		MerchantMessageFragment messages = tab(main, MerchantMessageFragment.class);
		// Reads the total number of type 19 messages directly from the backend, using the merchant
		// login that merchant() set.
		int all = Members.post(PackagePostData.msgListPage("19", 0)).getInt("totalRecordNum");
		Await.until(() -> messages.mAdapter.getCount() == Math.min(20, all));
		messages.mPullContainer.onPullUpToRefresh(messages.mPullContainer.getPullListView());
		// One pull-up has to reach the total, so this check holds only while there are at most 40
		// such messages.
		Await.until(() -> messages.mAdapter.getCount() == all);

		ListView list = messages.mListview;
		String gone = messages.mAdapter.getItem(0).recUid;
		// Position getHeaderViewsCount() is the first message row, just past any header rows of
		// the pull list.
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.button1).performClick();
		Await.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && messages.mAdapter.getCount() == all - 1);
		// Reloads the first page from the backend, so the check below proves the deletion was
		// stored and not only removed from the adapter.
		messages.getMsgList(0);
		// For example, with 25 messages, deleting one leaves 24, and the first page holds 20 of
		// them.
		Await.until(() -> messages.mAdapter.getCount() == Math.min(20, all - 1) && !gone.equals(messages.mAdapter.getItem(0).recUid));
	}
}
