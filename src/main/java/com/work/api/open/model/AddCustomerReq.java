/*
 * Holds one customer's fields for a request; each setter stores its argument unchanged, and the
 * class adds no checks or getters.
 */
package com.work.api.open.model;

/**
 * Adds a customer, or updates the one with the id; the parent is another customer.
 */
public class AddCustomerReq extends BaseReq {
    private String id;
    private String customerName;
    private String invoice;
    private String address;
    private String remark;
    /**
     * Boxed, so it is null when unset rather than 0.
     */
    private Long groupCode;
    private String parentId;

    public void setId(String id) {
        this.id = id;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setGroupCode(Long groupCode) {
        this.groupCode = groupCode;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
