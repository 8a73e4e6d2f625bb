/*
 * Carries a single expiry status flag, stored as a string, in detail.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class SerContactOutOfDateBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public String isOut;//1:过期 2:在有效期内
    }
}
