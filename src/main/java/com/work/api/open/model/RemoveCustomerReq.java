package com.work.api.open.model;

/**
 * Deletes customers: their ids, comma-separated.
 */
public class RemoveCustomerReq extends BaseReq {
    private String ids;

    /**
     * Customer ids joined by commas, such as "21,22"; the string is stored as given and not split
     * here.
     */
    public void setIds(String ids) {
        this.ids = ids;
    }
}
