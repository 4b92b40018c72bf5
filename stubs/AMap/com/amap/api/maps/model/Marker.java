/* Stand-in for AMap's map SDK (its map view needs native code): only the members this app uses. */
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;

/**
 * A marker on a map: it keeps its options, changes them in place and redraws the map.
 */
public class Marker {

    private final AMap mMap;
    private final MarkerOptions mOptions;
    private Object mObject;

    /**
     * Made by AMap.addMarker.
     */
    public Marker(AMap map, MarkerOptions options) {
        mMap = map;
        mOptions = options;
    }

    public MarkerOptions getOptions() {
        return mOptions;
    }

    public LatLng getPosition() {
        return mOptions.getPosition();
    }

    public void setPosition(LatLng position) {
        mOptions.position(position);
        mMap.invalidate();
    }

    /**
     * Moves the marker to the point shown at these screen pixels of the map view.
     */
    public void setPositionByPixels(int x, int y) {
        setPosition(mMap.getProjection().fromScreenLocation(new Point(x, y)));
    }

    public void setIcon(BitmapDescriptor icon) {
        mOptions.icon(icon);
        mMap.invalidate();
    }

    public void setVisible(boolean visible) {
        mOptions.visible(visible);
        mMap.invalidate();
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    /**
     * Shows the window the map's InfoWindowAdapter makes for this marker, above it.
     */
    public void showInfoWindow() {
        mMap.showInfoWindow(this);
    }

    public void remove() {
        mMap.remove(this);
    }

    public void destroy() {
        remove();
        mObject = null;
    }
}
