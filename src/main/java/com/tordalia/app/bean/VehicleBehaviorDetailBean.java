/*
 * Holds a driving score and counts for four behaviour kinds as strings, plus a list of events,
 * each with type, start time and start coordinates.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class VehicleBehaviorDetailBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public String drivingAveScore;
        public String hAccelerateTimes;
        public String hBrakeTimes;
        public String hDecelerateTimes;
        public String hSwerveTimes;
        public ArrayList<VehicleBehaviorDetail> dataList;
    }

    public static class VehicleBehaviorDetail {
        public String behaviorType;
        public String startTime;
        /**
         * Event coordinates are doubles, unlike the string summary fields.
         */
        public double startLatitude;
        public double startLongitude;
    }
}
