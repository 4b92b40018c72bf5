package com.work.api.open.model;

/**
 * Marks reminders done, which moves each on by its period: their ids, comma-separated.
 */
public class RemindDoneReq extends BaseReq {
    private String ids;

    /**
     * The ids are joined by commas, e.g. "3,7"; each reminder named moves on one period.
     */
    public void setIds(String ids) {
        this.ids = ids;
    }
}
