/*
 * Response listing repair and maintenance records as OpenMaintenance entries, read through
 * getData.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenMaintenance;

import java.util.List;

public class ListMaintenanceResp extends BaseResp {
    private List<OpenMaintenance> data;//维修保养列表

    public List<OpenMaintenance> getData() {
        return data;
    }
}
