package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Response bean for a list of engine displacements.
 */
public class VehicleDisplacementListBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public ArrayList<Info> vehicleDisplacement;
    }

    public static class Info {
        public String volume;
    }
}
