/*
 * Describes one policy under detail: vehicle, parties, dates and hours, a premium total and a list
 * of coverage kinds.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class VehiclePolicyDetailBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public String vehicleId;
        public String lpno;
        public String riskCode;
        public String riskCodeName;
        public String policyNo;
        public String comName;
        public String insuredName;
        public String carOwner;
        public String frameNo;
        /**
         * Dates and hours are split into separate strings; combine both to get a full moment.
         */
        public String startDate;
        public String startHour;
        public String endDate;
        public String endHour;
        public String sumPremium;
        public List<KindList> kindList;
    }

    /**
     * Also used by VehicleProposalDetailBean.
     */
    public static class KindList {
        public String amount;
        public String kindCode;
        public String kindName;
        public String premium;
    }

}
