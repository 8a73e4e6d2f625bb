/*
 * Response bean whose detail holds the service vehicle list that the by-point vehicle search
 * returns.
 */
package com.tordalia.app.haoxiangche.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class HxcFindServiceVehicleListByPointBean extends OFBaseBean {

    public Detail detail;

    public static class Detail {

        public List<Vehicle> serviceVehicleList;

    }

}
