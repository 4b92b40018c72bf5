/*
 * Holds the vehicle found by id in data, the OpenVehicle model shared with the vehicle lists.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenVehicle;

/**
 * Response with one vehicle.
 */
public class GetVehicleFromIdResp extends BaseResp {
    private OpenVehicle data;

    public OpenVehicle getData() {
        return data;
    }
}
