package com.work.api.open.model;

/**
 * Demo vehicles and their positions at a step of their drive, of a status ("" all).
 */
public class GetMockAllLngLatsReq extends BaseReq {
    private String status;
    private String type;
    /**
     * An int, so an unset step is sent as 0 rather than left out.
     */
    private int step;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
