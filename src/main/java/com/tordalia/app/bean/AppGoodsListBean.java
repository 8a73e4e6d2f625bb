/*
 * Data holder whose detail lists points goods. Each entry's numbers, such as price, stock, sales
 * and score, arrive as strings and must be parsed before arithmetic.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class AppGoodsListBean extends OFBaseBean {
    /**
     * Unlike DataList, this inner class is not static, so an instance can only be created through
     * an enclosing bean.
     */
    public class Detail {
        // 积分商品列表
        public List<DataList> dataList;
    }

    public static class DataList {
        // 收藏数
        public String collection;
        // 商品编号
        public String id;
        // 商品名称
        public String name;
        // 积分商品图片
        public String picture;
        // 积分商品价格
        public String price;
        // 积分商品库存
        public String remainNo;
        // 积分商品销量
        public String saleNo;
        // 积分
        public String score;

    }

    public Detail detail;
}
