package com.work.api.open.model;

/**
 * Deletes dispatch tasks: their ids, comma-separated.
 */
public class RemoveSchedulingReq extends BaseReq {
    private String ids;

    /**
     * Dispatch task ids such as "30,31"; the string is not split or checked here.
     */
    public void setIds(String ids) {
        this.ids = ids;
    }
}
