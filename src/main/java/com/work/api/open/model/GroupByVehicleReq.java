package com.work.api.open.model;

/**
 * The violations of the company's vehicles from one date to another (yyyy-MM-dd, both included),
 * counted per vehicle; handled is "1" handled, "2" not handled or "3" both.
 */
public class GroupByVehicleReq extends BaseReq {
    private String fromDate;
    private String toDate;
    /**
     * This is text, not an int: pass "1", "2" or "3". ListViolationReq inherits this field and its
     * setter.
     */
    private String handled;

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setHandled(String handled) {
        this.handled = handled;
    }
}
