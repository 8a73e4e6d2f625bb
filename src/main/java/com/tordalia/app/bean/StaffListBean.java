/*
 * Groups staff by department: detail holds a list of Staff, each a department name with its own
 * list of StaffList people.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class StaffListBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public ArrayList<Staff> dataList;
    }

    public static class Staff {
        public String deptName;
        public ArrayList<StaffList> staffList;
    }

    /**
     * One person, despite the name.
     */
    public static class StaffList {
        public String phone;
        public String name;
        public String picUrl;
        public String userId;
    }

}
