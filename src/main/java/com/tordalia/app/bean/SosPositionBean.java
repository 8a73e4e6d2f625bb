/*
 * Describes one department as a flat set of strings under detail: address, contacts, parent link,
 * coordinates, duty hours, several phone numbers and distance.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class SosPositionBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public String address;
        public String cityId;
        public String contactPerson;
        public String contactPersonMail;
        public String contactPersonPhone;
        public String corpId;
        public String deptId;
        public String deptName;
        public String deptNote;
        /**
         * Display order is a string, so sorting by it compares text: "10" comes before "9" unless
         * parsed.
         */
        public String displayOrder;
        public String isauthstore;
        public String isDirect;
        public String jxpiccBelongCode;
        public String latitude;
        public String longitude;
        public String ondutyTime;
        public String offdutyTime;
        public String parentId;
        public String parentName;
        public String picUrl;
        public String routeNote;
        public String supportGold;
        /**
         * Several separate phone fields are kept; each may be set independently of the others.
         */
        public String rescuePhone;
        public String salePhone;
        public String servicePhone;
        public String fixphone;
        public String afterSalePhone;
        public String distance;
    }

}
