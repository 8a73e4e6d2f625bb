/*
 * Lists booking history items; each item turns its status code into a string resource id and its
 * two date strings into Date objects.
 */
package com.tordalia.app.bean;

import android.text.TextUtils;

import com.tordalia.app.net.OFBaseBean;
import com.tordalia.oxygen.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OnlineBookingHisBean extends OFBaseBean {
	public Detail detail;

	/**
	 * These are static, so every Item shares one instance of each pattern: FORMAT reads bookDate
	 * and FORMAT2 reads serviceTime.
	 */
	private final static SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	private final static SimpleDateFormat FORMAT2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static class Detail {
		public ArrayList<Item> list;
	}

	public static class Item {
		public String logoPath;
		public String authName;
		public String bookDate;//(2014-01-01)
		public String serviceTime;//(2014-01-01 10:10:10)
		public String bookType;
		public String status;
		
		/**
		 * Returns a resource id, not text: "0", "1" and "2" map to subscribing, succeeded and
		 * failed, and anything else maps to other. A null status throws NullPointerException.
		 */
		public int getStatus() {
			if (status.equals("0")) {
				return R.string.subscribing;
			} else if (status.equals("1")) {
				return R.string.subscribe_succeed;
			} else if (status.equals("2")) {
				return R.string.subscribe_failed;
			}else 
				return R.string.other;

		}
		
		/**
		 * Never returns null: an empty bookDate and a parse failure both give the current time.
		 */
		public Date getDate(){
			Date date;
			try {
				if (TextUtils.isEmpty(bookDate)) {
					date = new Date();
				}else {
					date = FORMAT.parse(bookDate);
				}
			} catch (ParseException e) {
				e.printStackTrace();
				date = new Date();
			}
			return date;
		}
		
		/**
		 * Unlike getDate, this returns null for an empty or unparseable serviceTime.
		 */
		public Date getServiceTime(){
			Date date = null;
			try {
				if (!TextUtils.isEmpty(serviceTime)){
					date = FORMAT2.parse(serviceTime);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return date;
		}
	}
}
