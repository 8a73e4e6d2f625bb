/*
 * Policy menu screen with two text entries, each opening a separate policy list screen through a
 * plain Intent with no extras.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.base.BaseActivtiy;

public class PolicyActivity extends BaseActivtiy {
	private TextView tv_poc;
	private TextView tv_hisPoc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policy);
		setTitles("保单");
		initView();
	}

	private void initView() {
		tv_poc = (TextView) findViewById(R.id.tv_poc);
		
		tv_hisPoc = (TextView) findViewById(R.id.tv_hisPoc);
		// Tapping tv_poc opens MyPolicyActivity; nothing is returned to this screen.
		tv_poc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PolicyActivity.this, MyPolicyActivity.class);
				startActivity(intent);
			}
		});
		// Tapping tv_hisPoc opens MyVehiclePolicyActivity in the same way.
		tv_hisPoc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PolicyActivity.this, MyVehiclePolicyActivity.class);
				startActivity(intent);
			}
		});
	}
}
