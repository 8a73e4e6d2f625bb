/*
 * Quick-service menu in which each visible entry opens QrCodeDetailActivity with a flag extra.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.SettingItem;

public class QuickServiceActivity extends BaseActivtiy implements View.OnClickListener {
	private SettingItem washService;
	private SettingItem rescueService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_service);
		setTitles("快速服务");
		washService = (SettingItem) findViewById(R.id.washService);
		washService.setOnClickListener(this);
		rescueService = (SettingItem) findViewById(R.id.rescueService);
		// The rescue entry is hidden but keeps its listener, so onClick still has a branch for it.
		rescueService.setVisibility(View.GONE);
		rescueService.setOnClickListener(this);
	}
	@Override
	public void onClick(View sender) {
		// Entries are told apart by view id. The wash entry passes flag "1" and the rescue entry
		// passes flag "2" to the same QR screen.
		if (sender.getId()==washService.getId()) {
			Intent intent = new Intent(this, QrCodeDetailActivity.class);
			intent.putExtra("flag", "1");
			startActivity(intent);
		}else if (sender.getId()==rescueService.getId()) {
			Intent intent = new Intent(this, QrCodeDetailActivity.class);
			intent.putExtra("flag", "2");
			startActivity(intent);
		}
	}

}
