package com.work.api.open.model;

/**
 * Sets the status of dispatch tasks, or of cargo tasks: their ids, comma-separated.
 */
public class UpdateStatusReq extends BaseReq {
    private String ids;
    private int schedulingStatus;
    private int taskStatus;

    public void setIds(String ids) {
        this.ids = ids;
    }

    /**
     * The status for dispatch tasks; whichever status field is left unset stays 0.
     */
    public void setSchedulingStatus(int schedulingStatus) {
        this.schedulingStatus = schedulingStatus;
    }

    /**
     * The status a cargo task is set to.
     */
    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }
}
