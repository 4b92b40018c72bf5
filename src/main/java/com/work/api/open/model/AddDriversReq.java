/*
 * Gathers a driver's account and employment fields into one request object, and each setter stores
 * its argument as given. Phone, country code and short number sit side by side as plain strings,
 * and so do dates such as the join date. Any format rule therefore belongs to whoever fills the
 * object or reads it.
 */
package com.work.api.open.model;

/**
 * A driver's fields, for adding (with the invite code when the phone already has an account) or,
 * with his id, for updating.
 */
public class AddDriversReq extends BaseReq {
    private String id;
    private String userName;
    private String phone;
    private String countryCode;
    private String shortNumber;
    /**
     * userType and userStatus are primitive ints: an unset one reads 0, the same as an explicit 0.
     */
    private int userType;
    private int userStatus;
    private String plateNo;
    private String idNo;
    private String code;
    private String licenseNo;
    /**
     * Kept as a string; no date parsing or range check happens here.
     */
    private String dateOfJoin;
    private String emergencyContact;
    private String emergencyPhone;
    private String homeAddress;
    private String remark;
    /**
     * Boxed Long, so it can stay null when no group is given.
     */
    private Long groupCode;

    public void setId(String id) {
        this.id = id;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setShortNumber(String shortNumber) {
        this.shortNumber = shortNumber;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public void setDateOfJoin(String dateOfJoin) {
        this.dateOfJoin = dateOfJoin;
    }

    public void setEmergencyContact(String emergencyContact) {
        this.emergencyContact = emergencyContact;
    }

    public void setEmergencyPhone(String emergencyPhone) {
        this.emergencyPhone = emergencyPhone;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setGroupCode(Long groupCode) {
        this.groupCode = groupCode;
    }
}
