/*
 * Boots the app from its launcher and follows at most five screens that it opens by itself. Each
 * activity is built from the previous intent, and the main looper is idled for up to six seconds
 * until that activity starts another one. The screen's visible texts are then printed and its
 * decor view is drawn into a PNG named by step number and class. Optional system properties store
 * a login before start. collect walks the view tree depth-first and skips a view that is not
 * visible together with its children.
 */
package com.tordalia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.Backend;

/**
 * The start command (README): boots the app from its launcher with the backend replacement running, follows the
 * screens the app opens by itself, prints each one's visible texts and writes a screenshot of it to target/screens/.
 * With -Dstart.user and -Dstart.password a login is stored first, as after an earlier session.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend.start();
		String user = System.getProperty("start.user");
		if (user != null) {
			UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", user)
			        .putString("password", System.getProperty("start.password", "")).commit();
		}
		// Old screenshots are deleted first so the folder holds only this run's screens.
		File dir = new File("target/screens");
		dir.mkdirs();
		for (File old : dir.listFiles())
			old.delete();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
		for (int n = 1; intent != null && n <= 5; n++) {
			// The class is resolved from the intent's component name, so whatever activity the
			// previous screen started can be built.
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
			        .setup().get();
			// Cleared so that the walk ends when this screen opens nothing within six seconds.
			intent = null;
			for (long end = System.currentTimeMillis() + 6000; intent == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
				shadowOf(Looper.getMainLooper()).idle();
				intent = shadowOf(activity).getNextStartedActivity();
			}
			View decor = activity.getWindow().getDecorView();
			List<String> texts = new ArrayList<String>();
			collect(decor, texts);
			String name = activity.getClass().getSimpleName();
			System.out.println("== screen " + n + ": " + name + "\n" + String.join(" | ", texts));
			// Clamped to at least 1 because createBitmap rejects a zero width or height, which a
			// decor view that was never laid out would report.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + name + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	private static void collect(View view, List<String> texts) {
		// A hidden parent hides its children too, so the whole subtree is skipped.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
