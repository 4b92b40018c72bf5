package com.work.api.open.model;

/**
 * Asks for the violations of one of the company's vehicles, by its id.
 */
public class QueryByVehicleIdReq extends BaseReq {
    private String vehicleId;

    /**
     * The id is kept as given; nothing here checks it for null or empty.
     */
    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
