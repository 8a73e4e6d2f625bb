/*
 * Holds one vehicle's live readings under detail, such as engine speed, fuel use, coolant
 * temperature, battery voltage, speed and total distance.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class VehicleDynamicInfoBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        /**
         * Every reading except speed is text; parse it before computing with it.
         */
        public String objId;
        /**
         * 转速
         */
        public String rotateSpeed;
        /**
         * 瞬时油耗(L/100km)
         */
        public String instantFuelConsumption;
        /**
         * 总油耗(L)
         */
        public String totalFuelConsumption;
        /**
         * 冷却液温度(℃)
         */
        public String coolLiquidTemp;
        /**
         * 蓄电池电压(V)
         */
        public String storageBatteryVoltage;
        /**
         * 车速(km/h)
         */
        public int speed;
        /**
         * 总里程(km)
         */
        public String distanceTotal;

    }
}
