package com.tordalia.app.ui.activity.shake;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * ActiveAndroid table of vehicles searched by mobile number; the column for mobile is named vehicleMobile.
 */
@Table(name = "NaviMobileModel")
public class NaviMobileModel extends Model {
    @Column(name = "lpno")
    public String lpno;
    @Column(name = "idName")
    public String idName;
    /**
     * The Java field is mobile, but the column is vehicleMobile, and queries must use the column
     * name.
     */
    @Column(name = "vehicleMobile")
    public String mobile;
    @Column(name = "onlineStatus")
    public int onlineStatus;
    @Column(name = "latitude")
    public double latitude;
    @Column(name = "longitude")
    public double longitude;
    @Column(name = "vehicleid")
    public String vehicleid;
    @Column(name = "serviceTypeId")
    public String serviceTypeId;
    @Column(name = "userId")
    public String userId;

    public static List<NaviMobileModel> getAll() {
        return new Select().from(NaviMobileModel.class).execute();
    }

    /**
     * Deletes every row with the same mobile number.
     */
    public static void deletExist(NaviMobileModel model) {
        // Rows are matched on the mobile column only, so rows with the same number but different
        // plates are removed too.
        new Delete().from(NaviMobileModel.class).where("vehicleMobile = ?", model.mobile).execute();
    }

    /**
     * The mobile number is what the history list shows.
     */
    @Override
    public String toString() {
        // Returns null when no mobile was stored.
        return mobile;
    }

}
