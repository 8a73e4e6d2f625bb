/*
 * Computes the duration of the idle close-up animation from position and velocity.
 */
package com.tordalia.app.headertab;

public interface CloseUpIdleAnimationTime {

	/**
	 * 返回idle是的animation时间,不能为负数
	 */
	public long compute(ScrollableLayout layout, int currY, int finalY, int velY);

}
