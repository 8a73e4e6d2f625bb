/*
 * Data holder whose detail lists bookings. Each Book combines the booked activity, the merchant's
 * contact and location, and the booking's own time, cost, status and evaluation, all as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class AppBookListBean extends OFBaseBean
{
    /**
     * One booking. isCollected and status are codes held as strings, so compare them as text such
     * as "1" rather than as numbers.
     */
    public static class Book
    {
        public String activeEndTime;
        public String activeName;
        public String activeServiceType;
        public String activeStartTime;
        public String address;
        public String bookId;//"bookId": "",
        public String bookTime;//"bookTime":"2015-02-02 09:10:00" ,时间格式如下：
        public String cost;//"cost": "",
        public String desc;//"desc": ""
        public String evalScore;//"evalScore":"",
        public String evaluate;//"evaluate":"",
        public String isCollected;//"isCollected":"",0否，1是；
        public String isThirdPartyOrder;
        public String la;
        public String lg;
        public String logo;//"logo": "",
        public String merchantId;//"merchantId": "",
        public String merchantName;//"merchantName": ""
        public String score;
        public String serviceName;
        public String serviceStatus;
        public String serviceType;
        public String status;//"status": "" ，1，待付款、2待确认、3待评价、4已完成、5已取消 0,逾期;
        public String tel;
    }
    
    public static class Detail
    {
        public List<Book>  dataList;
    }
    
    public Detail detail;
}
