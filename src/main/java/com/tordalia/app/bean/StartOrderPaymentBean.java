/*
 * Holds the fee and order id for a payment, both as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class StartOrderPaymentBean extends OFBaseBean{
    public Detail detail;

    public static class Detail {
        public String fee;
        public String orderId;
    }
}
