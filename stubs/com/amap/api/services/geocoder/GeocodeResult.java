// Stand-in for the AMap search SDK's GeocodeResult (an online service that can't be had): the app asks no forward geocodes, so none is made.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
