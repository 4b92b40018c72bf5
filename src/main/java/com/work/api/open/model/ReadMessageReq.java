package com.work.api.open.model;

/**
 * Marks messages read; ids is a comma-joined list of message ids.
 */
public class ReadMessageReq extends BaseReq {
    private String ids;

    /**
     * Pass the ids already joined, e.g. "12,15,20"; the string is stored as given.
     */
    public void setIds(String ids) {
        this.ids = ids;
    }
}
