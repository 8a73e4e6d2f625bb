/*
 * Shows the custom_emissions layout in a centered dialog window with no dimming behind it and a
 * zoom animation; it holds no logic beyond this window setup.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ixmerio.jiaxingrenbaoapp.R;

public class EmissionWriteDialog extends Dialog{

	public EmissionWriteDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		setContentView(R.layout.custom_emissions);
		
		Window w = getWindow();
		w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams wl = w.getAttributes();
		wl.gravity = Gravity.CENTER;
		w.setAttributes(wl);
		w.setWindowAnimations(R.style.AlertDialogAnimationZoom);
	}
}
