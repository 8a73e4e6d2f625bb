/*
 * Menu screen that opens either the complaint form or the suggestion form. Both row listeners
 * reuse one Intent created in setListenter and retarget it with setClass just before each
 * startActivity. The Intent carries no extras; only its target class changes.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.base.BaseActivtiy;

public class PICCComplaintsSuggestionsActivity extends BaseActivtiy {

	private RelativeLayout complaints_rl, suggestions_rl;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_complaints_suggestions);
		setTitles("投诉建议");
		initView();
		setListenter();
	}

	private void initView() {
		complaints_rl = (RelativeLayout) findViewById(R.id.complaints_rl);
		suggestions_rl = (RelativeLayout) findViewById(R.id.suggestions_rl);
	}

	private void setListenter() {
		// Created once here, before either row can be tapped; each click only resets its target
		// class.
		intent = new Intent();
		complaints_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.setClass(PICCComplaintsSuggestionsActivity.this, PICCComplaintsActivity.class);
				startActivity(intent);
			}
		});

		suggestions_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.setClass(PICCComplaintsSuggestionsActivity.this, PICCSuggestionsActivity.class);
				startActivity(intent);
			}
		});
	}
}
