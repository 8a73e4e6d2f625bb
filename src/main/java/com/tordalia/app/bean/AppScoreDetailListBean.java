/*
 * Data holder whose detail lists score entries, each with a type code, date, amount, resulting
 * score and note, in the same shape as AppGoldDetailListBean.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class AppScoreDetailListBean extends OFBaseBean {
	 public static class Data {
		 /**
		  * 1-充值
2-消费
3-活动
4-失效
		  */
		    public String scoreType;
		    public String date;
		    public String amount;
		    public String newScore;
		    public String note;
	    }
	    public static class Detail {
	    	public List<com.tordalia.app.bean.AppScoreDetailListBean.Data> dataList;
	    }
	    public Detail detail;
}
