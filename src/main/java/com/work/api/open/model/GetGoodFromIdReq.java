package com.work.api.open.model;

/**
 * Asks one goods record, or one cargo task or order, by its id.
 */
public class GetGoodFromIdReq extends BaseReq {
    /**
     * The one id field serves goods records, cargo tasks and orders alike.
     */
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
