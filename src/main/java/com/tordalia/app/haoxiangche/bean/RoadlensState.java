package com.tordalia.app.haoxiangche.bean;

/**
 * NORMAL: the user is choosing a place on the map; CLICK_CAN_MIAO: a vehicle has been tapped and
 * its glance (瞄一眼) is being fetched or shown.
 */
public enum RoadlensState {
    NORMAL, CLICK_CAN_MIAO
}
