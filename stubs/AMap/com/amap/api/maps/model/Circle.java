/* Stand-in for AMap's map SDK (its map view needs native code): only the members this app uses. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * A circle on a map: it keeps its options, changes them in place and redraws the map.
 */
public class Circle {

    private final AMap mMap;
    private final CircleOptions mOptions;

    /**
     * Made by AMap.addCircle.
     */
    public Circle(AMap map, CircleOptions options) {
        mMap = map;
        mOptions = options;
    }

    public CircleOptions getOptions() {
        return mOptions;
    }

    public void setCenter(LatLng center) {
        mOptions.center(center);
        mMap.invalidate();
    }

    public void setRadius(double radius) {
        mOptions.radius(radius);
        mMap.invalidate();
    }

    public boolean isVisible() {
        return mOptions.isVisible();
    }

    public void setVisible(boolean visible) {
        mOptions.visible(visible);
        mMap.invalidate();
    }

    public void remove() {
        mMap.remove(this);
    }
}
