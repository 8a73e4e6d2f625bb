/*
 * Lazily created single instance that reuses one Toast, so a new message replaces the text and
 * duration of the current toast instead of queueing another. The Toast is built from the
 * application context on first use.
 */
package com.tordalia.app.ui.view.model;

import android.content.Context;
import android.widget.Toast;

public class CToast {
	public static CToast instance;
	private Toast toast;
	
	private CToast() {
	}
	
	public static CToast getInstance(){
		if(instance == null){
			instance = new CToast();
		}
		return instance;
	}
	
	public void show(Context context, String msg) {
		show(context, msg,Toast.LENGTH_SHORT);
	}

	public void show(Context context, String msg, int duration) {
		if (toast != null) {
			toast.setText(msg);
			toast.setDuration(duration);
		} else {
			toast = Toast.makeText(context.getApplicationContext(), msg,
					duration);
		}

		toast.show();
	}
}
