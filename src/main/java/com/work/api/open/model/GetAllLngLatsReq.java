package com.work.api.open.model;

/**
 * The company's vehicle groups with their vehicles and latest positions, of a status ("" all).
 */
public class GetAllLngLatsReq extends BaseReq {
    /**
     * Null until setStatus is called; nothing in this class checks its value.
     */
    private String status;
    /**
     * Null until setType is called. It has no getter, unlike status.
     */
    private String type;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The map the positions are for: "amap" or "google".
     */
    public void setType(String type) {
        this.type = type;
    }
}
