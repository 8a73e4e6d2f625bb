/*
 * Describes one proposal under detail with vehicle and owner data plus two BIOrCI blocks, BI and
 * CI, that share one layout.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class VehicleProposalDetailBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public String vehicleId;
        public String lpno;
        public String businessId;
        public String frameNo;
        public String engineNo;
        public String identifyNumber;
        public String insuredAddress;
        public BIOrCI BI;
        public BIOrCI CI;
    }

    /**
     * Its kindList reuses VehiclePolicyDetailBean.KindList, so changing that class changes both
     * beans.
     */
    public static class BIOrCI {
        public String carOwner;
        public String comName;
        public String endDate;
        public String endHour;
        public String insuredName;
        public String proposalNo;
        /**
         * riskCode is a string; its value tells the two blocks apart.
         */
        public String riskCode;// 1:商业险 0:交强险
        public String startDate;
        public String startHour;
        public String sumPayTax;
        public String sumPremium;
        public List<VehiclePolicyDetailBean.KindList> kindList;
    }

}
