/*
 * Holds a list of brands, each with id, sort tag, name and logo path as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class VehicleBrandInfoBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public ArrayList<BrandInfo> dataList;
    }

    public static class BrandInfo {
        public String id;
        public String sortTag;
        public String name;
        public String logoPath;
    }

}
