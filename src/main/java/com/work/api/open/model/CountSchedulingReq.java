package com.work.api.open.model;

/**
 * Asks how many of a day's dispatch tasks have the status bits.
 */
public class CountSchedulingReq extends BaseReq {
    private String date;
    /**
     * Status bits as text; a task counts only when it has them.
     */
    private String schedulingStatus;

    public void setDate(String date) {
        this.date = date;
    }

    public void setSchedulingStatus(String schedulingStatus) {
        this.schedulingStatus = schedulingStatus;
    }
}
