// Stand-in for the AMap search SDK's BusRouteResult (an online service that can't be had): the app asks no bus routes, so none is made.
package com.amap.api.services.route;

public class BusRouteResult {
}
