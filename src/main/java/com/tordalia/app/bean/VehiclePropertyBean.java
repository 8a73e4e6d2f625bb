/*
 * Groups three sets of vehicle properties under detail: basic registration and model data, sale
 * data and insurance data. Each group repeats vehicleId, and every field is a string.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class VehiclePropertyBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public BasicProperty basicProperty;
        public SalesProperty salesProperty;
        public InsurProperty insurProperty;

    }

    public static class BasicProperty {
        public String vehicleId;
        public String idName;
        public String licensePlateNo;
        public String ownerName;
        /**
         * Service type is text here, unlike the int in the vehicle list bean.
         */
        public String serviceType;
        public String productName;
        public String brandName;

        public String vehicleType;
        public String displayDistance;
        public String produceTime;
        public String color;
        public String vin;
        public String transmissionType;
        public String engineDisplacement;
        public String fuelType;

        public String emissionStd;
        public String registTime;
        public String registAgency;
        public String ownerTelephone;

        /**
         * Product, style and brand ids sit next to their display names.
         */
        public String productId;
        public String styleId;
        public String styleName;

        public String brandId;
    }

    public static class SalesProperty {
        public String vehicleId;
        public String saleTime;
        public String saleContractNo;
        public String salerVendor;
        public String salerPhone;
        public String salerStaff;
        public String salerStaffPhone;
        /**
         * The loan flag is a string; compare its value with equals.
         */
        public String payByLoan;
    }

    public static class InsurProperty {
        public String vehicleId;
        public String policyNo;
        public String startTime;
        public String dueTime;
        public String insuranceVendor;
        public String serviceStaffPhone;

        public String serviceStaff;
        public String note;
        /**
         * isCurrent is a string too, so test it with equals rather than as a boolean.
         */
        public String isCurrent;
        public String vendorPhone;
        /**
         * These three start as empty strings on construction while the other fields start as null,
         * so code reading them sees "" until they are assigned.
         */
        public String name = "";
        public String managerId = "";
        public String phone = "";
        public String policyDetail;
        public String recUid;
    }

}
