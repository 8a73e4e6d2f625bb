/*
 * Holds a list of tracked objects with current and last positions, speeds and directions;
 * getposDirection turns the string posDirection into an int.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class ServiceObjsRealTrackBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public ArrayList<Track> objList;
    }

    public static class Track {
        public int invisibleStatus;
        public int ispublic;
        public double lastLatitude;
        public double lastLongitude;
        public int lastPosDirection;
        public int lastPosSpeed;
        public String lastPosTime;
        public double latitude;
        public double longitude;
        public int onlineStatus;
        public String posDirection;
        public String posSpeed;

        public String posTime;

        /**
         * Parses posDirection with Integer.parseInt: "90" gives 90, while a null, empty or
         * non-integer value such as "12.5" throws NumberFormatException, which is printed and
         * yields 0.
         */
        public int getposDirection() {
            int pos = 0;
            try {
                pos = Integer.parseInt(posDirection);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return pos;
        }
    }

}
