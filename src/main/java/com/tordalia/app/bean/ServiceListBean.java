/*
 * Holds a list of businesses under detail, each a flat record of text fields for location,
 * ratings, prices, coupons, deals, photos, links and a favourite flag.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class ServiceListBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public List<Business> dataList;
    }

    /**
     * Not static, unlike Detail: an instance can only exist with an enclosing ServiceListBean, so
     * code that builds one with new needs an outer instance.
     */
    public class Business {
        public String address;
        public String avg_price;
        public String avg_rating;
        public String business_id;
        public String business_url;
        public String city;
        public String coupon_description;
        public String coupon_id;
        public String decoration_grade;
        public String decoration_score;
        public String distance;
        public String deal_count;
        public String has_coupon;
        public String has_deal;
        public String has_online_reservation;
        /**
         * Coordinates and distance are strings; parse them before any arithmetic.
         */
        public String latitude;
        public String longitude;
        public String name;
        public String online_reservation_url;
        public String photo_count;
        public String photo_list_url;
        public String product_grade;
        public String product_score;
        public String review_count;
        public String review_list_url;
        public String service_grade;
        public String service_score;
        public String telephone;
        public String photo_url;
        public String s_photo_url;
        public String isFav;
    }

}
