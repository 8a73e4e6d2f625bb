/*
 * Checks the 我的 tab's NewPersonCenterFragment inside MainTabActivity. The cases are a gallery pick
 * uploaded as the member's photo, a camera photo whose result reaches a tab rebuilt while the
 * camera app was open, and points and gold refreshed by an UpdateScoreGoldEvent. Sign-in feeds the
 * backend's real signin answer to LoginActivity.parseLogin, then builds the tabs. The controller
 * is kept in a static field, so the fragment can be found again after a rebuild. Gallery is a
 * ContentProvider that answers the picker's content URI with one row carrying a file path.
 */
package com.tordalia.app.ui.fragment;

import static com.tordalia.app.ui.activity.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Members;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.event.UpdateScoreGoldEvent;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.oxygen.util.OFJsonUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Backend;

/** The profile photo from the gallery, and the points and gold on the 我的 tab. */
@RunWith(RobolectricTestRunner.class)
public class NewPersonCenterFragmentTest {

	/** The gallery as the picker hands back its choice: a row whose second column is the file's path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; picked sets it before
		 * the provider is registered.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its URI or projection, gets the same single row: id 1 and the
			// current path.
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data" });
			c.addRow(new Object[] { 1, path });
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as a JPEG.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not needed by the picker flow, so insert, delete and update change
			// nothing.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/**
	 * Set by center(user, password), then read by center() and recreated by the camera test.
	 */
	private static ActivityController<MainTabActivity> tabs;

	/** Logged in as LoginActivity leaves it, the 我的 tab of the main tabs. */
	private static NewPersonCenterFragment center(String user, String password) throws Exception {
		// The signin answer is turned into a SigninBean and passed to parseLogin, as the login
		// screen does on success.
		JSONObject signin = Members.post(PackagePostData.signin(user, password));
		LoginActivity.parseLogin(OFJsonUtil.getObjectFromJson(signin.toString(), SigninBean.class), RuntimeEnvironment.getApplication(), user, password);
		tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
		return center();
	}

	private static NewPersonCenterFragment center() {
		// The fragment is looked up each time because recreate replaces it with a new instance.
		for (Fragment f : tabs.get().getSupportFragmentManager().getFragments())
			if (f instanceof NewPersonCenterFragment)
				return (NewPersonCenterFragment) f;
		throw new AssertionError("no 我的 tab");
	}

	/** The gallery's choice handed back to the tab. */
	private static void picked(NewPersonCenterFragment f, String path) {
		Gallery.path = path;
		Robolectric.setupContentProvider(Gallery.class, "test.gallery");
		// Request code 100 with a content URI under test.gallery, the authority the provider was
		// just registered under.
		f.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/images/1")));
	}

	@Test
	public void photoFromTheGalleryBecomesTheMembersPhoto() throws Exception {
		String[] m = Members.fresh("孙悦");
		NewPersonCenterFragment f = center(m[0], m[2]);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 1600 by 1200 JPEG at quality 90 gives the upload a real image file.
			Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		picked(f, photo.getPath());
		// The wait returns the URL once the preference is no longer empty.
		String url = Await.until(() -> MyApplication.getPref().vipPhotoUrl.isEmpty() ? null : MyApplication.getPref().vipPhotoUrl);
		assertTrue(url, url.startsWith("https://saasapis.insurer.example/saasapi/upload/vmaster/"));
		// A fresh signin returns the same URL, so the photo was stored on the backend and not only
		// locally.
		assertEquals(url, Members.post(PackagePostData.signin(m[0], m[2])).getJSONObject("detail").getString("vipPhotoUrl"));
	}

	@Test
	public void cameraPhotoIsUploadedWhenTheTabWasRebuiltMeanwhile() throws Exception {
		String[] m = Members.fresh("周琳");
		NewPersonCenterFragment f = center(m[0], m[2]);
		f.onClick(f.getView().findViewById(R.id.user_icon));
		// Item 0 is the camera choice; its started intent carries the output URI the photo must be
		// written to.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Uri out = shadowOf(f.getActivity()).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
		// the system rebuilds the tabs while the camera app is open
		tabs.recreate();
		// The old fragment must have left EventBus once the tabs were rebuilt.
		assertFalse(EventBus.getDefault().isRegistered(f));
		File photo = new File(out.getPath());
		photo.getParentFile().mkdirs();
		// The photo is written at the output URI's path after the rebuild, where the camera app
		// would have saved it.
		try (FileOutputStream o = new FileOutputStream(photo)) {
			Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// Request code 101 with null data goes to the new fragment, which must find the photo from
		// the output path alone.
		center().onActivityResult(101, Activity.RESULT_OK, null);
		Await.until(() -> MyApplication.getPref().vipPhotoUrl.isEmpty() ? null : MyApplication.getPref().vipPhotoUrl);
	}

	@Test
	public void balanceFollowsTheBackendAndAMissingPhotoIsNotSent() throws Exception {
		NewPersonCenterFragment f = center("13900000001", "123456");
		// The backend's own balance, which the tab should show after the refresh event.
		JSONObject d = Members.post(PackagePostData.signin("13900000001", "123456")).getJSONObject("detail");
		EventBus.getDefault().post(new UpdateScoreGoldEvent());
		TextView points = (TextView) f.getView().findViewById(R.id.user_points_text);
		// Points show as userScore followed by 积分, and gold as userGold followed by 金币.
		Await.until(() -> (d.getString("userScore") + "积分").equals(points.getText().toString()));
		assertEquals(d.getString("userGold") + "金币", ((TextView) f.getView().findViewById(R.id.user_coins_text)).getText().toString());

		// gone.jpg is never created, so the pick must end in the missing-file toast instead of an
		// upload.
		picked(f, new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getPath());
		toast("文件不存在！");
	}
}
