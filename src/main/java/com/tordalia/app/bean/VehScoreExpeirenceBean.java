/*
 * Holds dated pairs of driving score and experience value under detail; the getters parse the
 * string values into Double.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class VehScoreExpeirenceBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public ArrayList<VehScoreExpeirence> dataList;
    }

    public static class VehScoreExpeirence {
        public String date;
        public String drivingAveScore;
        public String experienceValue;

        /**
         * Uses Double.parseDouble: "85.5" gives 85.5; an empty or null value throws, and nothing
         * here catches it.
         */
        public Double getDrivingAveScore() {
            return Double.parseDouble(drivingAveScore);
        }

        public Double getExperienceValue() {
            return Double.parseDouble(experienceValue);
        }
    }
}
