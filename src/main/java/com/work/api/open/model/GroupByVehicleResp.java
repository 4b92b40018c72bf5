/*
 * Response listing per-vehicle groups of OpenGroupViolation entries; getData returns the held list
 * itself.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenGroupViolation;

import java.util.List;

public class GroupByVehicleResp extends BaseResp {
    private List<OpenGroupViolation> data;//车辆分组列表

    public List<OpenGroupViolation> getData() {
        return data;
    }
}
