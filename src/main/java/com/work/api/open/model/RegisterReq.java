package com.work.api.open.model;

/**
 * Registers a user by phone, SMS code and password, bound to a WeChat code when one is given.
 */
public class RegisterReq extends BaseReq {
    private String phone;
    /**
     * The country code qualifies phone, so set the two together.
     */
    private String countryCode;
    private String code;
    private String password;
    private String wxCode;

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

    /**
     * Leave wxCode null to register without binding a WeChat account.
     */
    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }
}
