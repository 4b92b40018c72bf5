package com.work.api.open.model;

/**
 * Deletes contacts: their ids, comma-separated.
 */
public class RemoveContactReq extends BaseReq {
    private String ids;

    /**
     * A single id is sent without a comma, and several as "4,9".
     */
    public void setIds(String ids) {
        this.ids = ids;
    }
}
