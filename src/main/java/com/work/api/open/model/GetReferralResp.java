/*
 * Response whose data string holds a customer code.
 */
package com.work.api.open.model;

public class GetReferralResp extends BaseResp {
    private String data;//客户码

    public String getData() {
        return data;
    }
}
