/*
 * Callbacks for a configuration screen: friction changes, opening a dialog, launching an activity.
 */
package com.tordalia.app.headertab;

import android.content.Intent;

public interface ConfigurationFragmentCallbacks {
	/**
	 * 改变了pull friction触发
	 */
	void onFrictionChanged(float friction);

	void openDialog(float value);

	void openActivity(Intent intent);

}
