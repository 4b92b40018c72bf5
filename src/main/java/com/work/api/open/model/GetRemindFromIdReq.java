package com.work.api.open.model;

/**
 * Asks for one reminder by id.
 */
public class GetRemindFromIdReq extends BaseReq {
    /**
     * Null until setId is called. No getter reads it here.
     */
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
