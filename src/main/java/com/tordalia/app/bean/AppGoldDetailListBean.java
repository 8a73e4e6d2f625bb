/*
 * Data holder whose detail lists gold balance entries, each with a type code, date, amount,
 * resulting balance and note, all kept as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class AppGoldDetailListBean extends OFBaseBean {
	 public static class Data {
		 /**
		  * 1-充值,
2-消费,
3-活动
		  */
		    public String goldType;
		    public String date;
		    public String amount;
		    public String newBlance;
		    public String note;
	    }
	    public static class Detail {
	    	public List<com.tordalia.app.bean.AppGoldDetailListBean.Data> dataList;
	    }
	    public Detail detail;
}
