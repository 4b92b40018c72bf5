/*
 * Carries one contact's details as a request object that callers fill field by field. Each setter
 * stores its argument as given, and the class has no getters, checks or defaults beyond Java's
 * own.
 */
package com.work.api.open.model;

/**
 * Adds a contact, or updates the one with the id.
 */
public class AddContactsReq extends BaseReq {
    /**
     * Stays null unless setId is called; nothing here tells a missing id from an empty one.
     */
    private String id;
    private String userName;
    private String phone;
    private String countryCode;
    private String shortNumber;
    private String address;
    /**
     * The three int flags read 0 when their setters are never called, so an omitted flag cannot be
     * told apart from an explicit 0.
     */
    private int isRegular;
    private int isBooking;
    private int canApprove;
    private String customerName;
    private String customerAddress;
    private String invoice;
    private String remark;
    /**
     * A boxed Long, unlike the int flags, so it stays null when unset rather than becoming 0.
     */
    private Long groupCode;

    public void setId(String id) {
        this.id = id;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setShortNumber(String shortNumber) {
        this.shortNumber = shortNumber;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIsRegular(int isRegular) {
        this.isRegular = isRegular;
    }

    public void setIsBooking(int isBooking) {
        this.isBooking = isBooking;
    }

    public void setCanApprove(int canApprove) {
        this.canApprove = canApprove;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setGroupCode(Long groupCode) {
        this.groupCode = groupCode;
    }
}
