package com.work.api.open.model;

/**
 * Splits a goods record into parts: the quantity of each part, comma-separated.
 */
public class SpliceGoodsReq extends BaseReq {
    private String id;
    private String index;

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The quantities are joined by commas, e.g. "3,2" for two parts of 3 and 2.
     */
    public void setIndex(String index) {
        this.index = index;
    }
}
