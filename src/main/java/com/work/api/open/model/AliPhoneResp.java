/*
 * Response whose data string holds a phone number, read through getData.
 */
package com.work.api.open.model;

public class AliPhoneResp extends BaseResp {
    private String data;//电话


    public String getData() {
        return data;
    }
}
