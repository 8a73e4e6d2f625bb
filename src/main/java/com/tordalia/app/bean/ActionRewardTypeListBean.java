/*
 * Data holder whose detail wraps a list of reward actions, each pairing a numeric action code and
 * a name with a points value.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class ActionRewardTypeListBean extends OFBaseBean {
    public class Detail {
        public List<DataList> dataList;
    }

    public static class DataList {
        public int    actionCode;
        public String actionName;
        public int    points;
    }

    public Detail detail;
}
