/*
 * Describes one danger report under detail: person, plate, status code, address, times,
 * coordinates, description and photo data.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class VehicleDangerDetailBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public String insuranceId;// 保险ID
        public String lpno;
        public String realName;
        public String mobilePhone;
        public int status;// 报险状态(0 已通知 1已处理 2 已到达 3已驶离 4 已撤销)
        public String address;// <地址>
        public String dangerTime;// <报险时间>
        public double longitude;
        public double latitude;
        /**
         * Named detail like the outer field, so the description is reached as bean.detail.detail.
         */
        public String detail;// <描述>
        /**
         * One string that callers must parse before using its items.
         */
        public String photoUrls;
        /*
         * 图片json数组（url+height+width的json对象）,json数组包含3个参数,url:图片地址,height:图片高,width:图片宽
         */

        public String reportTime;
        public String occurTime;
    }
}
