// Stand-in for the AMap search SDK's RideRouteResult (an online service that can't be had): the app asks no ride routes, so none is made.
package com.amap.api.services.route;

public class RideRouteResult {
}
