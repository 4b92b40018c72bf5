package com.work.api.open.model.client;

/**
 * A vehicle of the company: its plate, name and model, and what a violation query needs (VIN,
 * engine number and the violation-query type code); on the map also its device (imei), latest
 * position and state, its driver and the task it is on.
 */
public class OpenVehicle extends OpenSort {
    /**
     * The vehicle's own id; vehicleId below is a separate field, and neither getter falls back on
     * the other.
     */
    private String id;
    private String plateNo;
    private String vehicleName;
    private String vehicleModel;
    private String vin;
    private String engineNo;
    private String vioType;
    private String totalTravel;
    /**
     * An int, so a vehicle never given a value reads as 0.
     */
    private int isRestriction;
    private String driverName;
    private String driverPhone;
    private String status;
    private String time;
    private String vehicleId;
    private String imei;
    /**
     * 0 when unset, so no capability bit is set.
     */
    private int imeiDeviceType;
    /**
     * Both are 0.0 until set, so a vehicle with no position yet reads as lying at 0, 0 rather than
     * as unknown.
     */
    private double lat;
    private double lng;
    /**
     * 0 when never set, which is none of the codes getGpsStatus lists.
     */
    private int gpsStatus;
    private String statusTime;
    private int direction;
    /**
     * Kept as text as received; nothing here parses it into a number.
     */
    private String speed;
    private String acc;
    private String accTime;
    private String address;
    private String validity;
    private String vehicleIcon;
    private String vehicleCap;
    private String voltage;
    private String batteryVoltage;
    private String oilVolume;
    private String mainOilVolume;
    private String viceOilVolume;
    private String degree1;
    /**
     * Defaults to 0, so an unset value reads the same as having no fuel relay.
     */
    private int oilStatus;
    /**
     * Longs in metres: 12500 means 12.5 km.
     */
    private long totalMiles;
    private long todayMiles;
    private String todayVol;
    private String driverId;
    /**
     * 0 by default; with no schedulingId that means no task at all.
     */
    private int isDoing;
    private String schedulingId;
    private String schContent;
    private String parentId;
    private String parentName;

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

    public String getVehicleId() {
        return vehicleId;
    }

    public String getImei() {
        return imei;
    }

    /**
     * What the device can do, as bits: 2 live video and sound.
     */
    public int getImeiDeviceType() {
        return imeiDeviceType;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * 1 not yet online, 2 moving, 3 offline, 4 stopped.
     */
    public int getGpsStatus() {
        return gpsStatus;
    }

    /**
     * Of the live state, only gpsStatus, direction and isDoing have setters.
     */
    public void setGpsStatus(int gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public String getStatusTime() {
        return statusTime;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getSpeed() {
        return speed;
    }

    public String getAcc() {
        return acc;
    }

    public String getAccTime() {
        return accTime;
    }

    public String getAddress() {
        return address;
    }

    public String getValidity() {
        return validity;
    }

    /**
     * The marker's shape: "2" lorry, "3" bus, "4" tank, else a car.
     */
    public String getVehicleIcon() {
        return vehicleIcon;
    }

    public String getVehicleCap() {
        return vehicleCap;
    }

    public String getVoltage() {
        return voltage;
    }

    public String getBatteryVoltage() {
        return batteryVoltage;
    }

    public String getOilVolume() {
        return oilVolume;
    }

    public String getMainOilVolume() {
        return mainOilVolume;
    }

    public String getViceOilVolume() {
        return viceOilVolume;
    }

    public String getDegree1() {
        return degree1;
    }

    /**
     * 1 fuel on (it can be cut), 2 fuel cut (it can be restored), 0 no fuel relay.
     */
    public int getOilStatus() {
        return oilStatus;
    }

    /**
     * Metres driven, in all and today.
     */
    public long getTotalMiles() {
        return totalMiles;
    }

    public long getTodayMiles() {
        return todayMiles;
    }

    public String getTodayVol() {
        return todayVol;
    }

    public String getDriverId() {
        return driverId;
    }

    /**
     * 1 on a task under way; 0 with a schedulingId, a task waits for it.
     */
    public int getIsDoing() {
        return isDoing;
    }

    public void setIsDoing(int isDoing) {
        this.isDoing = isDoing;
    }

    public String getSchedulingId() {
        return schedulingId;
    }

    public String getSchContent() {
        return schContent;
    }

    /**
     * The group the map's tree shows the vehicle in.
     */
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    /**
     * Vehicles are indexed by their plate.
     */
    @Override
    public String getSortName() {
        // Returns null when no plate is set.
        return plateNo;
    }
}
