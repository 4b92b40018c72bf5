package com.work.api.open.model;

/**
 * Asks for an SMS code for a phone; the type tells what the code is for.
 */
public class GetSmsCodeReq extends BaseReq {
    private String phone;
    private String countryCode;
    /**
     * Both types are ints, so unset ones are sent as 0. The country code is kept apart from the
     * phone and is not part of it.
     */
    private int smsType;
    private int userType;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
