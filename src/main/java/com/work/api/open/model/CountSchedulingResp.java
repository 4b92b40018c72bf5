package com.work.api.open.model;

/**
 * Response with a number of dispatch tasks.
 */
public class CountSchedulingResp extends BaseResp {
    /**
     * An int, so a response without data also reads as 0.
     */
    private int data;

    public int getData() {
        return data;
    }
}
