/*
 * Holds business history entries and a totalCost under detail; each entry records type, date,
 * place, cost, store, text and order id as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class VehicleBusinessHisListBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public ArrayList<VehicleBusinessInfo> vehicleBusinessHisList;
        /**
         * Arrives as its own value; nothing here sums the entries' cost fields into it.
         */
        public String totalCost;
    }

    public static class VehicleBusinessInfo {
        public String objId;
        public String recId;
        public String type;// 1: 油卡充值 2 : 保养 3 : 维修
        public String handleDate;
        public String longitude;
        public String latitude;
        public String address;
        public String cost;
        public String storeName;
        public String topic;
        public String content;
        public String orderId;
        public String artificial;// 1有工人成本 0无工人成本
        public String storeId;// 商家或者第三方id
    }

}
