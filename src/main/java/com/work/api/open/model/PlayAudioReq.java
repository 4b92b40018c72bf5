package com.work.api.open.model;

/**
 * Opens a live session with a vehicle's device.
 */
public class PlayAudioReq extends BaseReq {
    /**
     * The device is named by its IMEI, not by the vehicle's id.
     */
    private String imei;

    public void setImei(String imei) {
        this.imei = imei;
    }
}
