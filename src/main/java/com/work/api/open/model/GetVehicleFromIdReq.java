package com.work.api.open.model;

/**
 * Asks for one vehicle by id.
 */
public class GetVehicleFromIdReq extends BaseReq {
    /**
     * Null until setId is called. It is carried as text.
     */
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
