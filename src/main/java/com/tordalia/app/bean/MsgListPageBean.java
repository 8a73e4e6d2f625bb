/*
 * Holds a message list page's data: detail wraps msgList, and each MsgItem carries a message's
 * text, type, time and ids as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * 
 * 信息列表界面信息实体
 * 
 */
public class MsgListPageBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public ArrayList<MsgItem> msgList;
	}

	public static class MsgItem {
		public String objId;
		public String vid;
		public String msgType;
		public String msg;
		public String time;
		public String relationId;// 救援信息详情需要的，传给详情界面
		public String recUid;// 救援信息详情需要的，传给详情界面
	}

}
