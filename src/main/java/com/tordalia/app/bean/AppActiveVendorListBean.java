/*
 * Data holder whose detail lists vendors, each with an id, name, logo, address, score and a len
 * value, all kept as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class AppActiveVendorListBean extends OFBaseBean
{
    public class Detail
    {
        public List<DataList>  dataList;
    }
    public static class DataList
    {
        public String address;
        public String len;
        public String logo;
        public String score;
        public String vendorId;
        public String vendorName;
    }
    public Detail detail;
}
