package com.work.api.open.model;

/**
 * Asks for one driver by id.
 */
public class GetDriverFromIdReq extends BaseReq {
    /**
     * Null until setId is called. No getter reads it in this class.
     */
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
