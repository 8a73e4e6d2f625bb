/*
 * Holds a list of organisations under detail, each with name, icon, address, coordinates, phone,
 * distance and description as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class SosOtherListBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public ArrayList<ResuceOrgList> resuceOrgList;
    }


    public static class ResuceOrgList {
        public String orgName;
        public String icon;
        public String orgAddress;
        public String longitude;
        public String latitude;
        public String phone;
        /**
         * Distance is a string; sort or compare only after parsing.
         */
        public String distance;
        public String desc;
    }
}
