package com.work.api.open.model;

/**
 * Asks the company's dispatch tasks in a date range: all of them (length -1) or a page, by status bits and keyword.
 */
public class ListSchedulingReq extends BaseReq {
    private int offset;
    /**
     * -1 asks for all tasks. Unset it is 0, not -1, so set it explicitly to get all.
     */
    private int length;
    private String fromDate;
    private String toDate;
    /**
     * The status bits are passed as text. This class does no combining or checking of them.
     */
    private String schedulingStatus;
    private String keyword;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * fromDate is the only field with a getter in this class.
     */
    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setSchedulingStatus(String schedulingStatus) {
        this.schedulingStatus = schedulingStatus;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
