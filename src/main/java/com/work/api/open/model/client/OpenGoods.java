/*
 * One Serializable type stands for a goods record and for the task or order that nests it: goods
 * holds more OpenGoods and sons holds OpenDriver rows. Every field has a getter and no setter, so
 * code only reads what the object was built with. Counts, weights, prices and fees are Strings, so
 * any sum or comparison must parse them first.
 */
package com.work.api.open.model.client;

import java.io.Serializable;
import java.util.List;

/**
 * A goods record (its order's contact, name, barcode, spec, quantity, weight, price, order type,
 * stops, fees and custom fields), or a cargo task or order with its goods, time window and drivers.
 */
public class OpenGoods implements Serializable {
    private String id;
    private String contactsTaskId;
    private String customerName;
    private String contactsName;
    private String contactsPhone;
    private String goodsName;
    private String goodsCode;
    private String spec;
    /**
     * quantity, weight, price, jobFee and driverFee are Strings that may be null when never
     * filled; parse and check them before arithmetic.
     */
    private String quantity;
    private String weight;
    private String price;
    private String orderType;
    private String orderTypeId;
    private String startName;
    private String endName;
    private String jobFee;
    private String driverFee;
    private String remark;
    /**
     * Serialized with the record; each OpenCustomize's obj is transient, so a serialized copy
     * comes back with obj null.
     */
    private OpenExtend openExtend;
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    /**
     * Null unless filled; getGoods and getSons return the lists held here, not copies, so changes
     * to them show in this object.
     */
    private List<OpenGoods> goods;
    private List<OpenDriver> sons;

    public String getId() {
        return id;
    }

    /**
     * The order the goods belong to.
     */
    public String getContactsTaskId() {
        return contactsTaskId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getContactsName() {
        return contactsName;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public String getSpec() {
        return spec;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getWeight() {
        return weight;
    }

    public String getPrice() {
        return price;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrderTypeId() {
        return orderTypeId;
    }

    public String getStartName() {
        return startName;
    }

    public String getEndName() {
        return endName;
    }

    public String getJobFee() {
        return jobFee;
    }

    public String getDriverFee() {
        return driverFee;
    }

    public String getRemark() {
        return remark;
    }

    public OpenExtend getOpenExtend() {
        return openExtend;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<OpenGoods> getGoods() {
        return goods;
    }

    public List<OpenDriver> getSons() {
        return sons;
    }
}
