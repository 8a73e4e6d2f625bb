package com.tordalia.oxygen.xthird.slidingpanel;

/**
 * 缓动方式
 */
public class EasingType {
	/**
	 * BounceInterpolator treats any value other than IN and OUT, including null, as INOUT.
	 */
	public enum Type {
		/** 开始时缓动 */
		IN,
		/** 结束时缓动 */
		OUT,
		/** 开始和结束都缓动 */
		INOUT
	}
}
