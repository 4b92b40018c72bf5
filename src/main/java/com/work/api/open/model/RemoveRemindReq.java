package com.work.api.open.model;

/**
 * Deletes reminders: their ids, comma-separated.
 */
public class RemoveRemindReq extends BaseReq {
    private String ids;

    /**
     * Reminder ids joined by commas, such as "1,4"; they are taken as given.
     */
    public void setIds(String ids) {
        this.ids = ids;
    }
}
