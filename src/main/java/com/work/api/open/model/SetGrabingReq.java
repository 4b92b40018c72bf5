package com.work.api.open.model;

/**
 * Offers a dispatch task to the drivers to grab.
 */
public class SetGrabingReq extends BaseReq {
    private String schedulingId;

    /**
     * The field holds one id, not a list, so each task to offer needs its own request.
     */
    public void setSchedulingId(String schedulingId) {
        this.schedulingId = schedulingId;
    }
}
