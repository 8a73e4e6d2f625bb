package com.tordalia.app.headertab;

/**
 * Decides where the layout settles between the close and open positions, once idle and after a
 * fling.
 */
public interface CloseUpAlgorithm {

	/**
	 * 返回空闲时的最后位置
	 * 
	 * @param layout
	 * @param close
	 * @param open
	 */
	public int getIdleFinalY(ScrollableLayout layout, int close, int open);

	/**
	 * 返回fling滑行的最后位置
	 * 
	 * @param layout
	 * @param reachTop
	 *            是否到达了closeUp位置
	 * @param velY
	 * @param close
	 * @param open
	 */
	public int getFlingFinalY(ScrollableLayout layout, boolean reachTop, int velY, int close, int open);
}
