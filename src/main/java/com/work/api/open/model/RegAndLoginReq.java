package com.work.api.open.model;

/**
 * One-click login: the carrier token of the phone number, registering the number when it is new.
 */
public class RegAndLoginReq extends BaseReq {
    private String token;

    /**
     * The token is kept exactly as given; nothing here trims or checks it.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
