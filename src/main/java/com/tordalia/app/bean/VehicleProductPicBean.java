package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Response bean for the picture URLs of a product.
 */
public class VehicleProductPicBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public ArrayList<String> picList;
    }
}
