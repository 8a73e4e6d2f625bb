package com.tordalia.app.utils;

import com.tordalia.app.bean.SecondHandCarBean;

/**
 * The second-hand car shown by the host activity, read by its detail fragments.
 */
public interface SecondHandCarData {
	public SecondHandCarBean getSecondHandCarData();

	public void setSecondHandCarData(SecondHandCarBean carBean);
}
