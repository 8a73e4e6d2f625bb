/*
 * Map-markable vehicle record whose public string fields come from the server reply and are shown
 * in lists and on the map. Coordinates are held as WGS-84 strings. position parses them and
 * converts them to GCJ-02 for an AMap LatLng, and falls back to 0,0 when either value is missing
 * or cannot be parsed. getLat and getLng return the raw parsed values. The service type list
 * supplies the first type id, and each type's name is returned with a fixed suffix removed.
 */
package com.tordalia.app.haoxiangche.bean;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.tordalia.app.map.amap.Markable;
import com.tordalia.oxygen.util.LocationConvert;

import java.util.ArrayList;
import java.util.List;

public class Vehicle extends Markable {

    public String idn;
    public String deviceId;
    public String productId;
    public String productName;
    public String mobileId;
    public String mobilePhone2;
    public String registrationPicUrl;
    public String brandId;
    public String brandName;
    public String brandLogo;
    public String price;
    public String transmissionTypeId;
    public String fuelTypeId;
    public String fuelType;
    public String seatNumId;
    public String seatNum;
    public String sharePriceDay;
    public String sharePriceWeek;
    public String sharePriceMonth;
    public String roadlenDevice;
    public String shareRoadlenDevice;
    public String ownerUserId;
    public String ownerName;
    public String ownerSex;
    public String ownerBirthday;
    public String ownerCity;
    public String ownerTelephone;
    public String ownerPhotoUrl;
    public String licensePlateNo;
    public String drivingLicensePicUrl;
    public String additionalServiceIds;
    public String distanceTypeId;
    public String distanceType;
    public String chargeType;
    public String bindDevice;
    public String createTime;
    public String favorite;
    public String memo;
    public String deviceOnline;

    public String posDirection;
    public String posLatitude;
    public String posLongitude;
    public String online;

    public List<String> vehiclePicUrlList = new ArrayList<>();// 车辆图片列表

    public List<ServiceType> serviceTypeList = new ArrayList<>();

    public String mobilePhone;

    public String distance;
    public String vehicleType;
    public String audit;

    /**
     * Unlike position, this returns the unconverted value and throws NumberFormatException or
     * NullPointerException when posLatitude is malformed or null.
     */
    public double getLat() {
        return Double.parseDouble(posLatitude);
    }

    public double getLng() {
        return Double.parseDouble(posLongitude);
    }

    public String getPhone() {
        // Falls back to ownerTelephone when mobilePhone is null or empty, so the result can itself
        // be null.
        return TextUtils.isEmpty(mobilePhone) ? ownerTelephone : mobilePhone;
    }

    @Override
    public String ID() {
        return idn;
    }

    /**
     * Returns the id of the first service type, or an empty string when the list is empty; the
     * list starts out empty rather than null.
     */
    public String getFirstStyle() {
        String string = "";
        if (!serviceTypeList.isEmpty()) {
            ServiceType type = serviceTypeList.get(0);
            string = type.id;
        }
        return string;
    }

    public static class ServiceType {
        public String id;
        private String name;

        public String getName() {
            // Throws NullPointerException if name was never set.
            return name.replace("(好享车专用)", "");
        }
    }

    private String fifterStyle;

    public String getFifterStyle() {
        return fifterStyle;
    }

    public void setFifterStyle(String fifterStyle) {
        this.fifterStyle = fifterStyle;
    }

    @Override
    public int iconRes() {
        // Returns 0 rather than a drawable resource id.
        return 0;
    }

    @Override
    public LatLng position() {
        LatLng latlng = null;
        try {
            double lat = Double.parseDouble(posLatitude);
            double lon = Double.parseDouble(posLongitude);

            // The conversion runs before the LatLng is built, so the marker uses GCJ-02. A null
            // field makes parseDouble throw NullPointerException, which is caught below together
            // with parse errors.
            LocationConvert.GeoPoint fGeo = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(lat, lon));
            latlng = new LatLng(fGeo.lat, fGeo.lng);
        } catch (NumberFormatException | NullPointerException e) {
            latlng = new LatLng(0.0, 0.0);
            e.printStackTrace();
        }
        return latlng;
    }

    @Override
    public String toString() {
        // Labels the vehicle by plate number, or by owner name when the plate is null or empty.
        return TextUtils.isEmpty(licensePlateNo) ? ownerName : licensePlateNo;
    }

}
