/*
 * Reports a status code for the command request with requestID.
 */
package com.taltavik.rvs.viewer.callback;

public interface CommandCallback {
	void onCmdRequestStatus(long requestID, int statusCode);
}
