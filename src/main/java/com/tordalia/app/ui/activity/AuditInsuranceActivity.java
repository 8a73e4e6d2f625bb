/*
 * Shows the audit-insurance layout; initView and setListenter run after setContentView, and both
 * have empty bodies.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.base.BaseActivtiy;

public class AuditInsuranceActivity extends BaseActivtiy {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_audit_insurance);
		initView();
		setListenter();
	}

	private void initView() {

	}

	private void setListenter() {
	}
}
