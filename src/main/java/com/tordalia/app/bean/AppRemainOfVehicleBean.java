/*
 * Data holder whose detail carries two balances, gold and score, both kept as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class AppRemainOfVehicleBean extends OFBaseBean {
    public static class Detail {
        public String gold;
        public String score;
    }

    public Detail detail;
}
