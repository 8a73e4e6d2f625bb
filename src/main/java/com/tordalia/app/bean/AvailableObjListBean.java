/*
 * Data holder whose detail gives integer has-flags for several vehicle groups and lists the
 * private vehicles as CarInfo entries.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AvailableObjListBean extends OFBaseBean
{
    public static class Detail
    {
        public int                hasEnterprice;
        public int                hasGranted;
        public int                hasPrivate;
        public int                hasPublic;
        /**
         * Gson reads the JSON key "private" into privateList, because private is a Java keyword
         * and cannot be a field name.
         */
        @SerializedName("private")
        public ArrayList<CarInfo> privateList;
    }
    public Detail detail;
}
