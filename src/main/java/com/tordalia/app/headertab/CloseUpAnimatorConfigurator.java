/*
 * Callback that adjusts a close-up ObjectAnimator before it is used.
 */
package com.tordalia.app.headertab;

import android.animation.ObjectAnimator;

public interface CloseUpAnimatorConfigurator {
	void configure(ObjectAnimator animator);
}
