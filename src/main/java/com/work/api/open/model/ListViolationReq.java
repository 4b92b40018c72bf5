package com.work.api.open.model;

/**
 * One vehicle's violations in a date range, with the same handled filter as
 * {@link GroupByVehicleReq}.
 */
public class ListViolationReq extends GroupByVehicleReq {
    /**
     * The dates and handled filter are set through GroupByVehicleReq's setters.
     */
    private String vehicleId;

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
