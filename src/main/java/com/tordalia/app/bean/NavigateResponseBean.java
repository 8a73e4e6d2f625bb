/*
 * Wraps the single taskId string of a navigation response in detail.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class NavigateResponseBean extends OFBaseBean {
	public ResponseBean detail;
	public class ResponseBean {
		public String taskId;
	}
}
