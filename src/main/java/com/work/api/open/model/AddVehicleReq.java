package com.work.api.open.model;

/**
 * A vehicle's fields, for adding or, with its id, for updating; the OBD detail call sends only the
 * device's imei and the trip's end time.
 */
public class AddVehicleReq extends BaseReq {
    /**
     * imei and time are set only by the OBD detail call, which sets nothing else; time is the
     * trip's end time.
     */
    private String imei;
    private String time;
    /**
     * Null to add a vehicle; set, it names the vehicle to update.
     */
    private String id;
    private String plateNo;
    private String vehicleName;
    private String vehicleModel;
    private String vin;
    private String engineNo;
    private String vioType;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public void setVioType(String vioType) {
        this.vioType = vioType;
    }
}
