/*
 * Shows a ViewPagerDetailFragment titled from the TITLE extra and fed the DATA extra, the same
 * keys BaseFragment's start helpers write.
 */
package com.tordalia.roadlens;

import android.os.Bundle;
import android.view.MenuItem;

import com.tordalia.roadlens.fragment.ViewPagerDetailFragment;

import java.io.Serializable;

public class VideoActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_video);
		String title = getIntent().getStringExtra("TITLE");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(title);

		Serializable data = getIntent().getSerializableExtra("DATA");

		ViewPagerDetailFragment frag = new ViewPagerDetailFragment();
		frag.setSerializable(data);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, frag).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Super runs first; the home arrow then closes this screen and forces true so the press
		// counts as handled.
		boolean val = super.onOptionsItemSelected(item);
		if (item.getItemId() == android.R.id.home) {
			finish();
			val = true;
		}
		return val;
	}
}
