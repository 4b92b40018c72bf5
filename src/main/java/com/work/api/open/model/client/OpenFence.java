package com.work.api.open.model.client;

import java.io.Serializable;

/**
 * A circular fence of the company: centre, radius in metres, the alarm mask (1 entering, 2
 * leaving), its group, the enter and leave time windows (HH:mm; none means all day) and how many
 * vehicles are bound to it.
 */
public class OpenFence implements Serializable {
    private String id;
    private String fenceName;
    private double lat;
    private double lng;
    private String address;
    /**
     * In whole metres, e.g. 500 for a circle half a kilometre across its radius.
     */
    private int radius;
    /**
     * The bits are 1 for entering and 2 for leaving, so 3 alarms on both.
     */
    private int alarm;
    private String groupName;
    /**
     * The number of vehicles bound, not the vehicles themselves.
     */
    private int count;
    /**
     * With no times set the window is all day; the times are HH:mm strings, e.g. "08:30".
     */
    private String enterBeginTime;
    private String enterEndTime;
    private String outBeginTime;
    private String outEndTime;

    public String getId() {
        return id;
    }

    public String getFenceName() {
        return fenceName;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    public int getRadius() {
        return radius;
    }

    public int getAlarm() {
        return alarm;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getCount() {
        return count;
    }

    public String getEnterBeginTime() {
        return enterBeginTime;
    }

    public String getEnterEndTime() {
        return enterEndTime;
    }

    public String getOutBeginTime() {
        return outBeginTime;
    }

    public String getOutEndTime() {
        return outEndTime;
    }
}
