package com.work.api.open.model;

/**
 * Asks the fee of a trip of the mileage (km) in the time window, by the order type's price.
 */
public class ComputeFeeReq extends BaseReq {
    /**
     * The window is two date and time pairs, start and end.
     */
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    private String orderTypeId;
    /**
     * Kilometres as text, e.g. "12.5"; the price of orderTypeId is applied to it.
     */
    private String mileage;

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

    public void setOrderTypeId(String orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }
}
