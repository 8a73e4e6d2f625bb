/*
 * Data holder whose detail lists activities. Each entry keeps its ids, names, picture, start and
 * end times, day counts, score and reward flag, all as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class AppActiveListBean extends OFBaseBean
{
    public class Detail
    {
        public List<DataList>  dataList;
    }
    public static class DataList
    {
        public String activeId;
        public String activeType;
        public String endTime;
        public String gapDays;
        public String isReward;
        public String name;
        public String pic;
        public String renNum;
        public String score;
        public String serviceName;
        public String serviceType;
        public String startTime;
        public String timeDays;
    }
    public Detail detail;
}
