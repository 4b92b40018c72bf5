/*
 * Collects the fields of one goods record as plain strings, each written through its own setter,
 * with no getters and no checks in this class. Quantity, weight, price and both fees stay text, so
 * any number parsing or rounding happens wherever the request is read.
 */
package com.work.api.open.model;

/**
 * One goods record to change, or to add with its order.
 */
public class GoodsReq extends BaseReq {
    private String id;
    private String goodsName;
    private String goodsCode;
    /**
     * Quantity, spec, weight and price describe the goods themselves; none is validated, so an
     * empty or non-numeric value passes through unchanged.
     */
    private String quantity;
    private String spec;
    private String weight;
    private String price;
    private String startName;
    private String endName;
    /**
     * orderTypeId and contactsTaskId point to other records by id, kept as strings; nothing here
     * checks that they exist.
     */
    private String orderTypeId;
    private String jobFee;
    private String contactsTaskId;
    private String driverFee;
    private String remark;
    private String extend;

    public void setId(String id) {
        this.id = id;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public void setOrderTypeId(String orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public void setJobFee(String jobFee) {
        this.jobFee = jobFee;
    }

    public void setContactsTaskId(String contactsTaskId) {
        this.contactsTaskId = contactsTaskId;
    }

    public void setDriverFee(String driverFee) {
        this.driverFee = driverFee;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
