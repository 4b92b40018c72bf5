package com.work.api.open.model;

import com.work.api.open.model.client.OpenVehicle;

import java.util.List;

/**
 * Response listing vehicles of a fence.
 */
public class ListVehicleInFenceResp extends BaseResp {
    private List<OpenVehicle> data;

    /**
     * Hands out the list itself, not a copy, so changes show in this response.
     */
    public List<OpenVehicle> getData() {
        return data;
    }
}
