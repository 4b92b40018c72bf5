package com.work.api.open.model.client;

/**
 * One person the user referred: when, the phone, the name and the company.
 */
public class OpenReferral {
    private String gmtCreated;
    private String phone;
    /**
     * nickname is the referred person's name; referName is the company's.
     */
    private String nickname;
    private String referName;

    public String getGmtCreated() {
        return gmtCreated;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getReferName() {
        return referName;
    }
}
