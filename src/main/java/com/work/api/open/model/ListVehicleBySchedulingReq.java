/*
 * Holds a time window split into separate date and time parts, each set on its own; the setters
 * can be called in any order and nothing here checks that the start comes before the end.
 */
package com.work.api.open.model;

/**
 * Asks the company's vehicles that are free in the time window.
 */
public class ListVehicleBySchedulingReq extends BaseReq {
    private String fromDate;
    private String fromTime;
    private String toDate;
    private String toTime;

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }
}
