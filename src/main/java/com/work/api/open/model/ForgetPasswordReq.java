package com.work.api.open.model;

/**
 * Sets a new password for a phone, proven by an SMS code.
 */
public class ForgetPasswordReq extends BaseReq {
    private String phone;
    private String countryCode;
    private String code;
    private String password;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
