package com.teldanix.admin.adapter;

import com.work.api.open.model.client.OpenVehicle;

import java.util.List;

/**
 * The vehicles free in a dispatch task's time window, in the rows of the vehicle list.
 */
public class SchedulingVehicleAdapter extends VehicleAdapter {

    public SchedulingVehicleAdapter(List<OpenVehicle> data) {
        super(data);
    }
}
