package com.work.api.open.model;

/**
 * Asks the company's order types of a use (0: all of them).
 */
public class ListOrderTypeReq extends BaseReq {
    /**
     * An int, so an unset use is 0, which lists all order types.
     */
    private int useType;

    public void setUseType(int useType) {
        this.useType = useType;
    }
}
