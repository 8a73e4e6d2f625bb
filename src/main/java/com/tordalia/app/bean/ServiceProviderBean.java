/*
 * Describes one service provider under detail: contact details, location, rating figures, office
 * hours, service arrays and a list of ThirdPartyService entries.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class ServiceProviderBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public String address;
        public String cityId;
        public String collectStatus;
        public String contact;
        public String corpId;
        public String deptId;
        public String desc;
        public String email;

        public String evaluate;
        public String evaluateScore;
        public String evaluateTimes;
        public String latitude;
        public String logo;
        public String longitude;
        public String officeTime;
        public String phone;
        /**
         * Plain arrays, so their length is fixed once assigned.
         */
        public String[] serviceNames;
        public String[] servicePoints;
        public String[] serviceTypeRange;
        /**
         * Elements are ThirdPartyService records holding provider id, service type and two URLs.
         */
        public List<ThirdPartyService> thirdPartyServiceTypes;
        public String providerName;
        public String regionId;
        public String userId;

        public String username;

    }
}
