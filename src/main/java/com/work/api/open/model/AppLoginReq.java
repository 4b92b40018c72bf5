package com.work.api.open.model;

/**
 * Login with a phone and its password or SMS code, or with a WeChat code and the app id it came from.
 */
public class AppLoginReq extends BaseReq {
    private String phone;
    private String countryCode;
    /**
     * The SMS code, used in place of the password.
     */
    private String code;
    private String password;
    /**
     * A WeChat login sends wxCode and appid in place of phone, password or code.
     */
    private String wxCode;
    private String appid;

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
     * The only getter in this request; the other fields are only set.
     */
    public String getWxCode() {
        return wxCode;
    }

    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
