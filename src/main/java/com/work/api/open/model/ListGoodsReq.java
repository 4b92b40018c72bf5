package com.work.api.open.model;

/**
 * Asks a page of cargo: goods records, or cargo tasks (taskType 2) and orders (taskType 1), of a date range by status and keyword.
 */
public class ListGoodsReq extends BaseReq {
    /**
     * There is no length field; only the offset chooses the page.
     */
    private int offset;
    private String fromDate;
    private String toDate;
    private String keyword;
    private String goodsStatus;
    /**
     * An int, so unset it is 0, which is neither 1 nor 2.
     */
    private int taskType;
    private String taskStatus;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setGoodsStatus(String goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }
}
