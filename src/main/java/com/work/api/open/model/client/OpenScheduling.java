/*
 * Holds one dispatch task, or one row of a driver or vehicle board, as a serializable bean with no
 * logic beyond getters. The same type serves several lists: task fields, flat driver and vehicle
 * fields, and goods and cargo-task fields all sit side by side, and a row nests further instances
 * of itself in its schedulings map. Only the three country fields can be reassigned; every other
 * field has a getter alone, so the class never alters it after the object exists.
 */
package com.work.api.open.model.client;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A dispatch task: customer and contact, order type, city and assign type, stops and times (planned
 * and actual), the drivers with their vehicles (sons), fees, notice, custom fields (openExtend), the
 * planned route (routeDetail), its status bits and grab state, and the customer's rating.
 */
public class OpenScheduling implements Serializable {
    private String id;
    /**
     * A primitive int: if nothing sets it, it stays 0, unlike the String fields, which stay null.
     */
    private int schedulingType;
    private String routeName;
    private String customerName;
    private String contactsId;
    private String contactsName;
    private String contactsPhone;
    private String contactsAddress;
    /**
     * These three are the only fields with setters, so a form can swap the country on an existing
     * task object without rebuilding it.
     */
    private String countryCode;
    private String countryNumber;
    private String countryName;
    /**
     * The city arrives both as an id and as a display name; the class does not keep the two in
     * step.
     */
    private String cityId;
    private String cityName;
    private String orderNumber;
    private String orderType;
    private String orderTypeId;
    private String driverVehicleType;
    private String schAssignType;
    private String schAssignTypeName;
    private String startStop;
    private String endStop;
    /**
     * The planned start and end are each split into a date string and a time string, while the
     * actual start and end below are single strings; nothing here joins or parses them.
     */
    private String startDate;
    private String startTime;
    private String actualStart;
    private String endDate;
    private String endTime;
    private String actualEnd;
    private String minute;
    private String mileage;
    private String driverMessage;
    /**
     * Custom fields of the task itself; goods records carry theirs separately in taskOpenExtend
     * further down.
     */
    private OpenExtend openExtend;
    /**
     * Several drivers with their vehicles, next to the single flat driver and vehicle fields
     * further down; either may be null, as no field is initialised.
     */
    private List<OpenDriver> sons;
    private String settlementName;
    private String jobFee;
    private String driverFee;
    private String noticeId;
    private String noticeName;
    private String remark;
    private String star;
    private String content;
    /**
     * These flags are ints that stay 0 when unset; the class gives them no meaning of its own.
     */
    private int schedulingStatus;
    private int isGrab;
    private int closed;
    /**
     * OpenRoute is itself Serializable, so the planned route can be written out along with the
     * task when the task is serialized.
     */
    private OpenRoute routeDetail;
    /**
     * A single driver and vehicle stored flat, beside the list in sons; the class does not derive
     * one from the other.
     */
    private String driverId;
    private String driverName;
    private String driverPhone;
    private String vehicleId;
    private String plateNo;
    private String vehicleName;
    private String vehicleModel;
    /**
     * Each value is a list of this same type, so the class nests in itself; code walking it must
     * allow for a null map and null entries, since nothing here fills it.
     */
    private Map<String, List<OpenScheduling>> schedulings;
    /**
     * Goods name, code, quantity and weight are all strings, so sums or comparisons need parsing
     * first.
     */
    private String goodsName;
    private String goodsCode;
    private String quantity;
    private String weight;
    private String startName;
    private String endName;
    private String date;
    private int goodsStatus;
    private OpenExtend taskOpenExtend;
    /**
     * Picked and not picked counts default to 0 and their sum is not stored: 3 picked and 2 not
     * picked give 5 only if a caller adds them.
     */
    private String taskNumber;
    private int pickedCount;
    private int notPickedCount;
    private int taskStatus;

    public String getId() {
        return id;
    }

    public int getSchedulingType() {
        return schedulingType;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getContactsId() {
        return contactsId;
    }

    public String getContactsName() {
        return contactsName;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public String getContactsAddress() {
        return contactsAddress;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Each country setter just replaces its string; no check ties code, number and name together.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryNumber() {
        return countryNumber;
    }

    public void setCountryNumber(String countryNumber) {
        this.countryNumber = countryNumber;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrderTypeId() {
        return orderTypeId;
    }

    public String getDriverVehicleType() {
        return driverVehicleType;
    }

    public String getSchAssignType() {
        return schAssignType;
    }

    public String getSchAssignTypeName() {
        return schAssignTypeName;
    }

    public String getStartStop() {
        return startStop;
    }

    public String getEndStop() {
        return endStop;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getActualStart() {
        return actualStart;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getActualEnd() {
        return actualEnd;
    }

    public String getMinute() {
        return minute;
    }

    public String getMileage() {
        return mileage;
    }

    public String getDriverMessage() {
        return driverMessage;
    }

    public OpenExtend getOpenExtend() {
        return openExtend;
    }

    public List<OpenDriver> getSons() {
        return sons;
    }

    public String getSettlementName() {
        return settlementName;
    }

    public String getJobFee() {
        return jobFee;
    }

    public String getDriverFee() {
        return driverFee;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public String getNoticeName() {
        return noticeName;
    }

    public String getRemark() {
        return remark;
    }

    public String getStar() {
        return star;
    }

    public String getContent() {
        return content;
    }

    public int getSchedulingStatus() {
        return schedulingStatus;
    }

    public int getIsGrab() {
        return isGrab;
    }

    /**
     * 1 once the task is closed out.
     */
    public int getClosed() {
        return closed;
    }

    public OpenRoute getRouteDetail() {
        return routeDetail;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    /**
     * In the board by driver or by vehicle: the row's tasks, by their day.
     */
    public Map<String, List<OpenScheduling>> getSchedulings() {
        return schedulings;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getWeight() {
        return weight;
    }

    public String getStartName() {
        return startName;
    }

    public String getEndName() {
        return endName;
    }

    public String getDate() {
        return date;
    }

    /**
     * A goods record's status: 1 waiting to be given to a driver, then as its cargo task's.
     */
    public int getGoodsStatus() {
        return goodsStatus;
    }

    /**
     * A goods record's order's custom fields.
     */
    public OpenExtend getTaskOpenExtend() {
        return taskOpenExtend;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public int getPickedCount() {
        return pickedCount;
    }

    public int getNotPickedCount() {
        return notPickedCount;
    }

    /**
     * A cargo task's or order's status: 1 not notified, 2 notified, 4 under way, 8 completed.
     */
    public int getTaskStatus() {
        return taskStatus;
    }
}
