package com.work.api.open.model;

/**
 * A page of the company's customers: a keyword on the name, optionally of one customer type.
 */
public class ListCustomerReq extends BaseReq {
    private String keyword;
    /**
     * Boxed, so it stays null, with no type filter, until set. The int setter can never put null
     * back.
     */
    private Integer customerType;
    private int length;
    private int offset;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
