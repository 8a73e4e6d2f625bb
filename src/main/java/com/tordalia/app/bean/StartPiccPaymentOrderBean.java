/*
 * Holds an order id, an amount and a list of stored cards under detail.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class StartPiccPaymentOrderBean extends OFBaseBean {
    public Detail detail;

    /**
     * Non-static, so new Detail() needs an enclosing StartPiccPaymentOrderBean, while CardsInfo is
     * static and needs none.
     */
    public class Detail {
        public String amount;
        public ArrayList<CardsInfo> cards;
        public String orderId;
    }

    public static class CardsInfo {
        public String bandName;
        public String cardType;
        public String customerId;
        public String lastUsed;
        public String payBatch;
        public String phone;
        public String storablePan;
        public String tradeBank;
    }
}
