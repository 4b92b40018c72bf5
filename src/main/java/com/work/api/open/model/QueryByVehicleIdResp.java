package com.work.api.open.model;

import com.work.api.open.model.client.OpenViolation;

import java.util.List;

/**
 * The violations found for a vehicle, by id or by plate.
 */
public class QueryByVehicleIdResp extends BaseResp {
    private List<OpenViolation> data;

    /**
     * Nothing in this class assigns data, so it stays null unless filled from outside.
     */
    public List<OpenViolation> getData() {
        return data;
    }
}
