package com.work.api.open.model;

/**
 * Response with a number of recipients.
 */
public class ReceiversCountResp extends BaseResp {
    private int data;

    /**
     * A count of 0 and a missing field both read as 0.
     */
    public int getData() {
        return data;
    }
}
