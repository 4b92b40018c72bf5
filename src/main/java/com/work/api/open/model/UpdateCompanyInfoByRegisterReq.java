package com.work.api.open.model;

/**
 * Saves a new company's name, the admin's nickname and its vehicle types (a bit mask).
 */
public class UpdateCompanyInfoByRegisterReq extends BaseReq {
    private String company;
    private String nickName;
    private int carType;

    public void setCompany(String company) {
        this.company = company;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * This is a mask with one bit per vehicle type, so two types are sent as the sum of their
     * bits.
     */
    public void setCarType(int carType) {
        this.carType = carType;
    }
}
