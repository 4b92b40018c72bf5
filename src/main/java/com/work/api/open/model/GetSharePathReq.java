/*
 * Request that names, by its id string, the scheduling record whose shared path is requested.
 */
package com.work.api.open.model;

public class GetSharePathReq extends BaseReq {
    private String schedulingId;//调度SchedulingId

    public String getSchedulingId() {
        return schedulingId;
    }

    public void setSchedulingId(String schedulingId) {
        this.schedulingId = schedulingId;
    }
}
