/*
 * Tracks a navigation task: a status, three time strings, and the sender and receiver positions
 * both at init and now, each as longitude and latitude strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class NavigateTaskPositionBean extends OFBaseBean {
	public NavigateFromToBean detail;
	public class NavigateFromToBean {
		public String status; 
		public String startTime;
		public String endTime;
		public String initTime;
		public FormToPositionBean init;
		public FormToPositionBean current;
	}
	
	public class FormToPositionBean {
		public Position sender;
		public Position receiver;
	}
	
	public class Position{
		public String longitude;
		public String latitude;
	}
}
