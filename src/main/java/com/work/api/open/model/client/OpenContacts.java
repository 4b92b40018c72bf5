/*
 * Holds one row of the customer and contact lists, with getters only except for userName and
 * phone, which callers may overwrite. As an OpenSort it feeds the list index through getSortName,
 * which here returns customerName rather than contactsName or userName.
 */
package com.work.api.open.model.client;

/**
 * A contact of a customer, or (in customer lists) a customer itself: customers fill the
 * customer fields, the parent's name and the group code.
 */
public class OpenContacts extends OpenSort {
    private String id;
    private String userName;
    private String contactsName;
    private String phone;
    private String countryCode;
    private String countryNumber;
    private String shortNumber;
    private String address;
    /**
     * isRegular, isBooking and canApprove are int flags, so a row where they were never filled
     * reads 0, not null.
     */
    private int isRegular;
    private int isBooking;
    private int canApprove;
    private String customerName;
    private String customerAddress;
    private String invoice;
    private String remark;
    private String parentName;
    /**
     * A long like OpenGroup's code, where each group is one bit, so one value can hold several
     * groups.
     */
    private long groupCode;
    private String customerId;
    private String settleId;
    private String settlementName;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Changes only the name; id and the other fields keep the values the object already had.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContactsName() {
        return contactsName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryNumber() {
        return countryNumber;
    }

    public String getShortNumber() {
        return shortNumber;
    }

    public String getAddress() {
        return address;
    }

    public int getIsRegular() {
        return isRegular;
    }

    public int getIsBooking() {
        return isBooking;
    }

    public int getCanApprove() {
        return canApprove;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getInvoice() {
        return invoice;
    }

    public String getRemark() {
        return remark;
    }

    public String getParentName() {
        return parentName;
    }

    public long getGroupCode() {
        return groupCode;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getSettleId() {
        return settleId;
    }

    public String getSettlementName() {
        return settlementName;
    }

    /**
     * Customers are indexed by their name.
     */
    @Override
    public String getSortName() {
        // Returns null when customerName was never filled, as on a plain contact row, so the index
        // must accept a null key.
        return customerName;
    }
}
