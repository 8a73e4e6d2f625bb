/*
 * Holds fuel cost, average fuel, mileage and fuel totals, duration and average speed as strings
 * under detail.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class VehicleFuelAna4dayBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public String fuelCost;
        public String averageFuel;
        public String totalMileAge;
        public String totalFuelAge;
        public String duration;
        public String averageSpeed;
    }
}
