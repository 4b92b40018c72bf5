/* Stand-in for AMap's map SDK (its map view needs native code): only the members this app uses. */
package com.amap.api.maps.model;

/**
 * How the map shows the device's position: the accuracy circle's colours and the kind of
 * showing (0 only shows the position, 1 also moves the camera there once).
 */
public class MyLocationStyle {

    private int mStrokeColor = 0xFF2DA0F0;
    private int mRadiusFillColor = 0x302DA0F0;
    private int mMyLocationType = 1;

    public MyLocationStyle strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        mRadiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        mMyLocationType = type;
        return this;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public int getRadiusFillColor() {
        return mRadiusFillColor;
    }

    public int getMyLocationType() {
        return mMyLocationType;
    }
}
