/*
 * Holds a list of insurance entries, each with type, status, start time and due time as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class VehicleInsuranceListBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public List<Insurance> dataList;
    }

    public static class Insurance {
        public String insuranceType;
        public String status;
        public String startTime;
        public String dueTime;
    }
}
