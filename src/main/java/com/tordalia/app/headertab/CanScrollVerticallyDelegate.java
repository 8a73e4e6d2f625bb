/*
 * Lets a caller ask whether content can still scroll in a given vertical direction.
 */
package com.tordalia.app.headertab;

public interface CanScrollVerticallyDelegate {

	public boolean canScrollVertically(int direction);

}
