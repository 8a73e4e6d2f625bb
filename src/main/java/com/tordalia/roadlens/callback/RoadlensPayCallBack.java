package com.tordalia.roadlens.callback;

/**
 * Outcome of a payment made through RoadLensPayInterface.
 */
public interface RoadlensPayCallBack {
	void roadlensPaySuccess(String result);

	void roadlensPayFailture(String result);

	/**
	 * Cancel carries no result, unlike success and failure.
	 */
	void roadlensPayCancel();
}
