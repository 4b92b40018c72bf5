/*
 * Collects what one dispatch task needs in a single request object. That covers the customer and
 * contact, order type, city and assignment mode, and the start and end stops with their times. It
 * also holds the assigned driver and vehicle and the fees. Every value is stored through a plain
 * setter with no parsing, so payloads, dates and money amounts arrive as raw strings and their
 * format is the caller's concern. needSplit is the only field that is not a String.
 */
package com.work.api.open.model;

/**
 * A dispatch task's fields for adding it or, with its id, updating it. The stops go by name, the
 * route (its points, ways and estimates) as JSON and the custom fields as the extend JSON; needSplit
 * comes from "save and new".
 */
public class AddSchedulingReq extends BaseReq {
    private String id;
    private String customerName;
    private String contactsName;
    private String contactsPhone;
    private String contactsAddress;
    private String countryCode;
    private String orderTypeId;
    private String cityId;
    private String schAssignType;
    private String startName;
    private String endName;
    /**
     * Start and end each split into a date string and a time string; nothing here combines or
     * compares them.
     */
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    private String driverMessage;
    /**
     * An opaque string; whatever structure it has is not checked in this class.
     */
    private String extend;
    private String driverId;
    private String vehicleId;
    private String settlementName;
    /**
     * Fees stay strings, so decimals keep the caller's exact text, and no arithmetic or rounding
     * happens here.
     */
    private String jobFee;
    /**
     * Stored as one string independent of startName and endName, and this class does not compare
     * them.
     */
    private String routeJson;
    private String driverFee;
    /**
     * Primitive boolean: false unless setNeedSplit(true) is called.
     */
    private boolean needSplit;
    private String noticeId;
    private String remark;

    public void setId(String id) {
        this.id = id;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public void setContactsPhone(String contactsPhone) {
        this.contactsPhone = contactsPhone;
    }

    public void setContactsAddress(String contactsAddress) {
        this.contactsAddress = contactsAddress;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setOrderTypeId(String orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setSchAssignType(String schAssignType) {
        this.schAssignType = schAssignType;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setDriverMessage(String driverMessage) {
        this.driverMessage = driverMessage;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setSettlementName(String settlementName) {
        this.settlementName = settlementName;
    }

    public void setJobFee(String jobFee) {
        this.jobFee = jobFee;
    }

    public void setRouteJson(String routeJson) {
        this.routeJson = routeJson;
    }

    public void setDriverFee(String driverFee) {
        this.driverFee = driverFee;
    }

    public void setNeedSplit(boolean needSplit) {
        this.needSplit = needSplit;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
