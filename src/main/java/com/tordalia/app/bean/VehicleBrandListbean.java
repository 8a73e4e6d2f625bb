/*
 * Holds the same four brand fields in a list, but both nested classes are non-static, so each
 * instance needs an enclosing bean.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class VehicleBrandListbean extends OFBaseBean {
    public VehicleBrandList detail;

    public class VehicleBrandList {
        public List<VehicleBrand> brandList;
    }

    public class VehicleBrand {
        public String id;
        public String sortTag;// ABCDE
        public String name;
        public String logoPath;
    }

}
