/*
 * Data holder whose detail describes one goods item: name, description, picture, price, remaining
 * stock and collection count, all strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class AppGoodsDetailBean extends OFBaseBean {
    public static class Detail {
        public String collection;
        public String desc;
        public String name;
        public String picture;
        public String price;
        public String remainNo;

    }

    public Detail detail;
}
