package com.work.api.open.model.client;

/**
 * A schedule order: who placed it, its amount and status, and in its remark the dispatch task's id
 * as a decimal number.
 */
public class OpenOrder {
    private String orderNo;
    /**
     * Each status is a single bit (1, 2, 8, 16), so a filter mask can hold several at once.
     */
    private int orderStatus;
    private String createName;
    private String createPhone;
    private String amount;
    private String gmtCreated;
    /**
     * Text: the caller must parse the decimal task id, and a remark that is not a number fails
     * that parse.
     */
    private String remark;

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * 1 unpaid, 2 paid, 8 done, 16 cancelled.
     */
    public int getOrderStatus() {
        return orderStatus;
    }

    public String getCreateName() {
        return createName;
    }

    public String getCreatePhone() {
        return createPhone;
    }

    public String getAmount() {
        return amount;
    }

    public String getGmtCreated() {
        return gmtCreated;
    }

    public String getRemark() {
        return remark;
    }
}
