package com.work.api.open.model.client;

/**
 * A driver of the company, with the vehicle bound to him by its plate. In a dispatch task (its
 * sons) a row names the driver by driverId, driverName and driverPhone, and the vehicle by vehicleId.
 */
public class OpenDriver extends OpenSort {
    private String id;
    private String userName;
    private String phone;
    private String countryCode;
    private String countryNumber;
    private String shortNumber;
    private int userType;
    private int userStatus;
    private String plateNo;
    private String vehicleName;
    private String vehicleModel;
    private String idNo;
    private String licenseNo;
    private String dateOfJoin;
    private String emergencyContact;
    private String emergencyPhone;
    private String homeAddress;
    private String remark;
    private long groupCode;
    private String isOnLeave;
    private String isRestriction;
    private String driverId;
    private String driverName;
    private String driverPhone;
    private String vehicleId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryNumber() {
        return countryNumber;
    }

    public String getShortNumber() {
        return shortNumber;
    }

    public int getUserType() {
        return userType;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public String getDateOfJoin() {
        return dateOfJoin;
    }

    public String getEmergencyContact() {
        return emergencyContact;
    }

    public String getEmergencyPhone() {
        return emergencyPhone;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public String getRemark() {
        return remark;
    }

    public long getGroupCode() {
        return groupCode;
    }

    public String getIsOnLeave() {
        return isOnLeave;
    }

    public String getIsRestriction() {
        return isRestriction;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setIsRestriction(String isRestriction) {
        this.isRestriction = isRestriction;
    }

    /**
     * Drivers are indexed by their name.
     */
    @Override
    public String getSortName() {
        return userName;
    }
}
