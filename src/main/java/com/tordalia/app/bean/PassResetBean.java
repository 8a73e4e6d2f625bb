/*
 * Holds a msg string and a userId string under detail.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * 
 * 密码重置
 * 
 */
public class PassResetBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String msg;
		public String userId;
	}

}
