/*
 * Inflates a footer layout and switches it between a loading child and a failure child. It records
 * which one is shown, so callers can test it with isFailure. toFailure attaches the given retry
 * action to a click on the failure view and replaces any earlier action. toLoading leaves that
 * click listener in place.
 */
package com.tordalia.roadlens.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tordalia.roadlens.R;

public class FooterLoadingView {
	private boolean isFailure = false;
	private View view;
	private View loading;
	private View failure;
	

	public FooterLoadingView(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.footer_loading, null);
		loading = view.findViewById(R.id.loading);
		failure = view.findViewById(R.id.failure);
	}

	public View getView() {
		return view;
	}
	
	public void toLoading() {
		loading.setVisibility(View.VISIBLE);
		failure.setVisibility(View.GONE);
		isFailure = false;
	}
	public void toFailure (final Runnable retry) {
		loading.setVisibility(View.GONE);
		failure.setVisibility(View.VISIBLE);
		failure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The retry passed to toFailure is run on every click, so it has to be non-null.
				retry.run();
			}
		});
		isFailure = true;
	}
	
	public boolean isFailure(){
		return isFailure;
	}
}
