/*
 * Parameterless click callback for a car action button.
 */
package com.tordalia.app.ui.widget;

public interface IActionCarBtn {
	public void onClick();
}
