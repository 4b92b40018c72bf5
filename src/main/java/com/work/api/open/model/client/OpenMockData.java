package com.work.api.open.model.client;

import java.util.List;

/**
 * The demo vehicles at one step of their drive.
 */
public class OpenMockData {
    /**
     * Despite the name, the list holds OpenVehicle items, not bare coordinates.
     */
    private List<OpenVehicle> lngLats;

    public List<OpenVehicle> getLngLats() {
        return lngLats;
    }
}
