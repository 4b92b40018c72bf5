package com.work.api.open.model;

/**
 * A page of the company's contacts: a keyword on name or phone, optionally only those of one customer.
 */
public class ListContactsReq extends BaseReq {
    private String keyword;
    /**
     * The customer can be given by name or by id; both are text and null until set. Length and
     * offset are ints, so unset they are 0.
     */
    private String customerName;
    private String customerId;
    private int length;
    private int offset;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
