package com.work.api.open.model;

/**
 * A vehicle's fields; the OBD detail call sends only the device's imei and the trip's end time.
 */
public class AddVehicleReq extends BaseReq {
    private String imei;
    private String time;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
