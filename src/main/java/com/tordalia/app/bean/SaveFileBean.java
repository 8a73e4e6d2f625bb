/*
 * Holds a single fileUrl string under detail and has no other fields.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * 
 * 对账记录
 */
public class SaveFileBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String fileUrl;
	}
}
