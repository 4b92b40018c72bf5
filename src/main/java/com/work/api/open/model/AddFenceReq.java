package com.work.api.open.model;

/**
 * Adds a circular fence, or with an id updates it: name, centre, radius in metres, the alarm mask
 * (1 entering, 2 leaving), the group and the enter and leave time windows (none for all day).
 */
public class AddFenceReq extends BaseReq {
    private String id;
    private String fenceName;
    /**
     * lat and lng are doubles, so unset they are 0.0, which is a real point and not an absent one.
     */
    private double lat;
    private double lng;
    /**
     * Metres as text, e.g. "500" for a 500 m circle around lat/lng.
     */
    private String radius;
    /**
     * Bit mask: 1 entering, 2 leaving, 3 both; 0 raises no alarm.
     */
    private int alarm;
    private Long groupCode;
    /**
     * Each window is a begin and end pair; leaving both null means all day.
     */
    private String enterBeginTime;
    private String enterEndTime;
    private String outBeginTime;
    private String outEndTime;

    public void setId(String id) {
        this.id = id;
    }

    public void setFenceName(String fenceName) {
        this.fenceName = fenceName;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public void setGroupCode(Long groupCode) {
        this.groupCode = groupCode;
    }

    public void setEnterBeginTime(String enterBeginTime) {
        this.enterBeginTime = enterBeginTime;
    }

    public void setEnterEndTime(String enterEndTime) {
        this.enterEndTime = enterEndTime;
    }

    public void setOutBeginTime(String outBeginTime) {
        this.outBeginTime = outBeginTime;
    }

    public void setOutEndTime(String outEndTime) {
        this.outEndTime = outEndTime;
    }
}
