package com.work.api.open.model;

/**
 * Asks how many recipients of a kind there are: 1 drivers, 2 customers.
 */
public class ReceiversCountReq extends BaseReq {
    /**
     * The class has no setter, so the value is 0 until filled from outside, and 0 is neither kind.
     */
    private int receiverType;

    public int getReceiverType() {
        return receiverType;
    }
}
