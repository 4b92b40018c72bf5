/*
 * Response with the SMS count as an int, which defaults to 0.
 */
package com.work.api.open.model;

public class CountSmsResp extends BaseResp {
    private int data;//短信数量

    public int getData() {
        return data;
    }
}
