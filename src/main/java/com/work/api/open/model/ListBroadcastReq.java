package com.work.api.open.model;

/**
 * Lists the broadcasts (and the banners) still running on a day.
 */
public class ListBroadcastReq extends BaseReq {
    /**
     * Takes one day only; a broadcast is listed if it is still running on it.
     */
    private String toDate;

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
