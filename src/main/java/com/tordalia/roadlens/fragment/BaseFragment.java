/*
 * Base for this app's fragments: keeps one Serializable payload in the fragment arguments and
 * offers helpers that open GenericActivity or GenericVerticalActivity with TITLE, TYPE and
 * optional DATA extras.
 */
package com.tordalia.roadlens.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tordalia.roadlens.GenericActivity;
import com.tordalia.roadlens.GenericVerticalActivity;

import java.io.Serializable;

import evvirel.commons.ui.fragment.GenericFragment;

public class BaseFragment extends GenericFragment {

	public void setSerializable(Serializable serializable) {
		// Reuses any existing arguments so other keys survive; the payload always goes under
		// SERIALIZABLE.
		Bundle args = getArguments();
		if (args == null) {
			args = new Bundle();
		}
		args.putSerializable("SERIALIZABLE", serializable);
		// Calls super directly to store the arguments.
		super.setArguments(args);
	}

	public Serializable getSerializable() {
		Bundle args = getArguments();
		// Null when no arguments were set or nothing was stored under the key.
		return args != null ? args.getSerializable("SERIALIZABLE") : null;
	}

	public void startActivity(String title, String type, Serializable data) {
		startActivity(getActivity(), title, type, data);
	}

	public void startActivityForResult(int requestCode, String title, String type, Serializable data) {
		startActivityForResult(getActivity(), requestCode, title, type, data);
	}

	/**
	 * Adds NEW_TASK so a non-activity context can start the screen; null data leaves DATA out
	 * instead of storing a null extra.
	 */
	public static void startActivity(Context context, String title, String type, Serializable data) {
		Intent i = new Intent(context, GenericActivity.class);
		i.putExtra("TITLE", title);
		i.putExtra("TYPE", type);
		if (data != null) {
			i.putExtra("DATA", data);
		}
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * Needs an Activity to receive the result and skips NEW_TASK, which would keep the result from
	 * reaching the caller.
	 */
	public static void startActivityForResult(Activity context, int requestCode, String title, String type, Serializable data) {
		Intent i = new Intent(context, GenericActivity.class);
		i.putExtra("TITLE", title);
		i.putExtra("TYPE", type);
		if (data != null) {
			i.putExtra("DATA", data);
		}
		context.startActivityForResult(i, requestCode);
	}
	/**
	 * Same extras as startActivity, but opens GenericVerticalActivity.
	 */
	public static void startVerticalActivity(Context context, String title, String type, Serializable data) {
		Intent i = new Intent(context, GenericVerticalActivity.class);
		i.putExtra("TITLE", title);
		i.putExtra("TYPE", type);
		if (data != null) {
			i.putExtra("DATA", data);
		}
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
	public static void startVerticalActivityForResult(Activity context, int requestCode, String title, String type, Serializable data) {
		Intent i = new Intent(context, GenericVerticalActivity.class);
		i.putExtra("TITLE", title);
		i.putExtra("TYPE", type);
		if (data != null) {
			i.putExtra("DATA", data);
		}
		context.startActivityForResult(i, requestCode);
	}
}
