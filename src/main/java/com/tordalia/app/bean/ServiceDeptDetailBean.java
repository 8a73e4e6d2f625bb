/*
 * Holds one department's id, name, phone, address, note and type as strings under detail.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class ServiceDeptDetailBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public String deptId;// 商家ID
        public String deptName;
        public String contactPhone;
        public String address;
        public String note;
        /**
         * A String, so compare its values with equals.
         */
        public String type;//1:直营 2:第三方

    }
}
