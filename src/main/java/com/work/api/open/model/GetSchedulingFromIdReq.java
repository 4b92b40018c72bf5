package com.work.api.open.model;

/**
 * Asks one dispatch task by its id.
 */
public class GetSchedulingFromIdReq extends BaseReq {
    /**
     * Null until setId is called. It is carried as text.
     */
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
