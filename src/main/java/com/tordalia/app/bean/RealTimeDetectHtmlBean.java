/*
 * Holds tableData and metaTitle as raw, untyped ArrayLists, so their elements need casts; posTime
 * comes as a string.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class RealTimeDetectHtmlBean extends OFBaseBean{

	public Detail detail;
	
	public static class Detail{
		public ArrayList tableData;
		public ArrayList metaTitle;
		public String posTime;
	}
}
