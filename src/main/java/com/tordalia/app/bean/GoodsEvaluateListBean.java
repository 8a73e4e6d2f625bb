/*
 * Lists evaluations of goods in detail.dataList, each with a reviewer name and picture, a score, a
 * description and a record time.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class GoodsEvaluateListBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public ArrayList<GoodsEvaluate> dataList;
	}

	public static class GoodsEvaluate {
		public String vipPic;
		public String evaluateScore;
		public String name;
		public String evaluateDesc;
		public String recordTime;

	}
}
