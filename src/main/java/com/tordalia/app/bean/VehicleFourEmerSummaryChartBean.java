/*
 * Holds per-day counts of braking, rapid acceleration, rapid deceleration and turns for one
 * vehicle, with its picture and plate, under detail.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class VehicleFourEmerSummaryChartBean extends OFBaseBean {
    public VehicleFourEmer detail;

    public class VehicleFourEmer {
        public String pic;
        public String vehiclePlateNo;
        public String vehicleId;
        public List<FourEmerData> dayList;

        /**
         * Argument order differs from field order: vehicleId comes first, then pic and plate; all
         * are Strings, so swapped arguments still compile. The list reference is stored as given.
         */
        public VehicleFourEmer(String vehicleId, String pic, String vehiclePlateNo, List<FourEmerData> dayList) {
            this.vehicleId = vehicleId;
            this.pic = pic;
            this.vehiclePlateNo = vehiclePlateNo;
            this.dayList = dayList;
        }
    }

    public class FourEmerData {
        public String brakeNum;
        public String day;
        public String rapidAccNum;
        public String rapidDecNum;
        public String turnNum;
    }

}
