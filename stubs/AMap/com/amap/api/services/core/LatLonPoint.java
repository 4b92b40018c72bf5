/* Stand-in for AMap's search SDK (its answers come from AMap's servers): only the members this app uses. */
package com.amap.api.services.core;

/**
 * A point in degrees, as the search classes take and give it.
 */
public class LatLonPoint {

    private final double mLatitude;
    private final double mLongitude;

    public LatLonPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
