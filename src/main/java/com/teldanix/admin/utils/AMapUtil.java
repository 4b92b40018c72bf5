package com.teldanix.admin.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * Conversions between AMap's search and map types.
 */
public class AMapUtil {

    /**
     * The map's point of a search point.
     */
    public static LatLng convertToLatLng(LatLonPoint point) {
        // Latitude and longitude are copied as they are; no coordinate conversion is done.
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
