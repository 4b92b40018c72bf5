/*
 * Response giving the count of vehicles due for annual inspection, as a string.
 */
package com.work.api.open.model;

public class CountMaintenanceResp extends BaseResp {
    private String data;//待年审车辆数量

    public String getData() {
        return data;
    }
}
