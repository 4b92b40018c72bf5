package com.work.api.open.model;

/**
 * The vehicles bound to a fence, each with whether it is in it and since when.
 */
public class ListFenceVehicleReq extends BaseReq {
    /**
     * The fence id is text and stays null until setFenceId is called.
     */
    private String fenceId;

    public void setFenceId(String fenceId) {
        this.fenceId = fenceId;
    }
}
