package evvirel.commons.ui.swipyrefresh;

/**
 * The edge a SwipyRefreshLayout was pulled from: TOP to refresh, BOTTOM to load more.
 */
public enum SwipyRefreshLayoutDirection {
	/**
	 * The direction also decides at which edge the spinner is laid out.
	 */
	TOP, BOTTOM
}
