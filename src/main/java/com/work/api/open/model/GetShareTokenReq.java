package com.work.api.open.model;

/**
 * A token that shows a vehicle's location to whoever has it, until the end time.
 */
public class GetShareTokenReq extends BaseReq {
    private String endTime;
    private String vehicleId;

    /**
     * This is the only getter here. vehicleId can be set but not read through this class.
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
