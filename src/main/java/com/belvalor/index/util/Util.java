/*
 * A stateless helper that turns two LatLng points into kilometres on a sphere of radius 6371.
 */
package com.belvalor.index.util;

import com.google.android.gms.maps.model.LatLng;

public class Util {
    private static final int EARTH_RADIUS_KM = 6371;

    /**
     * Great-circle distance between the two points in km (haversine).
     */
    public static double CalculationByDistance(LatLng start, LatLng end) {
        double dLat = Math.toRadians(end.latitude - start.latitude);
        double dLon = Math.toRadians(end.longitude - start.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(start.latitude)) * Math.cos(Math.toRadians(end.latitude))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // For two points 0.1 degree of latitude apart on one meridian, dLat is 0.0017453 rad and a
        // is about 7.615e-7, so 2·asin(√a)·6371 gives 11.12 km, the distance UtilTest expects.
        return EARTH_RADIUS_KM * 2 * Math.asin(Math.sqrt(a));
    }
}
