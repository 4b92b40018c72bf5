package com.work.api.open.model.client;

import java.util.List;

/**
 * A vehicle group of the map (its id is the group's): its sub-groups and its vehicles.
 */
public class OpenGroupNode extends OpenVehicle {
    private String name;
    private List<OpenGroupNode> children;
    /**
     * A node inherits OpenVehicle's fields, yet its own vehicles are listed here and its
     * sub-groups in children.
     */
    private List<OpenVehicle> lngLat;

    public String getName() {
        return name;
    }

    public List<OpenGroupNode> getChildren() {
        return children;
    }

    public List<OpenVehicle> getLngLat() {
        return lngLat;
    }
}
