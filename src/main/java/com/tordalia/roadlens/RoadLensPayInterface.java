package com.tordalia.roadlens;

import android.support.v4.app.FragmentActivity;

import com.tordalia.roadlens.callback.RoadlensPayCallBack;
import com.tordalia.roadlens.entity.PayInfo;

/**
 * Payment channel the host app hands to RoadLensManager.initRoadLensPay; it pays the order in
 * payInfo and reports through callBack.
 */
public interface RoadLensPayInterface {
	/**
	 * The outcome comes back through callBack as success with a result, failure with a result, or
	 * cancel.
	 */
	void roadlensPay(FragmentActivity activity, PayInfo payInfo, RoadlensPayCallBack callBack);
}
