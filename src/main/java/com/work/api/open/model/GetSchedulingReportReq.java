package com.work.api.open.model;

/**
 * Asks the dispatch report of a date range, of a report type.
 */
public class GetSchedulingReportReq extends BaseReq {
    /**
     * The dates are text. This class parses and checks none of them, nor their order.
     */
    private String fromDate;
    private String toDate;
    private String reportType;

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }
}
