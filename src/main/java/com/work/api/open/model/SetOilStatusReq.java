package com.work.api.open.model;

/**
 * Cuts (2) or restores (1) a vehicle's fuel through its device.
 */
public class SetOilStatusReq extends BaseReq {
    /**
     * Only 1 and 2 have a meaning; 0, the int default, is neither.
     */
    private int status;
    private String vehicleId;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
