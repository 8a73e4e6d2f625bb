/*
 * Lists trouble codes in detail.troubleCodeList and turns each fault's report and disappear time
 * strings into Date objects through one shared formatter.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FaultListBean extends OFBaseBean {
    public Detail detail;
    /**
     * Shared by both Fault getters. It expects a year-month-day date, a space, then hours and
     * minutes in 24-hour form.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static class Detail {
        public List<Fault> troubleCodeList;
    }

    public static class Fault {
        public String tcCode;
        public String tcReportTime;
        public String tcDisappearTime;
        public String tcMsg;
        public String tcComment;

        /**
         * Returns null both when the string is absent and when it fails to parse, so callers
         * cannot tell those two cases apart.
         */
        public Date getTcReportTime() {
            try {
                if (tcReportTime != null) {
                    return FORMAT.parse(tcReportTime);
                }
            } catch (ParseException e) {
            }
            return null;
        }

        /**
         * Works the same way as getTcReportTime, but for the disappear time string.
         */
        public Date getTcDisappearTime() {
            try {
                if (tcDisappearTime != null) {
                    return FORMAT.parse(tcDisappearTime);
                }
            } catch (ParseException e) {
            }
            return null;
        }
    }
}
