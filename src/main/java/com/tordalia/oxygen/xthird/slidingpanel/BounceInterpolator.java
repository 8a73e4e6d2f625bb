/*
 * Maps animation progress from 0 to 1 onto a bouncing curve. out is a four-piece parabola. in
 * mirrors it as 1 - out(1 - t). Any type other than IN or OUT runs in over the first half of the
 * time and out over the second half.
 */
package com.tordalia.oxygen.xthird.slidingpanel;

import android.view.animation.Interpolator;

/**
 * 弹跳插值器, OUT 为到达终点后回弹几次
 */
public class BounceInterpolator implements Interpolator {

	private EasingType.Type type;

	public BounceInterpolator(EasingType.Type type) {
		this.type = type;
	}

	@Override
	public float getInterpolation(float t) {
		if (type == EasingType.Type.IN) {
			return in(t);
		} else if (type == EasingType.Type.OUT) {
			return out(t);
		}
		// At t = 0.5 this gives out(0) / 2 + 0.5 = 0.5, so the two halves meet in the middle.
		return t < 0.5f ? in(t * 2) / 2 : out(t * 2 - 1) / 2 + 0.5f;
	}

	private float in(float t) {
		return 1 - out(1 - t);
	}

	private float out(float t) {
		if (t < 1 / 2.75f) {
			return 7.5625f * t * t;
		} else if (t < 2 / 2.75f) {
			t -= 1.5f / 2.75f;
			return 7.5625f * t * t + 0.75f;
		} else if (t < 2.5f / 2.75f) {
			t -= 2.25f / 2.75f;
			return 7.5625f * t * t + 0.9375f;
		} else {
			// At t = 1 the shifted t is about 0.04545, which gives 0.015625 + 0.984375 = 1, so the
			// animation ends on its target.
			t -= 2.625f / 2.75f;
			return 7.5625f * t * t + 0.984375f;
		}
	}
}
