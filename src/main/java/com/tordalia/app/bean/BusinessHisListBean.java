/*
 * Data holder whose detail lists business history records, each of which can turn its handleDate
 * text into a Date.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BusinessHisListBean extends OFBaseBean{

	/**
	 * Shared by every Business. SimpleDateFormat instances are not synchronized, so this one must
	 * not parse on two threads at once.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	public static class Business{
		public String content;
        public String objId;
        public String topic;
        public String type;
        public String cost;
        public String orderId;
        public String handleDate;
        /**
         * Parses the leading yyyy-MM-dd text of handleDate to midnight of that day in the default
         * time zone. A null or unparseable value falls back to the current time instead of
         * failing.
         */
        public Date getDate(){
        	Date date = null;
			try {
				if(handleDate == null){
					date = new Date();
				}else{
					date = FORMAT.parse(handleDate);
				}
			} catch (ParseException e) {
				e.printStackTrace();
				date = new Date();
			}
        	  return  date;
        }
	}
	public static class Detail {
		public List<Business> vehicleBusinessHisList;
	}
	
	public Detail detail;
	
}
