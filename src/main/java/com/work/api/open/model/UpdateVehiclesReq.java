package com.work.api.open.model;

/**
 * Binds vehicles to a fence: the fence and the vehicles' ids, comma-separated (those not named are
 * unbound).
 */
public class UpdateVehiclesReq extends BaseReq {
    private String fenceId;
    private String ids;

    public void setFenceId(String fenceId) {
        this.fenceId = fenceId;
    }

    /**
     * An empty ids string names no vehicle, so every vehicle is unbound.
     */
    public void setIds(String ids) {
        this.ids = ids;
    }
}
