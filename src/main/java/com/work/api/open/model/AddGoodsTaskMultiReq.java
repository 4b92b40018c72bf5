/*
 * Bundles the fields of one goods request, with taskType choosing which of them apply. The object
 * itself never branches on taskType, so each setter simply stores its value. The scheduling fields
 * split each bound into separate date and time strings. Customer and contact fields ride
 * alongside, and goods holds a list of GoodsReq entries.
 */
package com.work.api.open.model;

import java.util.List;

/**
 * A cargo task (taskType 2: goods given to drivers and vehicles in a time window) or a cargo order (taskType 1: a customer's goods); with an id, the one to change.
 */
public class AddGoodsTaskMultiReq extends BaseReq {
    private String id;
    /**
     * Primitive int, so it reads 0 until setTaskType is called.
     */
    private int taskType;
    private String driverId;
    private String vehicleId;
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    /**
     * A single date string kept alongside the start and end pairs; nothing here relates it to
     * them.
     */
    private String date;
    private String goodsId;
    private String noticeId;
    private String remark;
    private String customerName;
    private String contactsName;
    private String contactsPhone;
    private List<GoodsReq> goods;

    public void setId(String id) {
        this.id = id;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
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

    public void setDate(String date) {
        this.date = date;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    /**
     * An order's new goods.
     */
    public void setGoods(List<GoodsReq> goods) {
        // Stores the caller's list reference itself, not a copy, so later changes to that list
        // show through this request.
        this.goods = goods;
    }
}
