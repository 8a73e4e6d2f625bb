/*
 * Static helpers that inflate a layout resource into a dialog, show it immediately and return it
 * for the caller to fill in and dismiss.
 */
package com.tordalia.roadlens.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.tordalia.roadlens.R;

/**
 * @description 对话框显示帮助类
 *
 */
public class DialogHelper {

	public static AlertDialog showCustomAlertDialog(Context context, int contentViewId) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(contentViewId, null);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setView(view);
		dialog.show();
		dialog.setCancelable(true);

		LayoutInflater factory = LayoutInflater.from(context);
		view = factory.inflate(contentViewId, null);
		Window window = dialog.getWindow();
		// Done after show(), once the AlertDialog has built its own layout, so this second
		// inflated view replaces the window's whole content instead of sitting in the default
		// alert frame.
		window.setContentView(view);
		return dialog;
	}

	public static Dialog showCustomDialog(Context context, int contentViewId) {
		Dialog dialog = new Dialog(context, R.style.my_dialog_style);
		dialog.setContentView(contentViewId);
		dialog.show();
		return dialog;
	}
}
