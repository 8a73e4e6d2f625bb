/*
 * Holds average fuel, fuel cost, fuel and mileage totals as strings, plus a list of RoadSegItem
 * segments, under detail.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class TrackSegmentListWithTimeBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public String averageFuel;
        public String fuelCost;
        public String totalFuelAge;
        public String totalMileAge;
        public ArrayList<RoadSegItem> segList;
    }
}
