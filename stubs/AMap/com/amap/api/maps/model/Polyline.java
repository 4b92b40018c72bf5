/* Stand-in for AMap's map SDK (its map view needs native code): only the members this app uses. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * A line on a map; it keeps its options.
 */
public class Polyline {

    private final AMap mMap;
    private final PolylineOptions mOptions;

    /**
     * Made by AMap.addPolyline.
     */
    public Polyline(AMap map, PolylineOptions options) {
        mMap = map;
        mOptions = options;
    }

    public PolylineOptions getOptions() {
        return mOptions;
    }

    public void remove() {
        mMap.remove(this);
    }
}
