package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * Response bean for a page of vehicles.
 */
public class VehicleListBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public ArrayList<Vehicle> vehicleList;
        /**
         * The page size as the response gives it.
         */
        public int onePageNum;

    }

    public static class Vehicle {
        public String vehicleId;// [车辆id],
        public String licensePlateNo;// [车牌号],
        public String idName;// [车辆自定义名称],
        public int direction;// [方向],
        public double latitude;// [纬度],
        public double longitude;// [经度],
        public int onlineStatus;// [在线状态],
        public double distance;// [距离],
        public String userId;// [用户id],
        public String userName;// [用户名称]
        public String mobilePhone;// 手机号码
        /**
         * Compared as an int: 0 to 3 as the comment lists.
         */
        public int shareState;// 0未分享（可以分享），1分享给我（可以查看分享信息），2我的分享是，3我的被分享
        public String ownerName; // 车主名称
        public String logoPath;// 品牌logo
        /**
         * -1, 0 or 1 as the comment lists.
         */
        public int serviceState;// 服务状态 -1 未开通，0 已到期，1 正常状态（到 10 天）
        public String vehiclePhone;// 行车记录仪手机号码
        public int serviceType;// serviceType-1-gps//-2-后装//-8-车机//-10 MINI车机

        public String serviceTypeDesc;
    }

}
