/*
 * Callback pair invoked when a popup is shown and when hidden.
 */
package com.tordalia.app.popupbuttonlibrary.inter;

public interface PopupButtonListener {
	public void onShow();

	public void onHide();
}
