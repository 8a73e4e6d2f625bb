/*
 * Data holder whose detail carries a single string field, unipayTn.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class AppSubmitOrderPaymentBean extends OFBaseBean {
    public static class Detail {
        public String unipayTn;

    }

    public Detail detail;
}
