package com.work.api.open.model;

/**
 * Asks the positions a vehicle sent in a time range (yyyy-MM-dd HH:mm): the vehicle's, or a dispatch
 * task's vehicle's. Without a range the task's window, or the day of the vehicle's last position, is
 * taken. A demo vehicle's (mock) positions are those of the demo data.
 */
public class ListRangeLngLatReq extends BaseReq {
    /**
     * Give vehicleId, or schedulingId to use that task's vehicle instead.
     */
    private String vehicleId;
    private String schedulingId;
    /**
     * Times are text like yyyy-MM-dd HH:mm, to the minute. Leave both null to get the default
     * window described above.
     */
    private String startTime;
    private String endTime;
    /**
     * False by default, so real positions are used unless this is set.
     */
    private boolean mock;

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setSchedulingId(String schedulingId) {
        this.schedulingId = schedulingId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setMock(boolean mock) {
        this.mock = mock;
    }
}
