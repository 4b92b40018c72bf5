package com.work.api.open.model;

/**
 * A page of the company's vehicles whose plate or name holds the keyword;
 * a length of -1 or 0 asks for all.
 */
public class ListVehicleReq extends BaseReq {
    private String keyword;
    /**
     * Unset it is 0, which by the rule above returns all vehicles, not an empty page.
     */
    private int length;
    private int offset;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
