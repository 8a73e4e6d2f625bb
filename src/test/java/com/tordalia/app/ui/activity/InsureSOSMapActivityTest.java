/*
 * Checks SOS reporting and the rescue screens for the signed-in Member. The report test waits for
 * the form to fill in its case time, submits at the car's position, and waits for the push text
 * saying a surveyor has set out. It then opens the tracking screen directly and checks that the
 * text shows a distance or an arrival. The other test checks the member's store on the rescue
 * list.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/** An accident reported at the car's place sends a surveyor, whose way there the tracking screen follows. */
@RunWith(RobolectricTestRunner.class)
public class InsureSOSMapActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void reportSendsASurveyor() throws Exception {
		Member.signIn();
		final InsureSOSMapActivity report = Robolectric.buildActivity(InsureSOSMapActivity.class).setup().get();
		// A non-empty case time shows that the form has finished loading, before the position
		// button and submit are pressed.
		Await.until(() -> ((TextView) report.findViewById(R.id.et_caseTime)).getText().length() > 0);
		report.findViewById(R.id.locationbtn).performClick();
		report.findViewById(R.id.actionbar_rigth_btn).performClick();
		final TextView push = (TextView) report.findViewById(R.id.rescuepush);
		Await.until(() -> push.getVisibility() == View.VISIBLE && push.getText().toString().contains("查勘员已出发"));
		// The tracking screen is built from its own intent with resuceType 2, not from one the
		// report screen started.
		Intent track = new Intent(RuntimeEnvironment.getApplication(), SosTrackMapActivity.class).putExtra("resuceType", 2);
		final TextView info = (TextView) Robolectric.buildActivity(SosTrackMapActivity.class, track).setup().get().findViewById(R.id.trackinfo);
		Await.until(() -> info.getText().toString().contains("救援车辆"));
		// Accepts either a distance such as 距您3.5公里 or 到达; the text is also passed as the
		// assertion message.
		assertTrue(info.getText().toString(), info.getText().toString().matches(".*(距您[\\d.]+公里|到达).*"));
	}

	@Test
	public void rescueListShowsTheMembersStore() throws Exception {
		Member.signIn();
		final SosPositionListActivity rescue = Robolectric.buildActivity(SosPositionListActivity.class).setup().get();
		// The 4S section is shown only after the member's store has loaded.
		Await.until(() -> rescue.findViewById(R.id.sos4s).getVisibility() == View.VISIBLE);
		assertEquals("南湖营业部", ((TextView) rescue.findViewById(R.id.sos_name)).getText().toString());
	}
}
