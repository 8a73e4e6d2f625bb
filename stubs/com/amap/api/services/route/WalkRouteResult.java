// Stand-in for the AMap search SDK's WalkRouteResult (an online service that can't be had): the app asks no walk routes, so none is made.
package com.amap.api.services.route;

public class WalkRouteResult {
}
