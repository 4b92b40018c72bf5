package com.work.api.open.model.client;

import android.text.TextUtils;

/**
 * A stop (a loading or unloading point) with where it is. clearLatLng tells a form's field that a
 * later edit of the name drops the position.
 */
public class OpenStop extends OpenSort {
    private String stopName;
    private String manufactorName;
    /**
     * Text, unlike OpenPoint's doubles; null until a position is set.
     */
    private String lat;
    private String lng;
    /**
     * Only a flag: nothing here clears lat and lng, so the field that reads it must do so.
     */
    private boolean clearLatLng;

    public String getStopName() {
        return stopName;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public String getManufactorName() {
        return manufactorName;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public boolean isClearLatLng() {
        return clearLatLng;
    }

    public void setClearLatLng(boolean clearLatLng) {
        this.clearLatLng = clearLatLng;
    }

    /**
     * Stops are indexed by the name their row shows: the manufacturer's, else the stop's.
     */
    @Override
    public String getSortName() {
        // TextUtils.isEmpty treats null and "" alike, so a blank manufacturer falls back to
        // stopName, which may itself be null.
        return TextUtils.isEmpty(manufactorName) ? stopName : manufactorName;
    }
}
