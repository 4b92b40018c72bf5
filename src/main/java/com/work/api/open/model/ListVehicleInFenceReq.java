package com.work.api.open.model;

/**
 * All the company's vehicles for the fence's picker; those bound to the fence come with a status.
 */
public class ListVehicleInFenceReq extends BaseReq {
    /**
     * The fence id is text and stays null until setFenceId is called.
     */
    private String fenceId;

    public void setFenceId(String fenceId) {
        this.fenceId = fenceId;
    }
}
