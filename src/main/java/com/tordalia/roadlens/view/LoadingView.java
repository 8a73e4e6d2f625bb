/*
 * Stacks loading, failure, empty and content views in one FrameLayout and shows one of them once a
 * set number of load results has been reported. Each call to toSuccess, toFailure or toEmpty
 * counts one result. Until the count reaches loadingCount, successes and failures are only
 * remembered, and the final view is chosen when the last result arrives. A remembered failure
 * beats a final success or empty result, and a remembered success beats a final empty result. Only
 * the loading view is visible at first.
 */
package com.tordalia.roadlens.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tordalia.roadlens.R;

public class LoadingView extends FrameLayout {
	private View loading = null;
	private View failure = null;
	private View empty = null;
	private View content = null;

	private int loadingCount;
	private int curLoadingCount = 0;
	private boolean success = false;
	private Runnable retry;

	/**
	 * loadingCount must be at least 1. The content view is added last, so it sits on top in the
	 * frame.
	 */
	public LoadingView(Context context, View content, int loadingCount) {
		super(context);
		if (loadingCount <= 0) {
			throw new IllegalArgumentException("loadingCount <= 0");
		}
		loading = LayoutInflater.from(context).inflate(R.layout.roadlens_loading,
				null);
		failure = LayoutInflater.from(context).inflate(
				R.layout.roadlens_failure, null);
		empty = LayoutInflater.from(context).inflate(
				R.layout.roadlens_empty, null);
		this.content = content;
		this.loadingCount = loadingCount;

		addView(loading);
		addView(failure);
		addView(empty);
		addView(content);
		failure.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
		content.setVisibility(View.GONE);
	}
	public LoadingView(Context context, int contentResId, int loadingCount) {
		this(context, LayoutInflater.from(context).inflate(contentResId, null), loadingCount);
	}

	public void toSuccess() {
		curLoadingCount++;
		// Once the count is already full, each further success shows the content directly. toEmpty
		// also takes this path when it hands over to toSuccess after a remembered success.
		if (curLoadingCount > loadingCount) {
			curLoadingCount = loadingCount;
			loading.setVisibility(View.GONE);
			failure.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
		} else if (curLoadingCount == loadingCount) {
			// Example with loadingCount 2: toFailure(r) stores r and counts 1. The following
			// toSuccess reaches 2 here and calls toFailure again, which shows the failure view
			// with r on its button.
			if (retry == null) {
				loading.setVisibility(View.GONE);
				failure.setVisibility(View.GONE);
				empty.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
			} else {
				toFailure(retry);
			}
		} else {
			// An early success only sets the flag, and the loading view stays visible until the
			// last result.
			success = true;
		}
	}

	public void toFailure(final Runnable retry) {
		if (retry == null) {
			throw new NullPointerException("retry == null");
		}
		curLoadingCount++;
		// A failure that fills the count shows the failure view at once, whatever came before.
		// Earlier failures only store their retry, and the most recent one stored is the one used.
		if (curLoadingCount >= loadingCount) {
			curLoadingCount = loadingCount;
			Button retryBtn = (Button) failure
					.findViewById(R.id.loadingview_retry);
			retryBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					retry.run();
				}
			});
			loading.setVisibility(View.GONE);
			failure.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			content.setVisibility(View.GONE);
		} else {
			this.retry = retry;
		}
	}

	public void toEmpty(final Runnable refresh) {
		toEmpty(null, refresh);
	}

	public void toEmpty(String emptyStr, final Runnable refresh) {
		curLoadingCount++;
		// After the count is full, any later toEmpty shows the empty view.
		if (curLoadingCount > loadingCount) {
			curLoadingCount = loadingCount;
			TextView emptyView = (TextView) empty
					.findViewById(R.id.loadingview_empty);
			Button refreshView = (Button) empty
					.findViewById(R.id.loadingview_refresh);
			// A null text keeps whatever text the empty layout already holds.
			if (emptyStr != null) {
				emptyView.setText(emptyStr);
			}
			refreshView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					refresh.run();
				}
			});
			loading.setVisibility(View.GONE);
			failure.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
			content.setVisibility(View.GONE);
		} else if (curLoadingCount == loadingCount) {
			if (retry == null) {
				if (success) {
					toSuccess();
				} else {
					TextView emptyView = (TextView) empty
							.findViewById(R.id.loadingview_empty);
					Button refreshView = (Button) empty
							.findViewById(R.id.loadingview_refresh);
					if (emptyStr != null) {
						emptyView.setText(emptyStr);
					}
					refreshView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							refresh.run();
						}
					});
					loading.setVisibility(View.GONE);
					failure.setVisibility(View.GONE);
					empty.setVisibility(View.VISIBLE);
					content.setVisibility(View.GONE);
				}
			} else {
				toFailure(retry);
			}
		}

	}

	public boolean isContentShowing() {
		// Any visibility other than GONE counts as showing.
		return content.getVisibility() != View.GONE;
	}
}
