/*
 * Carries one marquee entry: its id, content, URL, and a frequency kept as a string.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class MarqueeInfoBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String marqueeFrequency;
		public String marqueeId;
		public String marqueeUrl;
		public String marqueeContent;
		
	}
}
