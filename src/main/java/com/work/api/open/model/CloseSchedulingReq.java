/*
 * Gathers the final figures of one dispatch task into a request. These are the order type,
 * settlement, vehicle, driver and contact it used, the actual start and end, and the measured
 * duration, distance and charges. It only stores what its setters receive, and every quantity is
 * kept as a string.
 */
package com.work.api.open.model;

/**
 * Closes out a finished dispatch task with what was actually driven: stops, times, minutes,
 * mileage and fees.
 */
public class CloseSchedulingReq extends BaseReq {
    private String id;
    private String orderTypeId;
    private String settlementName;
    private String vehicleId;
    private String driverId;
    /**
     * Refers to the contact by id, where the add request carries the contact's name and phone as
     * text instead.
     */
    private String contactsId;
    private String startName;
    private String startDate;
    private String startTime;
    private String endName;
    private String endDate;
    private String endTime;
    /**
     * minute and mileage are given directly, not derived from the start and end fields. The class
     * does no arithmetic, so a trip from 09:00 to 10:30 still needs minute set to 90 by the
     * caller.
     */
    private String minute;
    private String mileage;
    private String jobFee;
    private String driverFee;
    private String driverMessage;
    private String remark;
    /**
     * Primitive int, reading 0 until setSchedulingType is called.
     */
    private int schedulingType;
    /**
     * An opaque string, stored as given like its counterpart in the add request.
     */
    private String extend;

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderTypeId(String orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public void setSettlementName(String settlementName) {
        this.settlementName = settlementName;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setContactsId(String contactsId) {
        this.contactsId = contactsId;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setJobFee(String jobFee) {
        this.jobFee = jobFee;
    }

    public void setDriverFee(String driverFee) {
        this.driverFee = driverFee;
    }

    public void setDriverMessage(String driverMessage) {
        this.driverMessage = driverMessage;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSchedulingType(int schedulingType) {
        this.schedulingType = schedulingType;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
