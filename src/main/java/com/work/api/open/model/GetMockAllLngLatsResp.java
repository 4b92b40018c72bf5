/*
 * Response holding simulated data in one OpenMockData object returned by getData.
 */
package com.work.api.open.model;

import com.work.api.open.model.client.OpenMockData;

public class GetMockAllLngLatsResp extends BaseResp {
    private OpenMockData data;//模拟数据

    public OpenMockData getData() {
        return data;
    }
}
