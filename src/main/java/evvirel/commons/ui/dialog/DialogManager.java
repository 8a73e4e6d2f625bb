package evvirel.commons.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Shows plain alert dialogs.
 */
public final class DialogManager {

	private DialogManager() {
	}

	/**
	 * Shows an alert whose buttons are, in order, positive, negative and neutral (up to three), all
	 * reporting to listener; returns the dialog, already shown.
	 */
	public static Dialog showAlertDialog(Activity activity, String title, String message, String[] buttons,
			DialogInterface.OnClickListener listener, boolean cancelable, boolean canceledOnTouchOutside) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
		// Null or empty buttons give an alert without buttons; entries past the third are ignored.
		if(buttons != null) {
			if(buttons.length > 0) {
				builder.setPositiveButton(buttons[0], listener);
			}
			if(buttons.length > 1) {
				builder.setNegativeButton(buttons[1], listener);
			}
			if(buttons.length > 2) {
				builder.setNeutralButton(buttons[2], listener);
			}
		}
		AlertDialog dialog = builder.create();
		// setCanceledOnTouchOutside(true) also makes a dialog cancelable, so setCancelable runs
		// after it and has the last word.
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	/**
	 * As above, with string resources.
	 */
	public static Dialog showAlertDialog(Activity activity, int titleId, int messageId, int[] buttonIds,
			DialogInterface.OnClickListener listener, boolean cancelable, boolean canceledOnTouchOutside) {
		String[] buttons = null;
		if(buttonIds != null) {
			buttons = new String[buttonIds.length];
			for(int i = 0; i < buttonIds.length; i++) {
				// Every id must name a string resource, or getString throws.
				buttons[i] = activity.getString(buttonIds[i]);
			}
		}
		return showAlertDialog(activity, activity.getString(titleId), activity.getString(messageId), buttons, listener,
				cancelable, canceledOnTouchOutside);
	}

}
