package com.work.api.open.model;

/**
 * Sets the status of dispatch tasks: their ids, comma-separated.
 */
public class UpdateStatusReq extends BaseReq {
    private String ids;
    private int schedulingStatus;

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setSchedulingStatus(int schedulingStatus) {
        this.schedulingStatus = schedulingStatus;
    }
}
