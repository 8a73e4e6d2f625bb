/*
 * Applies a fixed interpolator to each close-up animator it configures.
 */
package com.tordalia.app.headertab;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.animation.Interpolator;

public class InterpolatorCloseUpAnimatorConfigurator implements CloseUpAnimatorConfigurator {

	private final Interpolator mInterpolator;

	public InterpolatorCloseUpAnimatorConfigurator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	@SuppressLint("NewApi")
	@Override
	public void configure(ObjectAnimator animator) {
		// The same interpolator instance is given to every animator passed in.
		animator.setInterpolator(mInterpolator);
	}
}
