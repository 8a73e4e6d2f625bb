/*
 * Holds a list of products under detail; each product's toString returns its name.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class VehicleProductListBean extends OFBaseBean {
    public VehicleProductList detail;

    public static class VehicleProductList {
        public List<VehicleProduct> productList;
    }

    public static class VehicleProduct {
        public String id;
        public String name;
        public String parentName;
        public String imageUrl;
        public String priceRange;
        public String level;
        public String displacementList;
        public String galleryCount;

        /**
         * Returns name as is, so text built from the object shows the name, and a null name gives
         * null.
         */
        @Override
        public String toString() {

            return name;
        }

    }
}
