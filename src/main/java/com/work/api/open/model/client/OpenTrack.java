package com.work.api.open.model.client;

import java.util.List;

/**
 * A vehicle's track in a time range: the positions it sent, oldest first.
 */
public class OpenTrack {
    private String plateNo;
    private String startTime;
    private String endTime;
    /**
     * Oldest first, so the first point is where the range starts and the last is the latest
     * position.
     */
    private List<OpenPoint> points;

    public String getPlateNo() {
        return plateNo;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<OpenPoint> getPoints() {
        return points;
    }
}
