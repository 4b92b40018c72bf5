package com.work.api.open.model;

/**
 * Deletes fences: their ids, comma-separated.
 */
public class RemoveFenceReq extends BaseReq {
    private String ids;

    /**
     * Fence ids as one comma-joined string, e.g. "10,11"; nothing here checks them.
     */
    public void setIds(String ids) {
        this.ids = ids;
    }
}
