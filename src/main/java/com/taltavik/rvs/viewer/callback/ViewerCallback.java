/*
 * Reports login state, progress and LoginError, and separately the local CID.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;

public interface ViewerCallback {
	void onLoginResult(LoginState loginState, int authProgress, LoginError loginError);

	void onUpdateCID(long localCID);
}
