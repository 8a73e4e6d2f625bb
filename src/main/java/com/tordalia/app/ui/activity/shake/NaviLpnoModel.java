/*
 * Keeps vehicles in a local ActiveAndroid table, one row per saved model. getAll reads every row.
 * deletExist removes every row with the same plate number, so calling it before saving keeps one
 * row per plate. toString returns the plate, so any list that shows these models as text shows the
 * plate.
 */
package com.tordalia.app.ui.activity.shake;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "NaviLpnoModel")
public class NaviLpnoModel extends Model {
    @Column(name = "lpno")
    public String lpno;
    @Column(name = "idName")
    public String idName;
    /**
     * The column name differs from the field name, so queries must use "vehicleMobile".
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

    public static List<NaviLpnoModel> getAll() {
        return new Select().from(NaviLpnoModel.class).execute();
    }

    /**
     * Matches on lpno only, removing every row with that plate, not just one.
     */
    public static void deletExist(NaviLpnoModel model) {
        new Delete().from(NaviLpnoModel.class).where("lpno = ?", model.lpno).execute();
    }

    @Override
    public String toString() {
        return lpno;
    }

}
