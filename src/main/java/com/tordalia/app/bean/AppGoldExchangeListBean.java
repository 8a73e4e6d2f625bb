/*
 * Data holder whose detail lists exchanged goods with their cost, record time, status, mailing
 * details and evaluation.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class AppGoldExchangeListBean extends OFBaseBean {
	public static class Goods {
		public String goodsId;
		public String exchangeId;
		public String pic;
		public String goodsName;
		public String goodsDesc;
		public String address;
		public String cost;
		public String recordTime;
		public String status;
		public String isCollected;
		public String mailStyle;
		public String mailNo;
		public String evalScore;
		public String evaluate;
		
	}

	public static class Detail {
		public List<Goods> goods;
		
		/**
		 * True when goods is null or empty, so callers can test for no results without a separate
		 * null check.
		 */
		public boolean isNull(){
			if(goods == null || goods.size() == 0){
				return true;
			}
			return false;
		}
	}

	public Detail detail;
}
