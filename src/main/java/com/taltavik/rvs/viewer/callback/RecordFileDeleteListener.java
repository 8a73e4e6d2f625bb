/*
 * Reports whether the delete request reqId succeeded.
 */
package com.taltavik.rvs.viewer.callback;

public interface RecordFileDeleteListener {
	void onFileDeleteStatus(long reqId, boolean isSuccess);
}
