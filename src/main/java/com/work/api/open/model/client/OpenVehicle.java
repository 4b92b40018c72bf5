package com.work.api.open.model.client;

/**
 * A vehicle of the company: its plate, name and model, and what a violation query needs (VIN,
 * engine number and the violation-query type code).
 */
public class OpenVehicle extends OpenSort {
    private String id;
    private String plateNo;
    private String vehicleName;
    private String vehicleModel;
    private String vin;
    private String engineNo;
    private String vioType;
    private String totalTravel;
    private int isRestriction;
    private String driverName;
    private String driverPhone;
    private String status;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getVin() {
        return vin;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public String getVioType() {
        return vioType;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public void setVioType(String vioType) {
        this.vioType = vioType;
    }

    public String getTotalTravel() {
        return totalTravel;
    }

    public int getIsRestriction() {
        return isRestriction;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    /**
     * Of a fence's vehicle: "1" in the fence, "2" out of it, "0" not known (none: not bound to it).
     */
    public String getStatus() {
        return status;
    }

    /**
     * When the vehicle's position was last heard.
     */
    public String getTime() {
        return time;
    }

    /**
     * Vehicles are indexed by their plate.
     */
    @Override
    public String getSortName() {
        return plateNo;
    }
}
