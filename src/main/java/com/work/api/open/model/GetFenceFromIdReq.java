package com.work.api.open.model;

/**
 * One fence by its id; type names the map it is shown on ("amap" or "google").
 */
public class GetFenceFromIdReq extends BaseReq {
    private String id;
    /**
     * Uses the same map names as GetAllLngLatsReq's type: "amap" or "google".
     */
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
