/*
 * Reuses FirstPageDataBean.GetWeatherAndWashIndex as its detail: a city and three days of Weather.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class GetWeatherAndWashIndexBean extends OFBaseBean {
	public FirstPageDataBean.GetWeatherAndWashIndex detail;
}
