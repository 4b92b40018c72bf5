/*
 * Response with the remaining leave days, carried as a string rather than a number.
 */
package com.work.api.open.model;

public class CountLeaveResp extends BaseResp {
    private String data;//剩余天数

    public String getData() {
        return data;
    }
}
