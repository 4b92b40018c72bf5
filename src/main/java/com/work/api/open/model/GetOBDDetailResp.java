/*
 * Response carrying OBD detail information, typed as an OpenTravelReport object.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenTravelReport;

public class GetOBDDetailResp extends BaseResp {
    private OpenTravelReport data;//OBD详情信息

    public OpenTravelReport getData() {
        return data;
    }
}
