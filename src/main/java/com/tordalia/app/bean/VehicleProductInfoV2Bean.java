/*
 * Holds a list of product series, each with image, gallery count, names, id, level, logo, price
 * range and displacement text as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class VehicleProductInfoV2Bean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public ArrayList<SeriesInfo> dataList;
    }

    public static class SeriesInfo {
        public String imageUrl;
        public String galleryCount;
        public String parentName;
        public String name;
        public String id;
        public String level;
        public String logopath;
        public String priceRange;
        /**
         * A single string, not a list, despite the name.
         */
        public String displacementList;
    }

}
