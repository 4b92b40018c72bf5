/*
 * Response carrying the details of one repair or maintenance record as an OpenMaintenance.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenMaintenance;

public class GetMaintenanceFromIdResp extends BaseResp {
    private OpenMaintenance data;//维修保养详情

    public OpenMaintenance getData() {
        return data;
    }
}
