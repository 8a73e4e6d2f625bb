/*
 * Shows a centred dialog without dimming the screen behind it, using a zoom window animation; the
 * content comes entirely from the pickedme_dialog layout.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ixmerio.jiaxingrenbaoapp.R;

public class PickedMeDialog extends Dialog {

	public PickedMeDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		setContentView(R.layout.pickedme_dialog);
		final Window w = getWindow();
		w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams wl = w.getAttributes();
		wl.gravity = Gravity.CENTER;
		w.setAttributes(wl);
		w.setWindowAnimations(R.style.AlertDialogAnimationZoom);
	}

}
