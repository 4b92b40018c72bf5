package com.work.api.open.model;

/**
 * Asks for a report of a date range (yyyy-MM-dd, both ends included), grouped by the report type:
 * the OBD trip and expense reports "1" by date, "2" by driver, "3" by vehicle; the leave report "1"
 * by person, "2" each leave.
 */
public class GetTravelReportReq extends BaseReq {
    /**
     * Both ends count, so a one-day report has fromDate equal to toDate. The same type code groups
     * differently per report, as listed above.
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
