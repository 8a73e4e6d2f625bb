package com.tordalia.roadlens.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.tordalia.app.Await;
import com.tordalia.app.MyApplication;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.GenericActivity;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.VideoActivity;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.service.PhotoDownloadService;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.manager.DataBaseManager;

import evvirel.commons.ui.adapterview.DataHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/** The shots of a collision message, one viewed and deleted, one downloaded. */
@RunWith(RobolectricTestRunner.class)
public class ShotPushFragmentTest {

	@BeforeClass
	public static void backend() {
		server.Backend.start();
	}

	/** The event's grid, as the collision message opens it (the launcher has set up the dashcam module, its page has kept the device's id). */
	private static GridView openEvent(String eventLogId) throws Exception {
		RoadLensManager.getInstance(RuntimeEnvironment.getApplication());
		// the app's start reads the device id on a thread of its own, and such a read reloads the settings from their
		// file: the id is set once that thread is done, or the reload could drop it
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement e : t.getValue())
				if (e.getClassName().startsWith(MyApplication.class.getName() + "$")) {
					t.getKey().join(5000);
					break;
				}
		SPManager.setDeviceId(RuntimeEnvironment.getApplication(), "RL0001");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GenericActivity.class).putExtra("TITLE", "紧急拍摄")
				.putExtra("TYPE", Constants.TYPE_FRAGMENT_SHORT_PUSH).putExtra("DATA", eventLogId);
		final Activity a = Robolectric.buildActivity(GenericActivity.class, i).setup().get();
		return Await.until(() -> {
			ListView list = (ListView) a.findViewById(R.id.lv_shotrecord_photo);
			if (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0)
				return null;
			return (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.mgv_shotrecord);
		});
	}

	@Test
	public void aCollisionPhotoIsViewedThenDeletedFromTheCloud() throws Exception {
		GridView grid = openEvent("HE02");
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), view.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(VideoActivity.class, view).setup().get();
		detail.findViewById(R.id.btn_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Await.until(() -> "删除成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals(1, openEvent("HE02").getAdapter().getCount());
	}

	@Test
	public void aDownloadedCollisionPhotoIsSavedFromTheCloud() throws Exception {
		GridView grid = openEvent("HE01");
		final FileResource photo = (FileResource) ((DataHolder) grid.getAdapter().getItem(0)).getData();
		final FileInfo fi = new FileInfo(photo, "RL0001");
		PhotoDownloadService.downloadFiles(Collections.singletonList(fi), RuntimeEnvironment.getApplication());
		Robolectric.buildService(PhotoDownloadService.class).create().startCommand(0, 1);
		// Once saved, the file is a record of the local album.
		FileResource saved = Await.until(() -> {
			ArrayList<FileResource> local = DataBaseManager.queryDownloadedInfoByServerIdAndDeviceId(photo.resourceId, "RL0001");
			return local.isEmpty() ? null : local.get(0);
		});
		assertTrue(new File(saved.getPath()).length() > 100);
	}
}
