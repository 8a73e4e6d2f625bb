/*
 * Lists search hits under detail.dataList; each DataBean pairs a user (userId, realName) with a
 * vehicle (vehicleId, lpno) and a status string.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class SearchUserOrVehBean extends OFBaseBean{
	
	public Detail detail;

    public static class Detail {
        public ArrayList<DataBean> dataList;
    }

    public static class DataBean {
        public String lpno;
        public String vehicleId;
        public String realName;
        public String userId;
        public String status;
    }
}
