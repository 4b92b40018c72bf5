package com.work.api.open.model.client;

import java.io.Serializable;
import java.util.List;

/**
 * The planned route of a dispatch task: its path points from start to end, the ways passed by (names
 * and points), the estimated mileage (metres) and time (seconds) and the price.
 */
public class OpenRoute implements Serializable {
    /**
     * OpenPoint is Serializable too, which lets a route travel inside a serialized OpenScheduling.
     */
    private List<OpenPoint> pathPoints;
    /**
     * waysNames and waysPoints pair up by index, so the two lists must have the same length.
     */
    private List<String> waysNames;
    private List<OpenPoint> waysPoints;
    /**
     * Metres and seconds as floats: 12500 is 12.5 km, and an estTime of 5400 is 1 h 30 min.
     */
    private float estMile;
    private float estTime;
    private String price;
    private List<String> arrDates;
    private List<String> arrTimes;

    public List<OpenPoint> getPathPoints() {
        return pathPoints;
    }

    public List<String> getWaysNames() {
        return waysNames;
    }

    public List<OpenPoint> getWaysPoints() {
        return waysPoints;
    }

    public float getEstMile() {
        return estMile;
    }

    public float getEstTime() {
        return estTime;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The day of arrival at each way, in the order of waysNames.
     */
    public List<String> getArrDates() {
        return arrDates;
    }

    /**
     * The time of arrival at each way, in the order of waysNames.
     */
    public List<String> getArrTimes() {
        return arrTimes;
    }
}
