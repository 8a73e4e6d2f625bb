/*
 * Data holder whose detail lists brands, each with an id, name, logo path and a sortTag string.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class BrandBean extends OFBaseBean {
    public static class BrandInfo {
        public String id;
        public String logopath;
        public String name;
        public String sortTag;
    }

    public static class Detail {
        public List<BrandInfo> dataList;
    }

    public Detail detail;
}
