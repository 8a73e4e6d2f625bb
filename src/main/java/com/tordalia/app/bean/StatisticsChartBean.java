/*
 * Holds fuel and mileage totals for one vehicle plus a per-day list, all as strings; the getters
 * parse those strings into Double, so each getter depends on its field holding a number.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class StatisticsChartBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public String fuel;
        public String dayFuel;
        public String mile;
        public String dayMile;
        public String hKMFuel;
        public String fuelCost;
        public String time;
        public String pic;
        public String vehiclePlateNo;
        public String vehicleId;// [车辆ID],
        public ArrayList<StatisticsChart> dayList;

        /**
         * Each getter calls Double.parseDouble and autoboxes: "12.5" gives 12.5, " 3 " gives 3.0
         * since surrounding whitespace is ignored, "" throws NumberFormatException and null throws
         * NullPointerException; nothing is caught, so the caller sees the exception.
         */
        public Double getDayMile() {
            return Double.parseDouble(dayMile);
        }

        public Double getFuel() {
            return Double.parseDouble(fuel);
        }

        public Double getDayFuel() {
            return Double.parseDouble(dayFuel);
        }

        public Double getFuelCost() {
            return Double.parseDouble(fuelCost);
        }

        /**
         * Reads the field hKMFuel; only the getter name capitalises its first letter.
         */
        public Double getHKMFuel() {
            return Double.parseDouble(hKMFuel);
        }

        public Double getMile() {
            return Double.parseDouble(mile);
        }
    }

    public static class StatisticsChart {
        public String day;
        public String dayFuel;
        public String dayMile;
        public String fuelCost;
        public String time;
        public String hKMFuel;

        /**
         * Same parsing and failure rules as the Detail getters, applied per day entry.
         */
        public Double getDayFuel() {
            return Double.parseDouble(dayFuel);
        }

        public Double getDayMile() {
            return Double.parseDouble(dayMile);
        }

        public Double getHKMFuel() {
            return Double.parseDouble(hKMFuel);
        }

        public Double getFuelCost() {
            return Double.parseDouble(fuelCost);
        }
    }
}
