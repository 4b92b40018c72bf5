package com.work.api.open.model;

/**
 * Lists the deals shared between two days.
 */
public class ListDealBroadCastReq extends BaseReq {
    /**
     * Named startDate here, where the other requests use fromDate.
     */
    private String startDate;
    private String toDate;

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
