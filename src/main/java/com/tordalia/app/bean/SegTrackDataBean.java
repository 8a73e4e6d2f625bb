/*
 * Holds a list of track points under detail, each with heading, coordinates, online, positioning
 * and service codes, speed and a time string.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class SegTrackDataBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public ArrayList<PointList> pointList;
    }

    /**
     * Each element describes one point, not a list.
     */
    public static class PointList {
        public int direction;
        public double latitude;
        public double longitude;
        public int onlineStatus;
        public int posMethod;
        public int serviceStatus;
        public int speed;
        public String time;
    }
}
