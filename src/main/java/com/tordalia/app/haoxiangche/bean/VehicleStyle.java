package com.tordalia.app.haoxiangche.bean;

/**
 * The kind of vehicles the roadlens map looks for: serviceType is sent with the search ("" for
 * every kind), name is what the user sees.
 */
public class VehicleStyle {

    /**
     * Use "" for every kind, not null.
     */
    public String serviceType;
    public String name;

    public VehicleStyle(String serviceType, String name) {
        this.serviceType = serviceType;
        this.name = name;
    }

}
