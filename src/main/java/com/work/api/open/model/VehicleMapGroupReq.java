package com.work.api.open.model;

/**
 * A vehicle group of the map: added (name, parentId for a sub-group), renamed (id, name), given
 * its vehicles (id, vehicleIds) or removed (ids).
 */
public class VehicleMapGroupReq extends BaseReq {
    private String id;
    private String ids;
    private String name;
    /**
     * parentId stays null for a top-level group; set it only when adding a sub-group.
     */
    private String parentId;
    private String vehicleIds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Used only for removal; renaming and setting vehicles use id.
     */
    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * The comma-separated ids of all the vehicles the group is to hold.
     */
    public void setVehicleIds(String vehicleIds) {
        this.vehicleIds = vehicleIds;
    }
}
