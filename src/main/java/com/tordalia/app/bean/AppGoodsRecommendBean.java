/*
 * Data holder whose detail lists recommended goods, each with an id, name, picture, price, stock,
 * sales and score kept as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class AppGoodsRecommendBean extends OFBaseBean {
    public static class Detail {
        public ArrayList<AppGoodsRecommend> dataList;
    }

    public static class AppGoodsRecommend {
        public String id;
        public String name;
        public String picture;
        public String price;
        public String remainNo;
        public String saleNo;
        public String score;
    }

    public Detail detail;
}
