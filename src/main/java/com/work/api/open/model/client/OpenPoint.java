package com.work.api.open.model.client;

import java.io.Serializable;

/**
 * A point of a route or track, with the time a vehicle was there (tracks only).
 */
public class OpenPoint implements Serializable {
    private double lat;
    private double lng;
    /**
     * Null on route points; only track points carry it.
     */
    private String time;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getTime() {
        return time;
    }
}
