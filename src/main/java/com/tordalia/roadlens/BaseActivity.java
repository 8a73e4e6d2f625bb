package com.tordalia.roadlens;

import android.os.Bundle;
import evvirel.commons.ui.GenericAppCompatActivity;

/**
 * Base of the dashcam activities; each one is kept in RoadLensActivityStack while it lives, so
 * they can all be closed together.
 */
public class BaseActivity extends GenericAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered after super.onCreate; the stack gets it back in onDestroy, before
		// super.onDestroy runs.
		RoadLensActivityStack.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		RoadLensActivityStack.getInstance().finishActivity(this);
		super.onDestroy();
	}
}
