/*
 * Holds one int count in a non-static inner Detail.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class SigninCountBean extends OFBaseBean {
    public Detail detail;

    public class Detail {
        public int signinCount;
    }

}
