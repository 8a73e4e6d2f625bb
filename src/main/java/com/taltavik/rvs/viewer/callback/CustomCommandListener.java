/*
 * NativeCommand routes both internal and user commands through this interface.
 */
package com.taltavik.rvs.viewer.callback;

public interface CustomCommandListener {
	void onCustomCommandListener(long remoteCID, int commandId, String command);
}
