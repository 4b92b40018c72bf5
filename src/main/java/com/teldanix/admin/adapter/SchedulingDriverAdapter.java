package com.teldanix.admin.adapter;

import com.work.api.open.model.client.OpenDriver;

import java.util.List;

/**
 * The drivers free in a dispatch task's time window, in the rows of the driver list.
 */
public class SchedulingDriverAdapter extends DriverAdapter {

    public SchedulingDriverAdapter(List<OpenDriver> data) {
        super(data);
    }
}
