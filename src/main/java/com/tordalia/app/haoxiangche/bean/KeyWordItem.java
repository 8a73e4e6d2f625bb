package com.tordalia.app.haoxiangche.bean;

/**
 * One place suggested for a typed keyword; lat and lng are BD-09 as the suggestion service gives
 * them.
 */
public class KeyWordItem {

    public String name;
    public String city;
    public String cityid;
    public String district;
    public String business;
    /**
     * These are BD-09, not the GCJ-02 that AMap draws in, so convert before placing them on the
     * map.
     */
    public double lat;
    public double lng;

}
