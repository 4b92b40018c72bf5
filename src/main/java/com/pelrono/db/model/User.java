package com.pelrono.db.model;

/**
 * The logged-in user as the server sends it and the app keeps it.
 */
public class User {
    /**
     * There are no setters: the mapper fills and writes these fields directly, and it ignores
     * properties the server adds.
     */
    private String userId;
    private String phone;
    private String nickname;
    private String company;
    private String companyType;
    private String validity;
    private boolean isBullet;
    private String moduleRead;
    private String smsBalance;
    private String wzBalance;
    private String token;
    private String useGrab;
    private String useCarHailing;

    public String getPhone() {
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyType() {
        return companyType;
    }

    public String getValidity() {
        return validity;
    }

    /**
     * The mapper does not use getters, so the JSON property keeps the field's name, isBullet,
     * whatever this method is called.
     */
    public boolean getIsBullet() {
        return isBullet;
    }

    public String getModuleRead() {
        return moduleRead;
    }

    public String getSmsBalance() {
        return smsBalance;
    }

    public String getWzBalance() {
        return wzBalance;
    }

    public String getToken() {
        return token;
    }

    /**
     * "2": a task no driver has is given to one by hand rather than offered to grab.
     */
    public String getUseGrab() {
        return useGrab;
    }

    /**
     * "1": tasks may be sent to ride-hailing.
     */
    public String getUseCarHailing() {
        return useCarHailing;
    }
}
