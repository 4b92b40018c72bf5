package com.work.api.open.model;

/**
 * Adds a stop: its name and where it is.
 */
public class AddStopReq extends BaseReq {
    private String stopName;
    /**
     * lat and lng are text here, while AddFenceReq sends them as doubles.
     */
    private String lat;
    private String lng;

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
