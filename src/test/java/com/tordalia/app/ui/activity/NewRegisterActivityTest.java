package com.tordalia.app.ui.activity;

import android.widget.EditText;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** U6: the older registration form picks the city the phone is in from the backend's city tree. */
@RunWith(RobolectricTestRunner.class)
public class NewRegisterActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
		System.setProperty("amap.location", "30.7486,120.7560");
		System.setProperty("amap.location.city", "嘉兴市");
	}

	@AfterClass
	public static void noPosition() {
		System.clearProperty("amap.location");
		System.clearProperty("amap.location.city");
	}

	@Test
	public void cityComesFromThePosition() throws Exception {
		final EditText city = (EditText) Robolectric.buildActivity(NewRegisterActivity.class).setup().get().findViewById(R.id.et_slect_city);
		Await.until(() -> "嘉兴市".equals(city.getText().toString()));
	}
}
