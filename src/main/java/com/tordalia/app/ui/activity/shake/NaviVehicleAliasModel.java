package com.tordalia.app.ui.activity.shake;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * ActiveAndroid table of vehicles searched by alias (idName); the column for mobile is named vehicleMobile.
 */
@Table(name = "NaviVehicleAliasModel")
public class NaviVehicleAliasModel extends Model {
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

    public static List<NaviVehicleAliasModel> getAll() {
        return new Select().from(NaviVehicleAliasModel.class).execute();
    }

    /**
     * Deletes every row with the same alias.
     */
    public static void deletExist(NaviVehicleAliasModel model) {
        // Rows are matched on idName only, so rows with the same alias but different plates or
        // numbers are removed too.
        new Delete().from(NaviVehicleAliasModel.class).where("idName = ?", model.idName).execute();
    }

    /**
     * The alias is what the history list shows.
     */
    @Override
    public String toString() {
        // Returns null when no alias was stored.
        return idName;
    }

}
