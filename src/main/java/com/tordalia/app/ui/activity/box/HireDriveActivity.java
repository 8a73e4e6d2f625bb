/*
 * Activity that only runs its base class's creation and sets no layout of its own.
 */
package com.tordalia.app.ui.activity.box;

import android.os.Bundle;

import com.tordalia.app.ui.base.BaseActivtiy;

public class HireDriveActivity extends BaseActivtiy {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
