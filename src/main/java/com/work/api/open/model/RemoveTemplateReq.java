package com.work.api.open.model;

/**
 * Deletes the company's SMS templates: their ids, comma-separated.
 */
public class RemoveTemplateReq extends BaseReq {
    private String ids;

    /**
     * Template ids joined by commas, e.g. "7,9", stored unchanged.
     */
    public void setIds(String ids) {
        this.ids = ids;
    }
}
