/*
 * Holds a list of vehicles under detail; each Vehicle is Serializable, and getLpnoName picks its
 * label: the custom name, or else lpno.
 */
package com.tordalia.app.bean;

import android.text.TextUtils;

import com.tordalia.app.net.OFBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class VehicleBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public ArrayList<Vehicle> vehicleList;
    }

    public static class Vehicle implements Serializable {
        public String objId;
        public String lpno;
        public String idName;
        public String isbind;
        public String ispublic;
        public String invisibleStatus;// 是否隐身
        public ArrayList<String> grantedTo;
        public String vehiclePhone;
        public String canCarpool;
        public String serviceType;
        public String serviceTypeDesc;
        public String serviceContractEndDate;// 服务合同截止日期

        /**
         * TextUtils.isEmpty is true for null or "", so an idName of null or "" returns lpno; a
         * single space is not empty and is returned as is.
         */
        public String getLpnoName() {
            return TextUtils.isEmpty(idName) ? lpno : idName;
        }
    }
}
