package com.work.api.open.model;

/**
 * Deletes drivers: their ids, comma-separated.
 */
public class RemoveDriversReq extends BaseReq {
    private String ids;

    /**
     * Driver ids joined by commas, e.g. "5,8,13"; nothing here parses them.
     */
    public void setIds(String ids) {
        this.ids = ids;
    }
}
